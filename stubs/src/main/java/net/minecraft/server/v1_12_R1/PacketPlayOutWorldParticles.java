// Stand-in for the Minecraft server, version v1_12_R1: the particle packet.
package net.minecraft.server.v1_12_R1;

import org.bukkit.craftbukkit.ParticlePacket;

public class PacketPlayOutWorldParticles extends ParticlePacket {

    public PacketPlayOutWorldParticles(EnumParticle particle, boolean longDistance, float x, float y, float z,
            float offsetX, float offsetY, float offsetZ, float speed, int count, int... data) {
        super(particle, x, y, z, speed, count);
    }
}
