// Stand-in for the auto-inventory plug-in's event, called when it puts a player's drops into the inventory.
package org.dalrazo.autoinv.event;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerAutoInvEvent extends PlayerEvent implements Cancellable {
    private final @Getter List<ItemStack> drops;
    private @Getter @Setter boolean cancelled;

    public PlayerAutoInvEvent(final Player player, final List<ItemStack> drops) {
        super(player);
        this.drops = drops;
    }
}
