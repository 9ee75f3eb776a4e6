// Stand-in for the Minecraft server: the kinds of entity.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ZOMBIE, SKELETON, PIG, COW, ARROW, DROPPED_ITEM
}
