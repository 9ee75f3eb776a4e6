// Stand-in for the Minecraft server: the owner of an inventory.
package org.bukkit.inventory;

public interface InventoryHolder {
}
