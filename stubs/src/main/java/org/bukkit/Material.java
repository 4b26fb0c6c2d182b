// Stand-in for Bukkit's materials: those the README's example and the tests use, with their 1.12 ids.
package org.bukkit;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum Material {
    AIR(0), STONE(1), DIRT(3), COBBLESTONE(4), GOLD_ORE(14), IRON_ORE(15), COAL_ORE(16), CHEST(54),
    DIAMOND_ORE(56), REDSTONE_ORE(73), EMERALD_ORE(129), COAL(263), DIAMOND(264), IRON_INGOT(265),
    GOLD_INGOT(266), REDSTONE(331), EMERALD(388);

    private final @Getter int id;

    /** Null for an unknown id. */
    public static Material getMaterial(final int id) {
        for (final Material material : values()) {
            if (material.id == id) return material;
        }
        return null;
    }
}
