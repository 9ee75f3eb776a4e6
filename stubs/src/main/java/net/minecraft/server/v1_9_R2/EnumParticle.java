// Stand-in for the Minecraft server, version v1_9_R2: particle names, some of them.
package net.minecraft.server.v1_9_R2;

public enum EnumParticle {
    EXPLOSION_NORMAL, EXPLOSION_LARGE, FIREWORKS_SPARK, CRIT, SMOKE_NORMAL, SPELL, VILLAGER_HAPPY, NOTE, PORTAL, FLAME, LAVA,
    CLOUD, REDSTONE, HEART
}
