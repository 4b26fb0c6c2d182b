// Stand-in for Bukkit's item meta: display name, lore and attribute modifiers.
package org.bukkit.inventory.meta;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;

@EqualsAndHashCode
@ToString
public class ItemMeta implements Cloneable {
    private @Getter @Setter String displayName;
    private List<String> lore;
    private Multimap<Attribute, AttributeModifier> modifiers = ArrayListMultimap.create();

    public boolean hasDisplayName() {
        return displayName != null;
    }

    /**
     * Bukkit also treats an empty lore as absent, but this stub reports it as present.
     */
    public boolean hasLore() {
        return lore != null;
    }

    /** A modifiable copy, null when there is none. */
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(final List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    public Collection<AttributeModifier> getAttributeModifiers(final Attribute attribute) {
        return new ArrayList<>(modifiers.get(attribute));
    }

    /**
     * Adding the same modifier twice keeps both here, where Bukkit throws for a duplicate.
     */
    public boolean addAttributeModifier(final Attribute attribute, final AttributeModifier modifier) {
        return modifiers.put(attribute, modifier);
    }

    public boolean removeAttributeModifier(final Attribute attribute, final AttributeModifier modifier) {
        return modifiers.remove(attribute, modifier);
    }

    @Override
    public ItemMeta clone() {
        final ItemMeta meta = new ItemMeta();
        meta.displayName = displayName;
        meta.setLore(lore);
        meta.modifiers = ArrayListMultimap.create(modifiers);
        return meta;
    }
}
