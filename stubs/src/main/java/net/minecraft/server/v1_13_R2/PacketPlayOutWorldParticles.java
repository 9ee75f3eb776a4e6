// Stand-in for the Minecraft server, version v1_13_R2: the particle packet.
package net.minecraft.server.v1_13_R2;

import org.bukkit.craftbukkit.ParticlePacket;

public class PacketPlayOutWorldParticles extends ParticlePacket {

    public PacketPlayOutWorldParticles(ParticleParam particle, boolean longDistance, float x, float y, float z,
            float offsetX, float offsetY, float offsetZ, float speed, int count) {
        super(particle, x, y, z, speed, count);
    }
}
