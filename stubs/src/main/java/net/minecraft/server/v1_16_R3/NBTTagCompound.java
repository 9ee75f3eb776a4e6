// Stand-in for the Minecraft server, version v1_16_R3: an NBT tag.
package net.minecraft.server.v1_16_R3;

import org.bukkit.craftbukkit.TagCompound;

public class NBTTagCompound extends TagCompound {
}
