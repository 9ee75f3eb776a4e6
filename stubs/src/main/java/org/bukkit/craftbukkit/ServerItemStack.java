// Stand-in for the Minecraft server: the server's copy of a stack, which each version's ItemStack is.
package org.bukkit.craftbukkit;

import org.bukkit.inventory.meta.ItemMeta;

public class ServerItemStack<T extends TagCompound> {

    private final org.bukkit.inventory.ItemStack stack;
    private T tag;

    protected ServerItemStack(org.bukkit.inventory.ItemStack stack, T tag) {
        this.stack = stack.clone();
        this.tag = tag;
    }

    /** The copy of the stack's tag that the server's stack carries; a stack with item meta has one. */
    public static <T extends TagCompound> T copyTag(org.bukkit.inventory.ItemStack stack, T empty) {
        if (!stack.hasItemMeta()) {
            return null;
        }
        empty.values.putAll(stack.getItemMeta().getTag());
        return empty;
    }

    public T getTag() {
        return tag;
    }

    public void setTag(T tag) {
        this.tag = tag;
    }

    /** A Bukkit stack that keeps this stack's tag. */
    public org.bukkit.inventory.ItemStack toBukkit() {
        org.bukkit.inventory.ItemStack copy = stack.clone();
        if (tag != null) {
            ItemMeta meta = copy.getItemMeta();
            meta.getTag().clear();
            meta.getTag().putAll(tag.values);
            copy.setItemMeta(meta);
        }
        return copy;
    }
}
