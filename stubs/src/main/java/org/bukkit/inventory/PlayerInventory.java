// Stand-in for the Minecraft server: 36 slots, 4 armor slots and an off hand.
package org.bukkit.inventory;

import org.bukkit.Bukkit;

/**
 * getSize gives 36, with armor and off hand outside the slot array, and the held slot is not
 * range-checked, unlike Bukkit's setHeldItemSlot.
 */
public class PlayerInventory extends Inventory {

    /** Boots, leggings, chestplate, helmet. */
    private final ItemStack[] armor = new ItemStack[4];
    private ItemStack offHand;
    private int heldSlot;

    public PlayerInventory() {
        super(36, "Player");
    }

    public ItemStack[] getArmorContents() {
        return armor.clone();
    }

    public void setArmor(int index, ItemStack stack) {
        armor[index] = stack;
    }

    public ItemStack getItemInOffHand() {
        return offHand;
    }

    public void setItemInOffHand(ItemStack stack) {
        offHand = stack;
    }

    public int getHeldItemSlot() {
        return heldSlot;
    }

    public void setHeldItemSlot(int slot) {
        heldSlot = slot;
    }

    @Override
    public void print(String prefix) {
        super.print(prefix);
        String[] names = {"boots", "leggings", "chestplate", "helmet"};
        for (int i = 0; i < armor.length; i++) {
            if (armor[i] != null) {
                Bukkit.getServer().print(prefix + names[i] + ": " + armor[i]);
            }
        }
        if (offHand != null) {
            Bukkit.getServer().print(prefix + "off hand: " + offHand);
        }
    }
}
