// Stand-in for Bukkit's plugin manager: installed plug-ins by name, and event handlers run in
// priority order.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final @Getter Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();

    public JavaPlugin getPlugin(final String name) {
        return plugins.get(name);
    }

    public void registerEvents(final Listener listener, final JavaPlugin plugin) {
        for (final Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) handlers.add(new SimpleEntry<>(listener, method));
        }
        handlers.sort(Comparator.comparing(handler -> handler.getValue().getAnnotation(EventHandler.class).priority()));
    }

    /**
     * Runs each handler whose parameter fits the event, skipping ignoreCancelled ones once it is
     * cancelled. A handler's exception is printed and the others still run.
     */
    public <T extends Event> T callEvent(final T event) {
        for (final Map.Entry<Listener, Method> handler : handlers) {
            final Method method = handler.getValue();
            if (!method.getParameterTypes()[0].isInstance(event)) continue;
            if (method.getAnnotation(EventHandler.class).ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled()) continue;
            try {
                method.invoke(handler.getKey(), event);
            } catch (final IllegalAccessException | InvocationTargetException e) {
                System.out.println("Could not pass " + event.getClass().getSimpleName() + " to " + method);
                e.printStackTrace(System.out);
            }
        }
        return event;
    }
}
