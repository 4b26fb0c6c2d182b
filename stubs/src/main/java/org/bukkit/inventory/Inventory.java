// Stand-in for Bukkit's inventory: slots of item stacks, up to 64 items a stack.
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {
    private final ItemStack[] contents;

    public Inventory(final int size) {
        contents = new ItemStack[size];
    }

    public ItemStack getItem(final int slot) {
        return contents[slot];
    }

    public void setItem(final int slot, final ItemStack stack) {
        contents[slot] = stack;
    }

    public ItemStack[] getContents() {
        return contents.clone();
    }

    /**
     * Fills stacks of the same kind up to 64, then empty slots. Returns what did not fit, keyed by
     * argument index.
     */
    public HashMap<Integer, ItemStack> addItem(final ItemStack... stacks) {
        final HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            int amount = stacks[i].getAmount();
            for (int pass = 0; pass < 2; pass++) {
                for (int slot = 0; slot < contents.length && amount > 0; slot++) {
                    if (pass == 0 ? !stacks[i].isSimilar(contents[slot]) : contents[slot] != null) continue;
                    if (pass == 1) {
                        contents[slot] = stacks[i].clone();
                        contents[slot].setAmount(0);
                    }
                    final int moved = Math.min(amount, 64 - contents[slot].getAmount());
                    contents[slot].setAmount(contents[slot].getAmount() + moved);
                    amount -= moved;
                }
            }
            if (amount > 0) {
                final ItemStack rest = stacks[i].clone();
                rest.setAmount(amount);
                left.put(i, rest);
            }
        }
        return left;
    }
}
