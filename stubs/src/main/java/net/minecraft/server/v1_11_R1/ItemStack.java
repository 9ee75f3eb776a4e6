// Stand-in for the Minecraft server, version v1_11_R1: the server's stack.
package net.minecraft.server.v1_11_R1;

import org.bukkit.craftbukkit.ServerItemStack;

public class ItemStack extends ServerItemStack<NBTTagCompound> {

    public ItemStack(org.bukkit.inventory.ItemStack stack, NBTTagCompound tag) {
        super(stack, tag);
    }
}
