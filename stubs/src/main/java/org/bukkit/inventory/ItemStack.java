// Stand-in for Bukkit's item stack: material, amount, data and meta.
package org.bukkit.inventory;

import java.util.Objects;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

@AllArgsConstructor(access = AccessLevel.PRIVATE)
@ToString
public class ItemStack implements Cloneable {
    private @Getter @Setter Material type;
    private @Getter @Setter int amount;
    private @Getter @Setter short durability;
    private ItemMeta meta;

    public ItemStack(final Material type, final int amount, final short durability) {
        this(type, amount, durability, null);
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    /** A copy: a change reaches the stack only through setItemMeta. */
    public ItemMeta getItemMeta() {
        return meta == null ? new ItemMeta() : meta.clone();
    }

    public void setItemMeta(final ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
    }

    /** Same material, data and meta, whatever the amount. */
    public boolean isSimilar(final ItemStack stack) {
        return stack != null && type == stack.type && durability == stack.durability && Objects.equals(meta, stack.meta);
    }

    @Override
    public ItemStack clone() {
        return new ItemStack(type, amount, durability, hasItemMeta() ? meta.clone() : null);
    }
}
