// Stand-in for the Minecraft server, version v1_13_R2: what a particle packet carries.
package net.minecraft.server.v1_13_R2;

public interface ParticleParam {
}
