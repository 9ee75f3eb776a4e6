/*
 * Links Bukkit player events on this server build to the actions of registered ItemsCore items,
 * and builds and reads those items through native item stacks. Each handler takes a native copy of
 * the relevant stack, reads its "icName" tag, looks that name up in the item manager and passes
 * the player, the name and the event to the shared Action object. createItem writes the "icName"
 * and "icId" tags that these lookups and getId later read, so stacks without them are ignored.
 * handleParticle turns a particle name into a constant and sends raw particle packets to players
 * near a location.
 */
package me.zenrorel.nms;

import java.util.UUID;

import me.zenrorel.itemscore.ItemsCore;
import me.zenrorel.itemscore.item.Item;
import me.zenrorel.itemscore.item.actions.Action;
import me.zenrorel.itemscore.nms.NMSAccess;
import me.zenrorel.itemscore.utils.Chat;

import net.minecraft.server.v1_16_R3.ItemStack;
import net.minecraft.server.v1_16_R3.NBTTagCompound;
import net.minecraft.server.v1_16_R3.PacketPlayOutWorldParticles;
import net.minecraft.server.v1_16_R3.Particle;
import net.minecraft.server.v1_16_R3.ParticleParam;
import net.minecraft.server.v1_16_R3.Particles;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftItemStack;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Silences the unchecked casts from particle constants to the generic return type in
 * getParticleByName.
 */
@SuppressWarnings("unchecked")
public class ItemListener_1_16 extends NMSAccess implements Listener {

    /**
     * Registers the listener while it is being built, so every handler below is live once the
     * constructor returns; building a second instance registers the handlers again, and each event
     * would then be dispatched twice.
     */
    public ItemListener_1_16(ItemsCore instance) {
        super(instance);
        Bukkit.getServer().getPluginManager().registerEvents(this, instance);
    }

    /**
     * HIGHEST priority runs this after lower-priority listeners have seen the click; stacks with
     * no tag, or whose name has no registered Item, end the handler without any action.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void interact(PlayerInteractEvent e) {
        Action action = getItemsCore().getAction();
        ItemStack is = CraftItemStack.asNMSCopy(e.getItem());
        if (is == null) return;
        if (is.getTag() == null) return;
        if (is.getTag().getString("icName") == null) return;
        String itemName = is.getTag().getString("icName");
        Item item = getItemsCore().getManager().getItemManager().getByName(itemName);
        if (item == null) return;
        // Each click kind is tested on its own; the last argument is true for block clicks and
        // false for air clicks, and a PHYSICAL interaction matches none of the four, so nothing
        // fires.
        if (e.getAction().equals(org.bukkit.event.block.Action.LEFT_CLICK_AIR)) {
            // The shifted variant is chosen only when the player sneaks and the item defines a
            // left-shift action; a sneaking player whose item has none gets the plain left click
            // instead.
            if (e.getPlayer().isSneaking() && item.getLeftSAction() != null) {
                action.leftShifted(e.getPlayer(), itemName, false, e);
            }else{
                action.leftClicked(e.getPlayer(), itemName, false, e);
            }
        }
        if (e.getAction().equals(org.bukkit.event.block.Action.LEFT_CLICK_BLOCK)) {
            if (e.getPlayer().isSneaking() && item.getLeftSAction() != null) {
                action.leftShifted(e.getPlayer(), itemName, true, e);
            }else{
                action.leftClicked(e.getPlayer(), itemName, true, e);
            }
        }
        if (e.getAction().equals(org.bukkit.event.block.Action.RIGHT_CLICK_AIR)) {
            // Same choice for the right button, keyed on the right-shift action.
            if (e.getPlayer().isSneaking() && item.getRightSAction() != null) {
                action.rightShifted(e.getPlayer(), itemName, false, e);
            }else{
                action.rightClicked(e.getPlayer(), itemName, false, e);
            }
        }
        if (e.getAction().equals(org.bukkit.event.block.Action.RIGHT_CLICK_BLOCK)) {
            if (e.getPlayer().isSneaking() && item.getRightSAction() != null) {
                action.rightShifted(e.getPlayer(), itemName, true, e);
            }else{
                action.rightClicked(e.getPlayer(), itemName, true, e);
            }
        }
    }

    /**
     * Checks the held item first and the worn armor second, and at most one shift action runs per
     * toggle.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void toggleSneak(PlayerToggleSneakEvent e) {
        Action action = getItemsCore().getAction();
        ItemStack is = CraftItemStack.asNMSCopy(e.getPlayer().getItemInHand());
        if (is != null && is.getTag() != null && is.getTag().getString("icName") != null) {
            String itemName = is.getTag().getString("icName");
            Item item = getItemsCore().getManager().getItemManager().getByName(itemName);
            // A held non-armor item with a shift action fires only as sneaking starts and ends the
            // handler; releasing sneak, or any other held item, falls through to the armor scan.
            if (item != null && !item.isArmor() && item.getShiftAction() != null && e.isSneaking()) {
                action.shifted(e.getPlayer(), itemName, e);
                return;
            }
        }
        // Scans the armor slots in the order returned; the first registered armor item that has a
        // shift action stops the scan, firing only when sneaking begins, while armor items without
        // one are skipped by the continue.
        for (org.bukkit.inventory.ItemStack armor : e.getPlayer().getInventory().getArmorContents()) {
            is = CraftItemStack.asNMSCopy(armor);
            if (is != null && is.getTag() != null && is.getTag().getString("icName") != null) {
                String itemName = is.getTag().getString("icName");
                Item item = getItemsCore().getManager().getItemManager().getByName(itemName);
                if (item != null && item.isArmor()) {
                    if (item.getShiftAction() == null) continue;
                    if (e.isSneaking()) {
                        action.shifted(e.getPlayer(), itemName, e);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Handles only registered items that define a drop action; every other drop proceeds
     * untouched.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void drop(PlayerDropItemEvent e) {
        Action action = getItemsCore().getAction();
        ItemStack is = CraftItemStack.asNMSCopy(e.getItemDrop().getItemStack());
        if (is == null) return;
        if (is.getTag() == null) return;
        if (is.getTag().getString("icName") == null) return;
        String itemName = is.getTag().getString("icName");
        Item item = getItemsCore().getManager().getItemManager().getByName(itemName);
        if (item == null) return;
        if (item.getDropAction() == null) return;
        // Cancelling before the action runs keeps the stack with the player whatever the action
        // then does.
        e.setCancelled(true);
        action.dropped(e.getPlayer(), itemName, e);
    }

    /**
     * Builds the Bukkit stack from the item's material name, coloured display name and lore, then
     * moves through a native copy to add the tags and back.
     */
    @Override
    public org.bukkit.inventory.ItemStack createItem(Item item) {
        org.bukkit.inventory.ItemStack bukkit = new org.bukkit.inventory.ItemStack(Material.getMaterial(item.getMaterial()));
        ItemMeta meta = bukkit.getItemMeta();
        meta.setDisplayName(Chat.color(item.getFancyName()));
        meta.setLore(item.getLore());
        bukkit.setItemMeta(meta);
        ItemStack is = CraftItemStack.asNMSCopy(bukkit);
        // A missing tag is replaced by a new compound that is attached to the stack, so the writes
        // below land on it.
        NBTTagCompound tag = is.getTag();
        if (tag == null) {
            tag = new NBTTagCompound();
            is.setTag(tag);
        }
        tag.setString("icName", item.getName());
        // Appends a random UUID to the item's id, so each created stack gets its own "icId"; an id
        // of sword gives "sword" followed by the 36-character UUID text.
        tag.setString("icId", item.getId() + UUID.randomUUID());
        // Sets the vanilla tag that makes the item unbreakable.
        tag.setInt("Unbreakable", 1);
        // Returns a fresh Bukkit copy carrying the tags; the native stack is not kept.
        return CraftItemStack.asBukkitCopy(is);
    }

    /**
     * Sends one packet per loop pass; because the bound is a float, particleAmount 2.5 gives
     * passes 0, 1 and 2, three packets, while 0 or less sends none.
     */
    @Override
    public void handleParticle(Location location, String particle, int speed, float particleAmount) {
        World world = location.getWorld();
        for (int i = 0; i < particleAmount; i++) {
            // The particle is looked up again on every pass, so an unknown name throws on the
            // first pass before any packet is sent; each packet has zero offsets, the given speed
            // and a count of one.
            PacketPlayOutWorldParticles packet = new PacketPlayOutWorldParticles((ParticleParam) getParticleByName(particle), true, (float) location.getX(), (float) location.getY(), (float) location.getZ(), 0, 0, 0, speed, 1);
            for (Player player : world.getPlayers()) {
                // Only players of the location's world closer than 25 blocks receive the packet,
                // and it goes straight to their connection, so no other player sees it.
                if (player.getLocation().distance(location) < 25) {
                    CraftPlayer craftPlayer = (CraftPlayer) player;
                    craftPlayer.getHandle().playerConnection.sendPacket(packet);
                }
            }
        }
    }

    /**
     * Lower-cases the name and maps it to a constant, so "Flame" returns FLAME; names not listed
     * throw IllegalStateException, and a null name fails at toLowerCase with a
     * NullPointerException.
     */
    private <T extends Particle> T getParticleByName(String name) {
        name = name.toLowerCase();
        switch(name) {
            case "block": return (T) Particles.BLOCK;
            case "bubble": return (T) Particles.BUBBLE;
            case "cloud": return (T) Particles.CLOUD;
            case "crit": return (T) Particles.CRIT;
            case "damage_indicator": return (T) Particles.DAMAGE_INDICATOR;
            case "dragon_breath": return (T) Particles.DRAGON_BREATH;
            case "dripping_lava": return (T) Particles.DRIPPING_LAVA;
            case "falling_lava": return (T) Particles.FALLING_LAVA;
            case "landing_lava": return (T) Particles.LANDING_LAVA;
            case "dripping_water": return (T) Particles.DRIPPING_WATER;
            case "falling_water": return (T) Particles.FALLING_WATER;
            case "dust": return (T) Particles.DUST;
            case "effect": return (T) Particles.EFFECT;
            case "elder_guardian": return (T) Particles.ELDER_GUARDIAN;
            case "enchanted_hit": return (T) Particles.ENCHANTED_HIT;
            case "enchant": return (T) Particles.ENCHANT;
            case "end_rod": return (T) Particles.END_ROD;
            case "entity_effect": return (T) Particles.ENTITY_EFFECT;
            case "explosion_emitter": return (T) Particles.EXPLOSION_EMITTER;
            case "explosion": return (T) Particles.EXPLOSION;
            case "falling_dust": return (T) Particles.FALLING_DUST;
            case "firework": return (T) Particles.FIREWORK;
            case "fishing": return (T) Particles.FISHING;
            case "flame": return (T) Particles.FLAME;
            case "flash": return (T) Particles.FLASH;
            case "happy_villager": return (T) Particles.HAPPY_VILLAGER;
            case "composter": return (T) Particles.COMPOSTER;
            case "heart": return (T) Particles.HEART;
            case "instant_effect": return (T) Particles.INSTANT_EFFECT;
            case "item": return (T) Particles.ITEM;
            case "item_slime": return (T) Particles.ITEM_SLIME;
            case "item_snowball": return (T) Particles.ITEM_SNOWBALL;
            case "large_smoke": return (T) Particles.LARGE_SMOKE;
            case "lava": return (T) Particles.LAVA;
            case "mycelium": return (T) Particles.MYCELIUM;
            case "note": return (T) Particles.NOTE;
            case "poof": return (T) Particles.POOF;
            case "portal": return (T) Particles.PORTAL;
            case "rain": return (T) Particles.RAIN;
            case "smoke": return (T) Particles.SMOKE;
            case "sneeze": return (T) Particles.SNEEZE;
            case "spit": return (T) Particles.SPIT;
            case "squid_ink": return (T) Particles.SQUID_INK;
            case "sweep_attack": return (T) Particles.SWEEP_ATTACK;
            case "totem_of_undying": return (T) Particles.TOTEM_OF_UNDYING;
            case "underwater": return (T) Particles.UNDERWATER;
            case "splash": return (T) Particles.SPLASH;
            case "witch": return (T) Particles.WITCH;
            case "bubble_pop": return (T) Particles.BUBBLE_POP;
            case "current_down": return (T) Particles.CURRENT_DOWN;
            case "bubble_column_up": return (T) Particles.BUBBLE_COLUMN_UP;
            case "nautilus": return (T) Particles.NAUTILUS;
            case "dolphin": return (T) Particles.DOLPHIN;
            case "campfire_cosy_smoke": return (T) Particles.CAMPFIRE_COSY_SMOKE;
            case "campfire_signal_smoke": return (T) Particles.CAMPFIRE_SIGNAL_SMOKE;
            default: throw new IllegalStateException("Invalid or unknown particle type: " + name);
        }
    }

    /**
     * Returns the "icId" written by createItem, or null when the native copy is null or has no
     * tag.
     */
    @Override
    public String getId(org.bukkit.inventory.ItemStack item) {
        ItemStack is = CraftItemStack.asNMSCopy(item);
        if (is == null) return null;
        if (is.getTag() == null) return null;
        return is.getTag().getString("icId");
    }

    /**
     * Runs the item's damage script only when a player hits while holding a registered item that
     * defines one; an empty hand is AIR and returns early.
     */
    @EventHandler
    public void onDamage(EntityDamageByEntityEvent e) {
        if(!(e.getDamager() instanceof Player)) return;
        Player damager = (Player) e.getDamager();
        org.bukkit.inventory.ItemStack i =  damager.getItemInHand();
        if(i == null) return;
        if(i.getType().equals(Material.AIR)) return;
        ItemStack is = CraftItemStack.asNMSCopy(i);
        if (is == null) return;
        if (is.getTag() == null) return;
        if (is.getTag().getString("icName") == null) return;
        Item item = getItemsCore().getManager().getItemManager().getByName(is.getTag().getString("icName"));
        if(item == null) return;
        if(item.getDamageEvent() == null) return;
        // The bindings go into the engine shared through Action and must be set before run()
        // below, so the script sees this hit's attacker, victim, cause, damage and event.
        getItemsCore().getAction().getEngine().put("core", getItemsCore().getAction().getCore());
        getItemsCore().getAction().getEngine().put("attacker", e.getDamager());
        getItemsCore().getAction().getEngine().put("victim", e.getEntity());
        getItemsCore().getAction().getEngine().put("item", item);
        getItemsCore().getAction().getEngine().put("cause", e.getCause());
        getItemsCore().getAction().getEngine().put("damage", e.getDamage());
        getItemsCore().getAction().getEngine().put("event", e);
        item.damageEvent.run();
    }


}
