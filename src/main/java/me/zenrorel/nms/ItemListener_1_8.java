/*
 * Links Bukkit player and projectile events on this server build to the actions of registered
 * ItemsCore items, and builds and reads those items through native item stacks. Each handler takes
 * a native copy of the relevant stack, reads its "icName" tag, looks the name up in the item
 * manager and passes the actor, the name and the event to the shared Action object. createItem
 * writes the name and a per-stack "icId", and lists the item's stats in the lore. handleParticle
 * sends particle packets to nearby players.
 */
package me.zenrorel.nms;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.zenrorel.itemscore.ItemsCore;
import me.zenrorel.itemscore.item.Item;
import me.zenrorel.itemscore.item.actions.Action;
import me.zenrorel.itemscore.item.stats.Stat;
import me.zenrorel.itemscore.nms.NMSAccess;
import me.zenrorel.itemscore.utils.Chat;

import net.minecraft.server.v1_8_R3.EnumParticle;
import net.minecraft.server.v1_8_R3.ItemStack;
import net.minecraft.server.v1_8_R3.NBTTagCompound;
import net.minecraft.server.v1_8_R3.PacketPlayOutWorldParticles;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemStack;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.meta.ItemMeta;

@SuppressWarnings("All")
public class ItemListener_1_8 extends NMSAccess implements Listener {

    /**
     * Registers itself as a listener on construction; each further instance would register every
     * handler again.
     */
    public ItemListener_1_8(ItemsCore instance) {
        super(instance);
        Bukkit.getServer().getPluginManager().registerEvents(this, instance);
    }

    /**
     * Dispatches clicks with a registered item to the Action, after lower-priority listeners have
     * run; untagged or unknown stacks are ignored.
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
        // The last argument is true for block clicks and false for air clicks; a PHYSICAL
        // interaction matches no branch.
        if (e.getAction().equals(org.bukkit.event.block.Action.LEFT_CLICK_AIR)) {
            // Shifted only when sneaking and the item defines a left-shift action; otherwise the
            // plain click runs even while sneaking.
            if (e.getPlayer().isSneaking() && item.getLeftSAction() != null) {
                action.leftShifted(e.getPlayer(), itemName, false, e);
            } else {
                action.leftClicked(e.getPlayer(), itemName, false, e);
            }
        }
        if (e.getAction().equals(org.bukkit.event.block.Action.LEFT_CLICK_BLOCK)) {
            if (e.getPlayer().isSneaking() && item.getLeftSAction() != null) {
                action.leftShifted(e.getPlayer(), itemName, true, e);
            } else {
                action.leftClicked(e.getPlayer(), itemName, true, e);
            }
        }
        if (e.getAction().equals(org.bukkit.event.block.Action.RIGHT_CLICK_AIR)) {
            if (e.getPlayer().isSneaking() && item.getRightSAction() != null) {
                action.rightShifted(e.getPlayer(), itemName, false, e);
            } else {
                action.rightClicked(e.getPlayer(), itemName, false, e);
            }
        }
        if (e.getAction().equals(org.bukkit.event.block.Action.RIGHT_CLICK_BLOCK)) {
            if (e.getPlayer().isSneaking() && item.getRightSAction() != null) {
                action.rightShifted(e.getPlayer(), itemName, true, e);
            } else {
                action.rightClicked(e.getPlayer(), itemName, true, e);
            }
        }
    }

    /**
     * The held item is tried first, then the armor, and at most one shift action fires per toggle.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void toggleSneak(PlayerToggleSneakEvent e) {
        Action action = getItemsCore().getAction();
        ItemStack is = CraftItemStack.asNMSCopy(e.getPlayer().getItemInHand());
        if (is != null && is.getTag() != null && is.getTag().getString("icName") != null) {
            String itemName = is.getTag().getString("icName");
            Item item = getItemsCore().getManager().getItemManager().getByName(itemName);
            // Only a non-armor held item with a shift action, as sneaking starts, fires and
            // returns; all other cases reach the armor loop.
            if (item != null && !item.isArmor() && item.getShiftAction() != null && e.isSneaking()) {
                action.shifted(e.getPlayer(), itemName, e);
                return;
            }
        }
        // The first registered armor piece with a shift action ends the loop, firing only when
        // sneaking begins; pieces without one are skipped.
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
     * Only registered items with a drop action reach the Action.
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
        // The drop is not cancelled here; the event itself is passed to dropped.
        action.dropped(e.getPlayer(), itemName, e);
    }

    @Override
    public org.bukkit.inventory.ItemStack createItem(Item item) {
        org.bukkit.inventory.ItemStack bukkit = new org.bukkit.inventory.ItemStack(Material.getMaterial(item.getMaterial()));
        ItemMeta meta = bukkit.getItemMeta();
        meta.setDisplayName(Chat.color(item.getFancyName()));
        // Each stat becomes a coloured line "name: value", so a stat with fancy name Damage and
        // value 10 yields "Damage: 10".
        List<String> lore = new ArrayList<>();
        for (Stat s : item.getStats()) {
            lore.add(Chat.color(s.getFancyName() + ": " + s.getFancyValue()));
        }
        // The blank line is added even when there are no stats, so the lore then starts with an
        // empty line before the item's own lines.
        lore.add("");
        lore.addAll(item.getLore());
        meta.setLore(lore);
        bukkit.setItemMeta(meta);
        ItemStack is = CraftItemStack.asNMSCopy(bukkit);
        NBTTagCompound tag = is.getTag();
        if (tag == null) tag = new NBTTagCompound();
        tag.setString("icName", item.getName());
        // Appends a random UUID to the id so each created stack carries its own "icId".
        tag.setString("icId", item.getId() + UUID.randomUUID());
        // Sets the vanilla tag that makes the item unbreakable.
        tag.setInt("Unbreakable", 1);
        return CraftItemStack.asBukkitCopy(is);
    }

    @Override
    public void handleParticle(Location location, String particle, int speed, float particleAmount) {
        // Enum valueOf needs the exact, case-sensitive constant name and throws
        // IllegalArgumentException for any other, before a packet is sent.
        EnumParticle craftParticle = EnumParticle.valueOf(particle);
        World world = location.getWorld();
        // The float bound means particleAmount 2.5 sends three packets, each to every player of
        // that world within 25 blocks.
        for (int i = 0; i < particleAmount; i++) {
            PacketPlayOutWorldParticles packet = new PacketPlayOutWorldParticles(craftParticle, true, (float) location.getX(), (float) location.getY(), (float) location.getZ(), 0, 0, 0, speed, 1);
            for (Player player : world.getPlayers()) {
                if (player.getLocation().distance(location) < 25) {
                    CraftPlayer craftPlayer = (CraftPlayer) player;
                    craftPlayer.getHandle().playerConnection.sendPacket(packet);
                }
            }
        }
    }

    /**
     * Returns the stack's "icId", or null when there is no native copy or no tag.
     */
    @Override
    public String getId(org.bukkit.inventory.ItemStack item) {
        ItemStack is = CraftItemStack.asNMSCopy(item);
        if (is == null) return null;
        if (is.getTag() == null) return null;
        return is.getTag().getString("icId");
    }

    /**
     * Only player attackers holding a registered item with a damage script reach the script.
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
        // Bindings, here including "api", are placed in the shared engine before run() so the
        // script sees this hit's values.
        getItemsCore().getAction().getEngine().put("core", getItemsCore().getAction().getCore());
        getItemsCore().getAction().getEngine().put("attacker", e.getDamager());
        getItemsCore().getAction().getEngine().put("victim", e.getEntity());
        getItemsCore().getAction().getEngine().put("item", item);
        getItemsCore().getAction().getEngine().put("cause", e.getCause());
        getItemsCore().getAction().getEngine().put("damage", e.getDamage());
        getItemsCore().getAction().getEngine().put("event", e);
        getItemsCore().getAction().getEngine().put("api", ItemsCore.getItemsCoreAPI());
        item.damageEvent.run();
    }

    /**
     * Any living shooter counts, not just players; its hand item decides whether the item's shoot
     * action runs.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onShoot(ProjectileLaunchEvent e) {
        // Projectiles from dispensers or without a shooter have no held item
        if (!(e.getEntity().getShooter() instanceof LivingEntity)) return;
        LivingEntity shooter = (LivingEntity) e.getEntity().getShooter();
        Action action = getItemsCore().getAction();
        ItemStack is = CraftItemStack.asNMSCopy(shooter.getEquipment().getItemInHand());
        if (is == null) return;
        if (is.getTag() == null) return;
        if (is.getTag().getString("icName") == null) return;
        String itemName = is.getTag().getString("icName");
        Item item = getItemsCore().getManager().getItemManager().getByName(itemName);
        if (item == null) return;
        if (item.getShootAction() == null) return;
        action.shoot(shooter, itemName, e);
    }

    /**
     * Runs the pickup action for registered items that define one; the pickup itself is not
     * cancelled here.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPickup(PlayerPickupItemEvent e) {
        Action action = getItemsCore().getAction();
        ItemStack is = CraftItemStack.asNMSCopy(e.getItem().getItemStack());
        if (is == null) return;
        if (is.getTag() == null) return;
        if (is.getTag().getString("icName") == null) return;
        String itemName = is.getTag().getString("icName");
        Item item = getItemsCore().getManager().getItemManager().getByName(itemName);
        if (item == null) return;
        if (item.getPickupAction() == null) return;
        action.pickup(e.getPlayer(), itemName, e);
    }

}
