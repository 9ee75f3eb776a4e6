// Stand-in for the Minecraft server, version v1_16_R3: what a particle packet carries.
package net.minecraft.server.v1_16_R3;

public interface ParticleParam {
}
