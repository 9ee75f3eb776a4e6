// Stand-in for the Minecraft server, version v1_14_R1: what a particle packet carries.
package net.minecraft.server.v1_14_R1;

public interface ParticleParam {
}
