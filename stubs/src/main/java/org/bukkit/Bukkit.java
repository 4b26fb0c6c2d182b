// Stand-in for Bukkit's static access to the running server.
package org.bukkit;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    private static @Getter @Setter Server server;

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static Player getPlayer(final String name) {
        return server.getPlayer(name);
    }
}
