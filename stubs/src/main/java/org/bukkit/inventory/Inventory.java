// Stand-in for the Minecraft server: a chest inventory with a title; empty slots hold null.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.Material;

/**
 * Slots set to AIR are stored as null; addItem puts each stack whole into the first empty slot,
 * without merging into like stacks as Bukkit does.
 */
public class Inventory {

    private final ItemStack[] contents;
    private final String title;

    public Inventory(int size, String title) {
        this.contents = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return contents.length;
    }

    public String getTitle() {
        return title;
    }

    public ItemStack getItem(int slot) {
        return contents[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        contents[slot] = stack == null || stack.getType() == Material.AIR ? null : stack;
    }

    public ItemStack[] getContents() {
        return contents.clone();
    }

    private int firstEmpty() {
        for (int i = 0; i < contents.length; i++) {
            if (contents[i] == null) {
                return i;
            }
        }
        return -1;
    }

    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            int slot = firstEmpty();
            if (slot < 0) {
                left.put(i, stacks[i]);
            } else {
                contents[slot] = stacks[i];
            }
        }
        return left;
    }

    /** Prints the filled slots, one line for each run of equal stacks. */
    public void print(String prefix) {
        for (int i = 0; i < contents.length; i++) {
            if (contents[i] == null) {
                continue;
            }
            int end = i;
            while (end + 1 < contents.length && contents[end + 1] != null && contents[end + 1].toString().equals(contents[i].toString())) {
                end++;
            }
            Bukkit.getServer().print(prefix + (end == i ? "" + i : i + "-" + end) + ": " + contents[i]);
            i = end;
        }
    }
}
