// Stand-in for the Minecraft server, version v1_15_R1: the server's stack.
package net.minecraft.server.v1_15_R1;

import org.bukkit.craftbukkit.ServerItemStack;

public class ItemStack extends ServerItemStack<NBTTagCompound> {

    public ItemStack(org.bukkit.inventory.ItemStack stack, NBTTagCompound tag) {
        super(stack, tag);
    }
}
