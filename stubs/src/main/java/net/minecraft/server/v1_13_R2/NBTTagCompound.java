// Stand-in for the Minecraft server, version v1_13_R2: an NBT tag.
package net.minecraft.server.v1_13_R2;

import org.bukkit.craftbukkit.TagCompound;

public class NBTTagCompound extends TagCompound {
}
