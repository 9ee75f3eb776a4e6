// Stand-in for the Minecraft server, version v1_10_R1: an NBT tag.
package net.minecraft.server.v1_10_R1;

import org.bukkit.craftbukkit.TagCompound;

public class NBTTagCompound extends TagCompound {
}
