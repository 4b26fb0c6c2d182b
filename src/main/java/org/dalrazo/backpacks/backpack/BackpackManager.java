/*
 * Lazily created singleton that recognises backpack items by comparing them to a template built
 * from the options.backpack-icon config, and scans a player's inventory for them. Each scan parses
 * every matching slot into a new Backpack keyed by slot index, and the filtered variants prune
 * that map. The template is read when the singleton is first created, so Main must already be
 * enabled at that point.
 */
package org.dalrazo.backpacks.backpack;

import com.google.common.collect.Iterators;
import com.google.common.collect.PeekingIterator;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.dalrazo.backpacks.Main;
import org.dalrazo.backpacks.utils.StringToItemStack;

public class BackpackManager
{

    private static BackpackManager instance;
    /**
     * Built once from config; later changes to the icon section are not seen unless
     * setBackpackItem replaces it.
     */
    private @Getter @Setter ItemStack backpackItem = StringToItemStack.load(Main.getInstance().getConfig().getConfigurationSection("options.backpack-icon").getValues(true));

    public static BackpackManager getInstance() {
        if (instance == null) {
            synchronized (BackpackManager.class) {
                if (instance == null) instance = new BackpackManager();
            }
        }
        return instance;
    }

    public boolean isBackpack(final ItemStack stack) {
        return StringToItemStack.isSimilar(getBackpackItem(), stack);
    }

    public boolean containsBackpacks(final ItemStack... contents) {
        ItemStack next = null;
        for (int i = 0; i < contents.length; i++) {
            next = contents[i];
            if (isBackpack(next)) return true;
        }
        return false;
    }

    /**
     * Returns null rather than an empty map when no slot holds a backpack; the containsBackpacks
     * check makes an extra pass over the contents.
     */
    public Map<Integer, Backpack> getHeldBackpacks(final Player p) {
        final ItemStack[] contents = p.getInventory().getContents();
        if (!containsBackpacks(contents)) return null;
        final Map<Integer, Backpack> held = new HashMap<Integer, Backpack>();
        ItemStack next = null;
        for (int i = 0; i < contents.length; i++) {
            next = contents[i];
            if (isBackpack(next)) held.put(i, new Backpack(next));
        }
        return held;
    }

    public Map<Integer, Backpack> getHeldBackpacksNotEmpty(final Player p) {
        final Map<Integer, Backpack> held;
        if ((held = getHeldBackpacks(p)) == null) return null;
        held.values().removeIf(backpack -> backpack.getItems().isEmpty());
        if (held.isEmpty()) return null;
        return held;
    }

    /**
     * Drops backpacks that cannot take one more item; the rest iterate in HashMap order, and null
     * is returned when none remain.
     */
    public PeekingIterator<Map.Entry<Integer, Backpack>> getFreeBackpacks(final Player p) {
        final Map<Integer, Backpack> held;
        if ((held = getHeldBackpacks(p)) == null) return null;
        final Set<Map.Entry<Integer, Backpack>> heldSet = held.entrySet();
        heldSet.removeIf(entry -> !entry.getValue().canFit());
        if (heldSet.isEmpty()) return null;
        return Iterators.peekingIterator(heldSet.iterator());
    }

}
