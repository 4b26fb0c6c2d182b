/*
 * Models a backpack as a UUID, a capacity and a list of stacked material/data/amount entries, and
 * moves that state to and from a Bukkit ItemStack. The UUID and capacity live in a hidden lore
 * line made with HiddenStringUtils, while the entries are stored as an "items:[...]" string
 * through AttributeStorage keyed by the UUID. load parses both; getBackpack builds a new item from
 * the configured icon and getUpdatedBackpack rewrites an existing one. Changes made with addItem
 * reach an item only once one of those two methods writes them back.
 */
package org.dalrazo.backpacks.backpack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.dalrazo.backpacks.Main;
import org.dalrazo.backpacks.attributes.AttributeStorage;
import org.dalrazo.backpacks.utils.HiddenStringUtils;
import org.dalrazo.backpacks.utils.ObjectSet;
import org.dalrazo.backpacks.utils.StringToItemStack;

public class Backpack
{

    @Getter
    @Setter
    private UUID uuid;
    @Getter
    @Setter
    private int maxItems;
    @Getter
    @Setter
    private List<BackpackItem> items = new ArrayList<>();

    /**
     * Starts empty with a new random UUID; nothing is written to any item until getBackpack is
     * called.
     */
    public Backpack(final int maxItems) {
        this.uuid = UUID.randomUUID();
        this.maxItems = maxItems;
    }

    public Backpack(final ItemStack stack) {
        load(stack);
    }

    /**
     * Returns false without touching any field when the stack does not match the backpack icon.
     * Only the first lore line holding a hidden string is parsed for id and maxItems, and an item
     * with no stored data still loads with an empty list.
     */
    public boolean load(final ItemStack stack) {
        if (!BackpackManager.getInstance().isBackpack(stack)) return false;
        try {
            for (String s           : stack.getItemMeta().getLore()) {
                if ((s = HiddenStringUtils.extractHiddenString(s)) == null) continue;
                final UUID uuid     = UUID.fromString(StringUtils.substringBetween(s, "id:[", "]"));
                final int maxItems  = Integer.parseInt(StringUtils.substringBetween(s, "maxItems:[", "]"));
                this.uuid           = uuid;
                this.maxItems       = maxItems;
                break;
            }
            final AttributeStorage storage = AttributeStorage.newTarget(stack, uuid);
            if (storage.hasData() == false) return true; // Backpack has no items
            final String data = storage.getData("");
            if (data == null || data.isEmpty() || data.startsWith("items:[") == false) return true;
            // Entries are material:amount:data, the order BackpackItem.toString writes, so
            // "35:12:4" becomes material 35, amount 12, data 4; entries with fewer than three
            // parts are skipped.
            for (String item : StringUtils.substringBetween(data, "items:[", "]").split(",")) {
                final String[] parts = item.split(":");
                if (parts.length > 2) items.add(new BackpackItem(
                        Integer.parseInt(parts[0]),
                        Short.parseShort(parts[2]),
                        Integer.parseInt(parts[1])
                ));
            }
        } catch (Exception e) {
            // Any parse failure, such as a bad UUID, a bad number or a missing marker, leaves a
            // usable backpack with a new UUID and a capacity of 500, while entries parsed before
            // the failure stay in the list.
            System.out.println("[Backpacks]: Failed to extract data \"" + e.getMessage() + "\" (Using defaults)");
            uuid = UUID.randomUUID();
            maxItems = 500;
            return false;
        }
        return true;
    }

    /**
     * Adds as much of the stack as fits and returns the amount left over. Example: maxItems 10, 8
     * stored, adding 5 gives count 13, extra 13, count 10, extra 3, count 2, so 2 are added and 3
     * returned. A full backpack returns the whole amount and stays unchanged.
     */
    public int addItem(final ItemStack stack) {
        final BackpackItem   itemToAdd   = new BackpackItem(stack);
        int               count;
        final int         itemsCurr   = getItemCount();
        int               extra       = 0;
        if (canFit(count = itemToAdd.getAmount(), itemsCurr) == false) {
            count += itemsCurr;
            extra = count;
            count = maxItems;
            extra -= count;
            count -= itemsCurr;
            if (count == 0) return extra;
        }
        final BackpackItem relatedItem;
        // Entries merge on material and data alone, so a matching entry simply grows by count.
        if ((relatedItem = itemFindRelated(itemToAdd)) == null) {
            if (count != itemToAdd.getAmount()) itemToAdd.setAmount(count);
            items.add(itemToAdd);
        } else {
            relatedItem.setAmount(relatedItem.getAmount() + count);
        }
        return extra;
    }

    /**
     * Uses BackpackItem equality, which ignores amount, to return the stored entry with the same
     * material and data, or null if there is none.
     */
    public BackpackItem itemFindRelated(final BackpackItem item) {
        final int index = items.indexOf(item);
        if (index == -1) return null;
        return items.get(index);
    }

    public boolean canFit(final int amount, int itemCount) {
        // -1 means the caller has no count at hand, so it is recomputed from the list.
        if (itemCount == -1) itemCount = getItemCount();
        return (itemCount + amount <= maxItems);
    }

    public boolean canFit(final int amount) {
        return canFit(amount, -1);
    }

    public boolean canFit() {
        return canFit(1);
    }

    public int getItemCount() {
        final Iterator<BackpackItem>  itemIt  = items.iterator();
        BackpackItem            next    = null;
        int                     countIt = 0;
        while (itemIt.hasNext()) {
            next        =  itemIt.next();
            countIt     += next.getAmount();
        }
        // Capped at maxItems, so a list holding more than the capacity reports exactly maxItems.
        return Math.min(countIt, maxItems);
    }

    public ItemStack getBackpack() {
        // The icon comes from options.backpack-icon with {uuid} and {max_items} substituted, then
        // receives the hidden id/maxItems lore line and the items string; the stack returned by
        // storage.getTarget() is the one to hand out.
        final ItemStack backpack      = StringToItemStack.load(
                Main.getInstance().getConfig().getConfigurationSection("options.backpack-icon").getValues(true),
                new ObjectSet("{uuid}", uuid.toString()),
                new ObjectSet("{max_items}", maxItems)
        );
        final ItemMeta      backpackMeta  = backpack.getItemMeta();
        final List<String>  backpackLore  = (backpack.hasItemMeta() && backpack.getItemMeta().hasLore()) ? backpack.getItemMeta().getLore() : new ArrayList<>();

        backpackLore.add(HiddenStringUtils.encodeString(new StringBuilder("id:[")
                .append(uuid.toString())
                .append("]")
                .append("maxItems:[")
                .append(Integer.toString(maxItems))
                .append("]")
                .toString()));

        backpackMeta.setLore(backpackLore);
        backpack.setItemMeta(backpackMeta);

        final AttributeStorage storage = AttributeStorage.newTarget(
                backpack,
                uuid
        );
        storage.setData(new StringBuilder("items:[")
                .append(StringUtils.join(items, ","))
                .append("]")
                .toString());
        return storage.getTarget();
    }

    public ItemStack getUpdatedBackpack(final ItemStack stack, final boolean fastMod) {
        if (BackpackManager.getInstance().isBackpack(stack) == false) return stack;
        // With fastMod false, the first hidden lore line is rewritten with the current id and
        // maxItems; lore without a hidden line gets nothing added. The items string is rewritten
        // in both modes.
        if (fastMod == false) {
            final ItemMeta      meta = stack.getItemMeta();
            final List<String>  lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();
            String next = null;
            for (int i = 0; i < lore.size(); i++) {
                next = lore.get(i);
                if (HiddenStringUtils.hasHiddenString(next)) {
                    lore.set(i, HiddenStringUtils.encodeString(new StringBuilder("id:[")
                            .append(uuid.toString())
                            .append("]")
                            .append("maxItems:[")
                            .append(Integer.toString(maxItems))
                            .append("]")
                            .toString()));
                    break;
                }
            }
            meta.setLore(lore);
            stack.setItemMeta(meta);
        }
        final AttributeStorage storage = AttributeStorage.newTarget(stack, uuid);
        storage.setData(new StringBuilder("items:[")
                .append(StringUtils.join(items, ","))
                .append("]")
                .toString());
        return storage.getTarget();
    }

    /**
     * Uses the fast mode, which leaves lore alone and refreshes only the stored items.
     */
    public ItemStack getUpdatedBackpack(final ItemStack stack) {
        return getUpdatedBackpack(stack, true);
    }

    /**
     * One stacked entry in a backpack; equality and hashing use only material and data, which lets
     * itemFindRelated and addItem merge stacks of the same type.
     */
    @AllArgsConstructor
    @EqualsAndHashCode(of = {"material", "data"})
    public static class BackpackItem
    {

        @Getter
        @Setter
        private int     material;
        @Getter
        @Setter
        private short   data;
        @Getter
        @Setter
        private int     amount;

        public BackpackItem(final Material material, final short data, final int amount) {
            this(material.getId(), data, amount);
        }

        public BackpackItem(final ItemStack stack) {
            this(stack.getType(), stack.getDurability(), stack.getAmount());
        }

        public Material castMat() {
            if (material == 0) return null;
            return Material.getMaterial(material);
        }

        // Returns null for id 0, an unknown id or a zero amount, so callers must check before
        // placing the result.
        public ItemStack castItem() {
            final Material mat = castMat();
            if (mat == null || amount == 0) return null;
            return new ItemStack(mat, amount, data);
        }

        @Override
        public String toString() {
            return new StringBuilder(Integer.toString(material))
                    .append(":")
                    .append(Integer.toString(amount))
                    .append(":")
                    .append(Short.toString(data))
                    .toString();
        }

    }

}
