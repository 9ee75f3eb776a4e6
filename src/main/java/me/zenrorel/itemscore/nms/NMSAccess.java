/*
 * Base for version-specific server access. It holds the plugin, and its item creation, particle
 * and id methods return null or do nothing here; ItemListener_1_10 overrides them.
 */
package me.zenrorel.itemscore.nms;

import me.zenrorel.itemscore.ItemsCore;
import me.zenrorel.itemscore.item.Item;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class NMSAccess {
    private final ItemsCore itemsCore;

    public NMSAccess(ItemsCore itemsCore) {
        this.itemsCore = itemsCore;
    }

    public ItemStack createItem(Item item) {
        return null;
    }

    public void handleParticle(Location location, String enumParticleString, int speed, float amount) {}

    public String getId(ItemStack stack) {
        return null;
    }

    public ItemsCore getItemsCore() {
        return itemsCore;
    }
}
