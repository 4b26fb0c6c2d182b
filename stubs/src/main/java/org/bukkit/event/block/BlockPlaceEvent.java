// Stand-in for Bukkit's block place event.
package org.bukkit.event.block;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Unlike Bukkit's event, this one holds no block or player, only the item and the cancelled flag.
 */
@RequiredArgsConstructor
public class BlockPlaceEvent extends Event implements Cancellable {
    private final @Getter ItemStack itemInHand;
    private @Getter @Setter boolean cancelled;
}
