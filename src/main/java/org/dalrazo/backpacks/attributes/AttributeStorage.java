package org.dalrazo.backpacks.attributes;

import java.util.UUID;

import lombok.Getter;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Keeps one string on an item, as the name of the attribute modifier with the given unique id.
 * Its amount is 0, so the item's stats don't change.
 */
public class AttributeStorage
{

    private static final Attribute ATTRIBUTE = Attribute.GENERIC_LUCK;

    @Getter
    private final ItemStack target;
    private final UUID      uniqueKey;

    private AttributeStorage(final ItemStack target, final UUID uniqueKey) {
        this.target     = target;
        this.uniqueKey  = uniqueKey;
    }

    public static AttributeStorage newTarget(final ItemStack target, final UUID uniqueKey) {
        return new AttributeStorage(target, uniqueKey);
    }

    public boolean hasData() {
        return getModifier(target.getItemMeta()) != null;
    }

    public String getData(final String defaultValue) {
        final AttributeModifier modifier = getModifier(target.getItemMeta());
        return modifier == null ? defaultValue : modifier.getName();
    }

    /**
     * Replaces the stored string and writes it to the target.
     */
    public void setData(final String data) {
        final ItemMeta          meta     = target.getItemMeta();
        final AttributeModifier modifier = getModifier(meta);
        if (modifier != null) meta.removeAttributeModifier(ATTRIBUTE, modifier);
        meta.addAttributeModifier(ATTRIBUTE, new AttributeModifier(uniqueKey, data, 0, AttributeModifier.Operation.ADD_NUMBER));
        target.setItemMeta(meta);
    }

    private AttributeModifier getModifier(final ItemMeta meta) {
        for (final AttributeModifier modifier : meta.getAttributeModifiers(ATTRIBUTE)) {
            if (modifier.getUniqueId().equals(uniqueKey)) return modifier;
        }
        return null;
    }

}
