/*
 * Runs per-item script actions for player and entity events, using scripts written for the Nashorn
 * JavaScript engine. Each handler looks up the item by name through the ItemManager, returns early
 * when the item or its action for that event is missing, writes bindings into one shared
 * ScriptEngine and then calls run on the stored action. The nested Core object is bound as "core"
 * and gives scripts helpers for cancelling events, moving and damaging entities, lookups,
 * explosions and timed particles. setManager must be called before any handler, because every
 * handler dereferences manager.
 */
package me.zenrorel.itemscore.item.actions;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineFactory;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import me.zenrorel.itemscore.ItemsCore;
import me.zenrorel.itemscore.item.Item;
import me.zenrorel.itemscore.managers.ItemManager;
import me.zenrorel.itemscore.utils.Chat;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class Action implements Actions {

    /**
     * Plugin instance used by Core for scheduling and item creation, and disabled when no script
     * engine is found.
     */
    private final ItemsCore itemsCore;
    /**
     * Copied from the manager in setManager and only exposed through getFolder.
     */
    private File folder;
    private ItemManager manager;
    private final Core core;
    private final ScriptEngineManager engineManager = new ScriptEngineManager();
    /**
     * Shared by every handler, so the bindings from each call overwrite those of the previous
     * call.
     */
    private final ScriptEngine engine;


    public Action(ItemsCore itemsCore) {
        this.itemsCore = itemsCore;
        this.core = new Core(itemsCore);
        // getEngineByName returns null when no engine is registered under this name; only
        // leftClicked checks for that.
        this.engine = this.engineManager.getEngineByName("nashorn");


    }

    /**
     * Has to run before any handler because the handlers call manager.getByName without a null
     * check.
     */
    public void setManager(ItemManager manager) {
        this.manager = manager;
        this.folder = manager.getFolder();
    }

    @Override
    public void dropped(Player player, String name, Event event) {
        Item item = this.manager.getByName(name);

        if (item == null)
            return;

        if (item.getDropAction() == null)
            return;

        // Bindings are placed before run so anything the action evaluates in this engine sees the
        // current player, item, helpers, API and event.
        engine.put("player", player);
        engine.put("item", item);
        engine.put("core", core);
        engine.put("api", ItemsCore.getItemsCoreAPI());
        engine.put("event", event);
        item.getDropAction().run();
    }

    @Override
    public void leftClicked(Player player, String name, boolean block, Event event) {
        Item item = this.manager.getByName(name);

        if (item == null)
            return;

        if (item.getLeftAction() == null) return;

        // The value from getNeedBlock is compared with strings: "YES" skips when no block was
        // clicked, "NO" skips when a block was clicked, and "BOTH" or any other value always runs.
        // For example, with "NO" and block true, the second clause matches and the handler
        // returns.
        if ((!item.getNeedBlock().equals("BOTH") && item.getNeedBlock().equals("YES") && !block) ||
                (!item.getNeedBlock().equals("BOTH") && item.getNeedBlock().equals("NO") && block))
            return;

        // Logs the names of the registered engine factories and disables the plugin instead of
        // failing at engine.put.
        if (this.engine == null) {
            Chat.log("&cUnexpected error, please report to the developer with the following messages: ");
            for (ScriptEngineFactory e : engineManager.getEngineFactories()) {
                Chat.log("&c  " + e.getEngineName());
            }
            Bukkit.getServer().getPluginManager().disablePlugin(this.itemsCore);
            return;
        }

        engine.put("player", player);
        engine.put("item", item);
        engine.put("core", core);
        engine.put("api", ItemsCore.getItemsCoreAPI());
        engine.put("event", event);
        item.getLeftAction().run();
    }

    @Override
    public void leftShifted(Player player, String name, boolean block, Event event) {
        Item item = this.manager.getByName(name);

        if (item == null)
            return;

        if (item.getLeftSAction() == null) return;

        // Same block rule as in leftClicked.
        if ((!item.getNeedBlock().equals("BOTH") && item.getNeedBlock().equals("YES") && !block) ||
                (!item.getNeedBlock().equals("BOTH") && item.getNeedBlock().equals("NO") && block))
            return;

        engine.put("player", player);
        engine.put("item", item);
        engine.put("core", core);
        engine.put("api", ItemsCore.getItemsCoreAPI());
        engine.put("event", event);
        item.getLeftSAction().run();
    }

    @Override
    public void rightClicked(Player player, String name, boolean block, Event event) {
        Item item = this.manager.getByName(name);

        if (item == null)
            return;

        if (item.getRightAction() == null) return;

        // Same block rule as in leftClicked.
        if ((!item.getNeedBlock().equals("BOTH") && item.getNeedBlock().equals("YES") && !block) ||
                (!item.getNeedBlock().equals("BOTH") && item.getNeedBlock().equals("NO") && block))
            return;

        engine.put("player", player);
        engine.put("item", item);
        engine.put("core", core);
        engine.put("api", ItemsCore.getItemsCoreAPI());
        engine.put("event", event);
        item.getRightAction().run();
    }

    @Override
    public void rightShifted(Player player, String name, boolean block, Event event) {
        Item item = this.manager.getByName(name);

        if (item == null)
            return;

        if (item.getRightSAction() == null) return;

        // Same block rule as in leftClicked.
        if ((!item.getNeedBlock().equals("BOTH") && item.getNeedBlock().equals("YES") && !block) ||
                (!item.getNeedBlock().equals("BOTH") && item.getNeedBlock().equals("NO") && block))
            return;

        engine.put("player", player);
        engine.put("item", item);
        engine.put("core", core);
        engine.put("api", ItemsCore.getItemsCoreAPI());
        engine.put("event", event);
        item.getRightSAction().run();
    }

    /**
     * Unlike the click handlers, this handler and the ones after it ignore the block rule.
     */
    @Override
    public void shifted(Player player, String name, Event event) {
        Item item = this.manager.getByName(name);

        if (item == null)
            return;

        if (item.getShiftAction() == null) return;

        engine.put("player", player);
        engine.put("item", item);
        engine.put("core", core);
        engine.put("api", ItemsCore.getItemsCoreAPI());
        engine.put("event", event);
        item.getShiftAction().run();
    }

    @Override
    public void pieceBonus(Player player, String name, Event event) {
        Item item = this.manager.getByName(name);

        if (item == null)
            return;

        if (item.getPieceBonus() == null) return;

        engine.put("player", player);
        engine.put("item", item);
        engine.put("core", core);
        engine.put("api", ItemsCore.getItemsCoreAPI());
        engine.put("event", event);
        item.getPieceBonus().run();
    }

    @Override
    public void swap(Player player, String name, Event event) {
        Item item = this.manager.getByName(name);

        if (item == null) return;
        if (item.getSwapAction() == null) return;

        engine.put("player", player);
        engine.put("item", item);
        engine.put("core", core);
        engine.put("api", ItemsCore.getItemsCoreAPI());
        engine.put("event", event);
        item.getSwapAction().run();
    }

    @Override
    public void shoot(LivingEntity shooter, String name, Event event) {
        Item item = this.manager.getByName(name);

        if (item == null) return;
        if (item.getShootAction() == null) return;

        // The acting entity is bound as "shooter", not "player", since it may be any LivingEntity.
        engine.put("shooter", shooter);
        engine.put("item", item);
        engine.put("core", core);
        engine.put("api", ItemsCore.getItemsCoreAPI());
        engine.put("event", event);
        item.getShootAction().run();
    }

    @Override
    public void pickup(Player player, String name, Event event) {
        Item item = this.manager.getByName(name);

        if (item == null) return;
        if (item.getPickupAction() == null) return;

        engine.put("player", player);
        engine.put("item", item);
        engine.put("core", core);
        engine.put("api", ItemsCore.getItemsCoreAPI());
        engine.put("event", event);
        item.getPickupAction().run();
    }

    public ItemsCore getItemsCore() {
        return itemsCore;
    }

    public File getFolder() {
        return folder;
    }

    public ItemManager getManager() {
        return manager;
    }

    public Core getCore() {
        return core;
    }

    public ScriptEngineManager getEngineManager() {
        return engineManager;
    }

    public ScriptEngine getEngine() {
        return engine;
    }

    /**
     * Bound into the engine as "core", so scripts call these public methods directly.
     */
    public static class Core {

        private final ItemsCore itemsCore;

        public Core(ItemsCore itemsCore) {
            this.itemsCore = itemsCore;
        }

        /**
         * The returned runnable evaluates the code when it runs, not when it is created. It looks
         * up the engine through itemsCore.getAction() at that moment.
         */
        public BukkitRunnable createRunnable(String code) {
            return new BukkitRunnable() {
                @Override
                public void run() {
                    try {
                        itemsCore.getAction().getEngine().eval(code);
                    } catch (ScriptException e) {
                        // Wraps the checked ScriptException so it can leave run, which cannot
                        // declare it.
                        throw new RuntimeException(e);
                    }
                }
            };
        }

        public void cancelEvent(Cancellable e) {
            e.setCancelled(true);
        }

        public void broadcastMessage(String msg) {
            Bukkit.broadcastMessage(msg);
        }

        /**
         * Moves the entity within its current world and keeps its yaw and pitch.
         */
        public void teleport(Entity entity, double x, double y, double z) {
            entity.teleport(new Location(entity.getLocation().getWorld(), x, y, z, entity.getLocation().getYaw(), entity.getLocation().getPitch()));
        }

        public void teleport(Entity entity, Entity destination) {
            entity.teleport(destination);
        }

        /**
         * Keeps the position and world and changes only the facing.
         */
        public void setRotation(Entity entity, float yaw, float pitch) {
            entity.teleport(new Location(entity.getLocation().getWorld(), entity.getLocation().getX(), entity.getLocation().getY(), entity.getLocation().getZ(), yaw, pitch));
        }

        public List<Player> onlinePlayers() {
            return (List<Player>) Bukkit.getOnlinePlayers();
        }

        public Player getPlayerByName(String name) {
            return Bukkit.getPlayer(name);
        }

        public Player getPlayerByUUID(String uuid) {
            return Bukkit.getPlayer(UUID.fromString(uuid));
        }

        public Player getPlayerByUUID(UUID uuid) {
            return Bukkit.getPlayer(uuid);
        }

        public List<Entity> getNearbyEntities(Player player, double x, double y, double z) {
            return player.getNearbyEntities(x, y, z);
        }

        /**
         * Linear scan of the world's entities. Returns null when no entity has the id.
         */
        public Entity getEntityById(World world, int id) {
            for (Entity entity : world.getEntities()) {
                if (entity.getEntityId() == id) {
                    return entity;
                }
            }
            return null;
        }

        /**
         * The string is parsed on each comparison. In a world with no entities, a malformed string
         * returns null instead of throwing.
         */
        public Entity getEntityByUUID(World world, String uuid) {
            for (Entity entity : world.getEntities()) {
                if (Objects.equals(entity.getUniqueId(), UUID.fromString(uuid))) {
                    return entity;
                }
            }
            return null;
        }

        public String summonEntity(World world, String type, double x, double y, double z) {
            // EntityType.valueOf needs the exact constant name and throws IllegalArgumentException
            // otherwise. The new entity's UUID is returned as a string, ready for getEntityByUUID.
            return world.spawnEntity(new Location(world, x, y, z), EntityType.valueOf(type)).getUniqueId().toString();
        }

        public void damage(Entity entity, double amount) {
            // Entities that are not LivingEntity are ignored without error.
            if (entity instanceof LivingEntity) ((LivingEntity) entity).damage(amount);
        }

        public void damage(Entity entity, double amount, Entity source) {
            if (entity instanceof LivingEntity) ((LivingEntity) entity).damage(amount, source);
        }

        public ItemStack getItemStack(Item item) {
            return itemsCore.getNmsAccess().createItem(item);
        }

        public World getWorld(String worldName) {
            return Bukkit.getServer().getWorld(worldName);
        }

        public Block getBlockAt(World world, int x, int y, int z) {
            return world.getBlockAt(x, y, z);
        }

        public Block getBlockAt(Location location) {
            return location.getWorld().getBlockAt(location);
        }

        /**
         * Fractional coordinates go through a Location, so they are floored to block coordinates;
         * for example, x = -0.5 selects block -1.
         */
        public Block getBlockAt(World world, double x, double y, double z) {
            return world.getBlockAt(new Location(world, x, y, z));
        }

        public Material getMaterial(String materialName) {
            // Upper-cases first, so "stone" resolves to STONE. An unknown name still throws
            // IllegalArgumentException.
            return Material.valueOf(materialName.toUpperCase());
        }

        public void createExplosion(World world, double x, double y, double z, int power) {
            // The int power is widened to the float that createExplosion expects.
            world.createExplosion(new Location(world, x, y, z), power);
        }

        public void createExplosion(Location location, int power) {
            location.getWorld().createExplosion(location, power);
        }

        public void createParticle(World world, double x, double y, double z, String particleName, int speed, int amount, int lastForTicks) {
            // Runs every tick with no initial delay. The counter is incremented before the check,
            // and cancel does not stop the current run, so lastForTicks = 3 emits on ticks 1, 2
            // and 3. Any value of 1 or less emits once.
            new BukkitRunnable() {
                int i = 0;
                @Override
                public void run() {
                    i++;
                    if (i >= lastForTicks) cancel();
                    itemsCore.getNmsAccess().handleParticle(new Location(world, x, y, z), particleName, speed, amount);
                }
            }.runTaskTimer(itemsCore, 0L, 1L);
        }

        /**
         * Same timing as the coordinate overload, but it reuses the given Location object on every
         * tick.
         */
        public void createParticle(Location location, String particleName, int speed, int amount, int lastForTicks) {
            new BukkitRunnable() {
                int i = 0;
                @Override
                public void run() {
                    i++;
                    if (i >= lastForTicks) cancel();
                    itemsCore.getNmsAccess().handleParticle(location, particleName, speed, amount);
                }
            }.runTaskTimer(itemsCore, 0L, 1L);
        }

        public Location getLocation(World world, double x, double y, double z) {
            return new Location(world, x, y, z);
        }

        public Sound getSound(String soundName) {
            // Unlike getMaterial, the name is not upper-cased, so it must match the Sound constant
            // exactly.
            return Sound.valueOf(soundName);
        }
    }
}
