// Stand-in for the tokens plug-in's event, called when an enchant hands items to a player's inventory.
package org.dalrazo.tokens.event;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.ItemStack;

public class EnchantToInvEvent extends PlayerEvent implements Cancellable {
    private final @Getter List<ItemStack> drops;
    private @Getter @Setter boolean cancelled;

    public EnchantToInvEvent(final Player player, final List<ItemStack> drops) {
        super(player);
        this.drops = drops;
    }
}
