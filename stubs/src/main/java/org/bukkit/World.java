// Stand-in for Bukkit's world: it keeps the items dropped at each location.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

public class World {
    private final Map<Location, List<ItemStack>> dropped = new HashMap<>();

    public void dropItem(final Location location, final ItemStack stack) {
        dropped.computeIfAbsent(location, key -> new ArrayList<>()).add(stack.clone());
    }

    public List<ItemStack> getDroppedItems(final Location location) {
        return dropped.getOrDefault(location, new ArrayList<>());
    }
}
