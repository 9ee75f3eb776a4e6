// Stand-in for the Minecraft server: what a living entity holds; only a player holds anything, in the held slot.
package org.bukkit.inventory;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class EntityEquipment {

    private final LivingEntity owner;

    public EntityEquipment(LivingEntity owner) {
        this.owner = owner;
    }

    public ItemStack getItemInHand() {
        return owner instanceof Player ? ((Player) owner).getItemInHand() : null;
    }
}
