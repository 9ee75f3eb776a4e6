// Stand-in for the Minecraft server, version v1_14_R1: a particle type, named as in the game.
package net.minecraft.server.v1_14_R1;

public class Particle<T extends ParticleParam> implements ParticleParam {

    private final String name;

    public Particle(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
