// Stand-in for the Paper server API (see README.md): the materials a region or a wand uses.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, CAVE_AIR, WOODEN_SHOVEL,
    STONE, COBBLESTONE, DEEPSLATE, GRANITE, DIORITE, ANDESITE, DIRT, GRASS_BLOCK, GRAVEL, SAND,
    NETHERRACK, OBSIDIAN, OAK_LOG,
    COAL_ORE, IRON_ORE, COPPER_ORE, GOLD_ORE, REDSTONE_ORE, LAPIS_ORE, DIAMOND_ORE, EMERALD_ORE,
    NETHER_QUARTZ_ORE, ANCIENT_DEBRIS;

    /** Takes any case and an optional "minecraft:" prefix; null for an unknown name. */
    public static Material matchMaterial(String name) {
        String key = name.toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "");
        for (Material material : values()) {
            if (material.name().equals(key)) {
                return material;
            }
        }
        return null;
    }
}
