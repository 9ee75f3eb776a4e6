// Stand-in for the Minecraft server: a few sound names for scripts.
package org.bukkit;

public enum Sound {
    CLICK, LEVEL_UP, ENTITY_PLAYER_LEVELUP, ENTITY_EXPERIENCE_ORB_PICKUP
}
