// Stand-in for the Minecraft server: the materials that ItemsCore, its tests and its example items name.
package org.bukkit;

public enum Material {
    AIR, STONE, STICK, DIAMOND, ARROW, BOW, BLAZE_ROD, DIAMOND_SWORD, STAINED_GLASS_PANE, SKULL, SKULL_ITEM,
    LEATHER_HELMET, CHAINMAIL_HELMET, GOLD_HELMET, IRON_HELMET, DIAMOND_HELMET,
    LEATHER_CHESTPLATE, CHAINMAIL_CHESTPLATE, GOLD_CHESTPLATE, IRON_CHESTPLATE, DIAMOND_CHESTPLATE,
    LEATHER_LEGGINGS, CHAINMAIL_LEGGINGS, GOLD_LEGGINGS, IRON_LEGGINGS, DIAMOND_LEGGINGS,
    LEATHER_BOOTS, CHAINMAIL_BOOTS, GOLD_BOOTS, IRON_BOOTS, DIAMOND_BOOTS;

    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}
