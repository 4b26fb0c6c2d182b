// Stand-in for Bukkit's scheduler. Nothing can be scheduled on the stand-in server, so there is
// never a task to cancel.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    public void cancelTasks(final JavaPlugin plugin) {
    }
}
