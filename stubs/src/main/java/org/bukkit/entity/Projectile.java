// Stand-in for the Minecraft server: a launched projectile and who shot it.
package org.bukkit.entity;

public class Projectile extends Entity {

    private final LivingEntity shooter;

    public Projectile(LivingEntity shooter, EntityType type) {
        super(shooter.getLocation(), type);
        this.shooter = shooter;
    }

    public LivingEntity getShooter() {
        return shooter;
    }
}
