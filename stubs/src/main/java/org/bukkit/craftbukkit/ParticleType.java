// Stand-in for the Minecraft server: a particle type named as in the game, which each version's Particle is.
package org.bukkit.craftbukkit;

public class ParticleType {

    private final String name;

    public ParticleType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
