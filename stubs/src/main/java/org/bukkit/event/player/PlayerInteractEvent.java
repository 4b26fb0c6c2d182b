// Stand-in for Bukkit's player interact event.
package org.bukkit.event.player;

import lombok.Getter;

import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;

/**
 * Unlike Bukkit's event, this one is not cancellable and has no clicked block or hand.
 */
public class PlayerInteractEvent extends PlayerEvent {
    private final @Getter Action action;
    private final @Getter ItemStack item;

    public PlayerInteractEvent(final Player player, final Action action, final ItemStack item) {
        super(player);
        this.action = action;
        this.item = item;
    }

    public boolean hasItem() {
        return item != null;
    }
}
