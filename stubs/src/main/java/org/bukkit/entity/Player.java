// Stand-in for Bukkit's player: name, permissions, sneaking, 36 inventory slots and a held slot.
package org.bukkit.entity;

import java.util.Set;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

@RequiredArgsConstructor
public class Player implements CommandSender {
    private final @Getter String name;
    private final Set<String> permissions;
    private final @Getter World world;
    private final @Getter Location location;
    private final @Getter Inventory inventory = new Inventory(36);
    private @Getter @Setter boolean sneaking;
    private @Getter @Setter int heldItemSlot;

    @Override
    public void sendMessage(final String message) {
        System.out.println("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(final String permission) {
        // Only permissions listed at join count here; Bukkit also grants operators and a
        // permission's registered default.
        return permissions.contains(permission);
    }

    public ItemStack getItemInHand() {
        return inventory.getItem(heldItemSlot);
    }

    public void setItemInHand(final ItemStack stack) {
        inventory.setItem(heldItemSlot, stack);
    }

    /** No client is connected, so there is nothing to resend. */
    public void updateInventory() {
    }
}
