// Stand-in for the Minecraft server: a particle packet, which each version's PacketPlayOutWorldParticles is.
package org.bukkit.craftbukkit;

public class ParticlePacket {

    private final Object particle;
    private final float x;
    private final float y;
    private final float z;
    private final float speed;
    private final int count;

    /**
     * Unlike the game's packet, keeps no offsets or extra data.
     */
    protected ParticlePacket(Object particle, float x, float y, float z, float speed, int count) {
        this.particle = particle;
        this.x = x;
        this.y = y;
        this.z = z;
        this.speed = speed;
        this.count = count;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + particle + " at " + x + " " + y + " " + z + ", speed " + speed + ", count " + count + ")";
    }
}
