// Stand-in for the Minecraft server, version v1_12_R1: copies stacks between Bukkit and the server.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import net.minecraft.server.v1_12_R1.ItemStack;
import net.minecraft.server.v1_12_R1.NBTTagCompound;

import org.bukkit.Material;

public final class CraftItemStack {

    private CraftItemStack() {
    }

    /** Gives null for null or AIR. */
    public static ItemStack asNMSCopy(org.bukkit.inventory.ItemStack stack) {
        return stack == null || stack.getType() == Material.AIR ? null : new ItemStack(stack, ItemStack.copyTag(stack, new NBTTagCompound()));
    }

    public static org.bukkit.inventory.ItemStack asBukkitCopy(ItemStack stack) {
        return stack.toBukkit();
    }
}
