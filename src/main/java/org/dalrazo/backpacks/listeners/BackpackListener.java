/*
 * Hooks backpack items into block placing, right-clicks and three events from other plugins.
 * Placing a backpack is cancelled. Right-clicking one lists its contents, or empties it into the
 * player's inventory while sneaking. Auto-inventory and enchant drops are diverted into the
 * player's free backpacks through a shared peeking iterator and spill into the inventory once none
 * remain. Sell events pull shop-listed materials out of held backpacks and add their value to the
 * sale. Each changed Backpack is written back to its inventory slot as an updated item stack.
 */
package org.dalrazo.backpacks.listeners;

import com.google.common.collect.PeekingIterator;
import com.google.common.util.concurrent.AtomicDouble;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.dalrazo.autoinv.event.PlayerAutoInvEvent;
import org.dalrazo.backpacks.Main;
import org.dalrazo.backpacks.backpack.Backpack;
import org.dalrazo.backpacks.backpack.BackpackManager;
import org.dalrazo.backpacks.utils.ObjectSet;
import org.dalrazo.sell.events.PlayerSellEvent;
import org.dalrazo.tokens.event.EnchantToInvEvent;

public class BackpackListener implements Listener {
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onPlace(final BlockPlaceEvent e) {
        // Cancelling keeps a backpack item from being placed as a block.
        if(BackpackManager.getInstance().isBackpack(e.getItemInHand())) e.setCancelled(true);
    }

    @SuppressWarnings("deprecation")
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInteract(PlayerInteractEvent e) {
        // Only right-clicks with an item in hand continue; left clicks and physical actions return
        // here.
        if(e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        if(!e.hasItem()) return;

        final ItemStack item = e.getItem();
        if(!BackpackManager.getInstance().isBackpack(item)) return;

        final Player p = e.getPlayer();
        // A Backpack is built from the clicked stack, and either branch below walks its item list
        // once.
        final Backpack backpack = new Backpack(item);
        final Iterator<Backpack.BackpackItem> itemIt = backpack.getItems().iterator();
        Backpack.BackpackItem next = null;

        if(p.isSneaking()) {
            /*
                Unload all items into the player's inventory
             */
            if(!itemIt.hasNext()) {
                Main.getInstance().sendMessage(p, "already_unloaded");
                return;
            }
            final StringBuilder items = new StringBuilder();
            while(itemIt.hasNext()) {
                next = itemIt.next();
                // Removing through the iterator empties the backpack entry by entry as the loop
                // runs.
                itemIt.remove(); // remove the item from the backpack
                ItemStack stack = next.castItem();
                if(stack == null) continue;
                final Map<Integer, ItemStack> extraItems = p.getInventory().addItem(stack);
                // addItem returns the leftovers that did not fit, and each one is dropped at the
                // player's location so nothing is lost.
                extraItems.values().forEach(dropItem -> p.getWorld().dropItem(p.getLocation(), dropItem));
                if(items.length() > 0) items.append("§8, §f");
                // Each entry reads like "x64 Stone Brick", followed by the stored material and
                // data in grey, with entries separated by grey commas.
                items.append("§fx").append(next.getAmount()).append(" ").append(WordUtils.capitalizeFully(stack.getType().name().replace("_", " ")))
                        .append(" §7(")
                        .append(next.getMaterial()).append(":").append(next.getData())
                        .append(")");
            }
            // The held item is replaced with the emptied backpack so that the removals persist.
            // setItemInHand is the deprecated call covered by the annotation.
            p.setItemInHand(backpack.getUpdatedBackpack(item));
            Main.getInstance().sendMessage(p, "unload", new ObjectSet("{contents}", items.toString()));
        } else {
            final StringBuilder items = new StringBuilder();
            // The info branch only reads the entries and removes nothing.
            if(itemIt.hasNext()) {
                while(itemIt.hasNext()) {
                    next = itemIt.next();
                    Material material = next.castMat();
                    if(material == null) continue;
                    if(items.length() > 0) items.append("§8, §f");
                    items.append("§fx").append(next.getAmount()).append(" ").append(WordUtils.capitalizeFully(material.name().replace("_", " ")))
                            .append(" §7(")
                            .append(next.getMaterial()).append(":").append(next.getData())
                            .append(")");
                }
            } else {
                items.append("§7Empty!");
            }
            // The info message gets the backpack's item count and the list, or "Empty!" when there
            // are no entries.
            Main.getInstance().sendMessage(p, "info",
                    new ObjectSet("{item_count}", backpack.getItemCount()),
                    new ObjectSet("{contents}", items.toString()));
        }
    }
    
    @EventHandler(ignoreCancelled = true)
    public void onAutoInv(final PlayerAutoInvEvent event) {
        Player player = event.getPlayer();
        // A null iterator means there is no free backpack, so the event goes ahead unchanged.
        PeekingIterator<Map.Entry<Integer, Backpack>> backpackIt = BackpackManager.getInstance().getFreeBackpacks(player);
        if(backpackIt == null) return;
        // Once the event is cancelled, this handler delivers every drop itself, filling backpacks
        // first.
        event.setCancelled(true);

        final Inventory inventory = player.getInventory();
        // All drops share one iterator, so a backpack filled by one stack is skipped for the
        // following stacks.
        Iterator<ItemStack> dropIt = event.getDrops().iterator();
        ItemStack next = null;

        while(dropIt.hasNext()) {
            next = dropIt.next();
            backpackInternalAdd(inventory, next, backpackIt);
        }
    }

    /**
     * Uses the same routing as onAutoInv, applied to the drops of an EnchantToInvEvent.
     */
    @EventHandler(ignoreCancelled = true)
    public void onEnchant(final EnchantToInvEvent event) {
        Player player = event.getPlayer();
        PeekingIterator<Map.Entry<Integer, Backpack>> backpackIt = BackpackManager.getInstance().getFreeBackpacks(player);
        if(backpackIt == null) return;
        event.setCancelled(true);

        final Inventory inventory = player.getInventory();
        Iterator<ItemStack> dropIt = event.getDrops().iterator();
        ItemStack next = null;

        while(dropIt.hasNext()) {
            next = dropIt.next();
            backpackInternalAdd(inventory, next, backpackIt);
        }
    }

    /**
     * LOW priority means handlers at higher priorities see a price and item count that already
     * include backpack contents.
     */
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onSell(final PlayerSellEvent event) {
        Player player = event.getPlayer();
        Map<Material, Float> shopMap = event.getShopMap();
        if(shopMap == null) return;
        final Map<Integer, Backpack> heldNotEmpty = BackpackManager.getInstance().getHeldBackpacksNotEmpty(player);
        // Null means no held backpack has contents to sell.
        if(heldNotEmpty == null) return;
        final Inventory inventory = player.getInventory();
        final Map<Material, Integer> sellCache = new LinkedHashMap<>();

        heldNotEmpty.forEach((slot, backpack) -> {
            Iterator<Backpack.BackpackItem> itemIt = backpack.getItems().iterator();
            Backpack.BackpackItem next = null;
            Material material;
            while(itemIt.hasNext()) {
                next = itemIt.next();
                material = next.castMat();
                // Entries with no material, or with a material the shop does not price, stay in
                // the backpack.
                if(material == null || !shopMap.containsKey(material)) continue;
                int amount = next.getAmount();
                // Amounts are summed per material across all held backpacks; for example, 32 and
                // 48 coal become 80.
                sellCache.compute(material, (key, value) -> value != null ? value + amount : amount);
                itemIt.remove();
            }
            // Every visited backpack is written back into its slot, even when nothing in it was
            // sold.
            inventory.setItem(slot, backpack.getUpdatedBackpack(inventory.getItem(slot)));
        });

        if(sellCache.isEmpty()) return;
        AtomicDouble sellPrice = new AtomicDouble();
        AtomicInteger itemCount = new AtomicInteger();

        sellCache.forEach((sellMat, sellAmount) -> {
            // Each material adds its price times its amount; for example, 80 coal at 0.5 adds
            // 40.0.
            sellPrice.getAndAdd(shopMap.get(sellMat) * sellAmount);
            itemCount.getAndAdd(sellAmount);
        });

        double finalPrice = sellPrice.get();

        // The multiplier and item count apply only when the sum is positive. With a sum of 40.0
        // and a multiplier of 1.5, the event price grows by 60.0 and the item count by 80.
        if(finalPrice > 0) { // means that items in backpacks were sold.
            finalPrice *= event.getMultiplier();
            event.setPrice(event.getPrice() + finalPrice);
            event.setItems(event.getItems() + itemCount.get());
        }
    }
    
    /**
     * Puts the stack into the current backpack; any part that does not fit goes on to the next
     * free backpack, and once none is left, into the inventory as without backpacks.
     */
    private void backpackInternalAdd(final Inventory inventory, ItemStack stack,
                                     final PeekingIterator<Map.Entry<Integer, Backpack>> backpackIt) {
        if(backpackIt.hasNext()) {
            // Peeking keeps the current backpack at the head, so later stacks keep filling it
            // until it overflows.
            Map.Entry<Integer, Backpack> entry = backpackIt.peek();
            Backpack backpack = entry.getValue();
            int slot = entry.getKey();
            // addItem returns how many items did not fit; for example, 64 items into a backpack
            // with room for 40 returns 24.
            int extra = backpack.addItem(stack);
            if(extra > 0) {
                // The clone carries only the 24 leftover items and leaves the original drop stack
                // unchanged.
                stack = stack.clone();
                stack.setAmount(extra);
                // Calling next and then remove takes the full backpack out of the shared iterator.
                // Guava allows remove only when no peek has followed next.
                backpackIt.next(); backpackIt.remove(); // remove full backpack
                // The recursion offers the leftover to the next backpack and ends in
                // inventory.addItem when none remain.
                backpackInternalAdd(inventory, stack, backpackIt);
            }
            // This backpack is written back after any deeper ones, using the stack currently in
            // its slot as the base.
            inventory.setItem(slot, backpack.getUpdatedBackpack(inventory.getItem(slot)));
        } else inventory.addItem(stack);
    }
}
