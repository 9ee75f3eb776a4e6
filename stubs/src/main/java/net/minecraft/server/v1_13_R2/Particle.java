// Stand-in for the Minecraft server, version v1_13_R2: a particle type, named as in the game.
package net.minecraft.server.v1_13_R2;

import org.bukkit.craftbukkit.ParticleType;

public class Particle<T extends ParticleParam> extends ParticleType implements ParticleParam {

    public Particle(String name) {
        super(name);
    }
}
