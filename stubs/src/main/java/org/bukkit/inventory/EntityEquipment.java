// Stand-in for the Minecraft server: what a living entity holds; a player's hand is its held slot.
package org.bukkit.inventory;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class EntityEquipment {

    private final LivingEntity owner;
    private ItemStack hand;

    public EntityEquipment(LivingEntity owner) {
        this.owner = owner;
    }

    public ItemStack getItemInHand() {
        return owner instanceof Player ? ((Player) owner).getItemInHand() : hand;
    }

    public void setItemInHand(ItemStack stack) {
        hand = stack;
    }
}
