// Stand-in for the Minecraft server: an entity with health and a hand.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.inventory.EntityEquipment;

/**
 * Damage only lowers health, floored at 0, with no event fired and no death, unlike Bukkit.
 */
public class LivingEntity extends Entity {

    private double health = 20;
    private final EntityEquipment equipment = new EntityEquipment(this);

    public LivingEntity(Location location, EntityType type) {
        super(location, type);
    }

    public void damage(double amount) {
        health = Math.max(0, health - amount);
        Bukkit.getServer().print(this + " took " + amount + " damage, health " + health);
    }

    public void damage(double amount, Entity source) {
        Bukkit.getServer().print(this + " was hurt by " + source);
        damage(amount);
    }

    public double getHealth() {
        return health;
    }

    public EntityEquipment getEquipment() {
        return equipment;
    }
}
