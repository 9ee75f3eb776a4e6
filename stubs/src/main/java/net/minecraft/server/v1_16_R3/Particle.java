// Stand-in for the Minecraft server, version v1_16_R3: a particle type, named as in the game.
package net.minecraft.server.v1_16_R3;

import org.bukkit.craftbukkit.ParticleType;

public class Particle<T extends ParticleParam> extends ParticleType implements ParticleParam {

    public Particle(String name) {
        super(name);
    }
}
