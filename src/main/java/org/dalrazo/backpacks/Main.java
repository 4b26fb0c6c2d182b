/*
 * Bukkit plugin entry point that keeps a static handle to itself and to the Essentials plugin,
 * registers the backpack listener and the backpack command, and sends configured chat messages.
 * Other classes reach config and messaging through getInstance, so they rely on it being set
 * between onEnable and onDisable.
 */
package org.dalrazo.backpacks;

import com.earth2me.essentials.Essentials;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.dalrazo.backpacks.cmds.Commands;
import org.dalrazo.backpacks.listeners.BackpackListener;
import org.dalrazo.backpacks.utils.ObjectSet;

public class Main extends JavaPlugin
{
    private static @Getter Main instance;
    private @Getter @Setter Essentials ess;

    public void onEnable() {
        // Set first so the listener, the command and any config-backed singletons created after
        // this point can call getInstance.
        instance = this;
        this.saveDefaultConfig();
        this.setEss((Essentials) Bukkit.getPluginManager().getPlugin("Essentials"));
        this.getServer().getPluginManager().registerEvents(new BackpackListener(), this);
        this.getCommand("backpack").setExecutor(new Commands());
    }

    @Override
    public void onDisable() {
        this.getServer().getScheduler().cancelTasks(this);
        setEss(null);
        instance = null;
    }

    /**
     * Reads messages.<msg> from the live config; if it is missing there but present in the bundled
     * defaults, the default is copied in and saved, so later calls take the first branch. Missing
     * or empty text sends nothing, and placeholders are plain text replacements done after &
     * colour codes are translated.
     */
    public void sendMessage(CommandSender sender, String msg, ObjectSet... placeholders) {
        String message = null;
        if (this.getConfig().getString("messages." + msg, null) != null) message = this.getConfig().getString("messages." + msg);
        else if (this.getConfig().getDefaults().isString("messages." + msg)) {
            message = this.getConfig().getDefaults().getString("messages." + msg);
            this.getConfig().set("messages." + msg, message);
            this.saveConfig();
        }
        if (message == null || message.isEmpty()) return;
        message = ChatColor.translateAlternateColorCodes('&', message);
        for (ObjectSet placeholder : placeholders) message = message.replace(placeholder.getA().toString(), placeholder.getB().toString());
        sender.sendMessage(message);
    }
}
