package org.dalrazo.backpacks.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class StringToItemStack
{

    /**
     * Builds an item from a config section's values: material, data, name and lore. '&' colour
     * codes are translated and each placeholder is replaced in name and lore.
     */
    public static ItemStack load(final Map<String, Object> values, final ObjectSet... placeholders) {
        final ItemStack stack = new ItemStack(
                Material.valueOf(String.valueOf(values.get("material")).toUpperCase()),
                1,
                ((Number) values.getOrDefault("data", 0)).shortValue()
        );
        final ItemMeta meta = stack.getItemMeta();
        if (values.get("name") != null) meta.setDisplayName(format(values.get("name").toString(), placeholders));
        if (values.get("lore") instanceof List) {
            final List<String> lore = new ArrayList<>();
            for (final Object line : (List<?>) values.get("lore")) lore.add(format(String.valueOf(line), placeholders));
            meta.setLore(lore);
        }
        stack.setItemMeta(meta);
        return stack;
    }

    private static String format(String text, final ObjectSet... placeholders) {
        text = ChatColor.translateAlternateColorCodes('&', text);
        for (final ObjectSet placeholder : placeholders) text = text.replace(placeholder.getA().toString(), placeholder.getB().toString());
        return text;
    }

    /**
     * Type, data and display name must match. The lore holds each item's own values, so it is not
     * compared.
     */
    public static boolean isSimilar(final ItemStack template, final ItemStack stack) {
        if (stack == null) return false;
        return template.getType() == stack.getType()
                && template.getDurability() == stack.getDurability()
                && Objects.equals(template.getItemMeta().getDisplayName(), stack.getItemMeta().getDisplayName());
    }

}
