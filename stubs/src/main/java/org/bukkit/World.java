// Stand-in for the Minecraft server: the one world, "world", and the entities in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class World {

    private final String name;
    private final List<Entity> entities = new CopyOnWriteArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof Player) {
                players.add((Player) entity);
            }
        }
        return players;
    }

    public Entity spawnEntity(Location location, EntityType type) {
        // Every type becomes a plain LivingEntity here, unlike Bukkit, which spawns an entity of
        // the type's own class.
        return addEntity(new LivingEntity(location, type));
    }

    public <T extends Entity> T addEntity(T entity) {
        entities.add(entity);
        return entity;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(new Location(this, x, y, z));
    }

    public Block getBlockAt(Location location) {
        return new Block(location);
    }

    /** Hurts each living entity within twice the power in blocks, less with distance. */
    public boolean createExplosion(Location location, float power) {
        Bukkit.getServer().print("Explosion of power " + power + " at " + location);
        for (Entity entity : entities) {
            double distance = entity.getLocation().distance(location);
            if (entity instanceof LivingEntity && distance < 2 * power) {
                ((LivingEntity) entity).damage(2 * power - distance);
            }
        }
        // Always true here, while Bukkit gives false when the explosion is cancelled.
        return true;
    }
}
