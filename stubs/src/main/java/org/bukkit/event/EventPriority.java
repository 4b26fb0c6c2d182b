// Stand-in for Bukkit's event priorities, in the order handlers run.
package org.bukkit.event;

public enum EventPriority {
    LOW, NORMAL, HIGHEST
}
