/*
 * Connects server events to the scripted behaviour of custom items for the v1_10_R1 server
 * internals. Each handler copies the relevant stack to its internal form, reads the "icName" tag,
 * looks the item up by that name in ItemManager, checks that the item defines the matching action,
 * and then passes the entity, the name and the event to the shared Action object. createItem
 * writes those tags when it builds a stack, getId reads the per-stack "icId" tag, and
 * handleParticle sends particle packets directly to nearby players. The constructor registers the
 * instance for events, so creating it once switches on every handler.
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

import net.minecraft.server.v1_10_R1.EnumParticle;
import net.minecraft.server.v1_10_R1.ItemStack;
import net.minecraft.server.v1_10_R1.NBTTagCompound;
import net.minecraft.server.v1_10_R1.PacketPlayOutWorldParticles;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_10_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_10_R1.inventory.CraftItemStack;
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
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemListener_1_10 extends NMSAccess implements Listener {

    public ItemListener_1_10(ItemsCore itemsCore) {
        super(itemsCore);
        // The plugin is passed as the owner, so these handlers stop when the plugin is disabled.
        Bukkit.getServer().getPluginManager().registerEvents(this, itemsCore);
    }

    /**
     * HIGHEST priority runs this after listeners of lower priority. Because ignoreCancelled is not
     * set, it also runs for events that were already cancelled.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void interact(PlayerInteractEvent e) {
        Action action = getItemsCore().getAction();
        // asNMSCopy works on a copy, so reading tags never changes the player's stack. It returns
        // null when there is no item, which the check below catches.
        ItemStack asNmsStack = CraftItemStack.asNMSCopy(e.getItem());
        if (asNmsStack == null) {
            return;
        }
        if (asNmsStack.getTag() == null) {
            return;
        }
        if (asNmsStack.getTag().getString("icName") == null) {
            return;
        }
        String name = asNmsStack.getTag().getString("icName");
        Item item = getItemsCore().getManager().getItemManager().getByName(name);
        if (item == null) {
            return;
        }

        // The boolean passed on is true when a block was clicked and false for a click in the air.
        // Physical actions such as stepping on a pressure plate match no branch.
        if (e.getAction().equals(org.bukkit.event.block.Action.LEFT_CLICK_AIR)) {
            // The sneaking variant is used only when the item has a left-sneak action; otherwise a
            // sneaking click counts as a plain left click.
            if (e.getPlayer().isSneaking() && item.getLeftSAction() != null) {
                action.leftShifted(e.getPlayer(), name, false, e);
            } else {
                action.leftClicked(e.getPlayer(), name, false, e);
            }
        }
        if (e.getAction().equals(org.bukkit.event.block.Action.LEFT_CLICK_BLOCK)) {
            if (e.getPlayer().isSneaking() && item.getLeftSAction() != null) {
                action.leftShifted(e.getPlayer(), name, true, e);
            } else {
                action.leftClicked(e.getPlayer(), name, true, e);
            }
        }
        if (e.getAction().equals(org.bukkit.event.block.Action.RIGHT_CLICK_AIR)) {
            // Right clicks follow the same rule and use the item's right-sneak action.
            if (e.getPlayer().isSneaking() && item.getRightSAction() != null) {
                action.rightShifted(e.getPlayer(), name, false, e);
            } else {
                action.rightClicked(e.getPlayer(), name, false, e);
            }
        }
        if (e.getAction().equals(org.bukkit.event.block.Action.RIGHT_CLICK_BLOCK)) {
            if (e.getPlayer().isSneaking() && item.getRightSAction() != null) {
                action.rightShifted(e.getPlayer(), name, true, e);
            } else {
                action.rightClicked(e.getPlayer(), name, true, e);
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void toggleSneak(PlayerToggleSneakEvent e) {

        Action action = getItemsCore().getAction();
        ItemStack asNmsStack = CraftItemStack.asNMSCopy(e.getPlayer().getItemInHand());

        // A held stack with no ItemsCore tag falls through to the armor scan below.
        if (asNmsStack == null || asNmsStack.getTag() == null || asNmsStack.getTag().getString("icName") == null) {
        } else {
            String name = asNmsStack.getTag().getString("icName");
            Item item = getItemsCore().getManager().getItemManager().getByName(name);

            // Held armor items are left to the armor scan. A held non-armor item with a shift
            // action fires only when sneaking starts, and then the armor is not checked.
            if (item != null && !item.isArmor()) {
                if (item.getShiftAction() != null) {
                    if (e.isSneaking()) {
                        action.shifted(e.getPlayer(), name, e);
                        return;
                    }
                }
            }
        }


        // Armor slots are scanned in array order. The first armor-type item that has a shift
        // action ends the scan whether or not sneaking started, so at most one piece fires per
        // toggle. Stopping sneaking while holding an item with a shift action also reaches this
        // scan.
        for (org.bukkit.inventory.ItemStack stack : e.getPlayer().getInventory().getArmorContents()) {
            asNmsStack = CraftItemStack.asNMSCopy(stack);
            if (asNmsStack == null || asNmsStack.getTag() == null || asNmsStack.getTag().getString("icName") == null) {
                continue;
            }
            String name = asNmsStack.getTag().getString("icName");
            Item item = getItemsCore().getManager().getItemManager().getByName(name);
            if (item == null) {
                continue;
            }
            if (item.isArmor()) {
                if (item.getShiftAction() == null) {
                    continue;
                }
                if (e.isSneaking()) {
                    action.shifted(e.getPlayer(), name, e);
                }
                return;
            } else {
                continue;
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void drop(PlayerDropItemEvent e) {
        Action action = getItemsCore().getAction();
        // The stack of the dropped item entity is the one checked.
        ItemStack asNmsStack = CraftItemStack.asNMSCopy(e.getItemDrop().getItemStack());
        if (asNmsStack == null) {
            return;
        }
        if (asNmsStack.getTag() == null) {
            return;
        }
        if (asNmsStack.getTag().getString("icName") == null) {
            return;
        }

        String name = asNmsStack.getTag().getString("icName");
        Item item = getItemsCore().getManager().getItemManager().getByName(name);
        if (item == null) {
            return;
        }

        if (item.getDropAction() == null) {
            return;
        }

        // Cancelling keeps the item with the player. This happens only for items that have a drop
        // action, and before the script runs.
        e.setCancelled(true);
        action.dropped(e.getPlayer(), name, e);
    }

    @Override
    public org.bukkit.inventory.ItemStack createItem(Item item) {
        // item.getMaterial() must name a known Material, which load already checks for items read
        // from files.
        org.bukkit.inventory.ItemStack stack = new org.bukkit.inventory.ItemStack(Material.getMaterial(item.getMaterial()));
        ItemMeta meta = stack.getItemMeta();
        meta.setDisplayName(Chat.color(item.getFancyName()));
        List<String> lore = new ArrayList<>();
        // Each stat becomes one coloured lore line "fancyName: fancyValue"; for example,
        // "&cDamage" and "5" give a red "Damage: 5". An empty line then separates the stats from
        // the item's own lore, which is added as returned.
        for (Stat stat : item.getStats()) {
            lore.add(Chat.color(stat.getFancyName() + ": " + stat.getFancyValue()));
        }
        lore.add("");
        lore.addAll(item.getLore());
        meta.setLore(lore);
        stack.setItemMeta(meta);

        // The tags are written on an internal copy, and a Bukkit copy of that is returned. When
        // the copy has no tag yet, a new compound is created for the writes.
        ItemStack asNms = CraftItemStack.asNMSCopy(stack);
        NBTTagCompound nbtTagCompound = asNms.getTag();
        if (nbtTagCompound == null) {
            nbtTagCompound = new NBTTagCompound();
        }

        // Every handler here looks up icName. icId joins the item id and a random UUID with no
        // separator, so "sword" and "123e4567-e89b-12d3-a456-426614174000" give
        // "sword123e4567-e89b-12d3-a456-426614174000", and two stacks of the same item get
        // different ids.
        nbtTagCompound.setString("icName", item.getName());
        nbtTagCompound.setString("icId", item.getId() + UUID.randomUUID());
        nbtTagCompound.setInt("Unbreakable", 1);

        return CraftItemStack.asBukkitCopy(asNms);
    }

    @Override
    public void handleParticle(Location location, String enumParticleString, int speed, float amount) {
        // valueOf throws IllegalArgumentException when the string is not the exact name of a
        // constant.
        EnumParticle enumParticle = EnumParticle.valueOf(enumParticleString);
        World world = location.getWorld();

        // amount is a float, so the count rounds up: an amount of 2.5 runs for i = 0, 1 and 2 and
        // sends three packets.
        for (int i = 0; i < amount; i++) {
            // Each packet shows one particle at the exact point with zero offset. speed is used as
            // the particle speed, and the long-distance flag is set.
            PacketPlayOutWorldParticles particles = new PacketPlayOutWorldParticles(enumParticle, true, ((float)location.getX()), ((float)location.getY()), ((float)location.getZ()), 0, 0, 0, speed, 1);
            for (Player player : world.getPlayers()) {
                // Only players in the location's world who are closer than 25 blocks receive the
                // packet, and each of them gets the same packet object.
                if (player.getLocation().distance(location) < 25) {
                    ((CraftPlayer) player).getHandle().playerConnection.sendPacket(particles);
                }
            }
        }
    }

    @Override
    public String getId(org.bukkit.inventory.ItemStack stack) {
        ItemStack asNms = CraftItemStack.asNMSCopy(stack);
        if (asNms == null) {
            return null;
        }
        if (asNms.getTag() == null) {
            return null;
        }
        // Returns the stack's icId value, or null when the stack has no internal form or carries
        // no tag.
        return asNms.getTag().getString("icId");
    }

    @EventHandler
    public void onDamage(EntityDamageByEntityEvent e) {
        // Only player attackers count, so damage dealt by projectiles or mobs is ignored here.
        if (!(e.getDamager() instanceof Player)) {
            return;
        }
        Player player = (Player) e.getDamager();

        org.bukkit.inventory.ItemStack stack = player.getItemInHand();
        if (stack == null) {
            return;
        }
        if (stack.getType().equals(Material.AIR)) {
            return;
        }
        ItemStack asNms = CraftItemStack.asNMSCopy(stack);
        if (asNms == null) {
            return;
        }
        if (asNms.getTag() == null) {
            return;
        }

        if (asNms.getTag().getString("icName") == null) {
            return;
        }

        Item item = getItemsCore().getManager().getItemManager().getByName(asNms.getTag().getString("icName"));
        if (item == null) {
            return;
        }

        if (item.getDamageEvent() == null) {
            return;
        }

        // The values are put into the engine returned by getEngine right before the script runs,
        // so damageEvent sees this hit's core, attacker, victim, item, cause, damage, event and
        // api under fixed names.
        getItemsCore().getAction().getEngine().put("core", getItemsCore().getAction().getCore());
        getItemsCore().getAction().getEngine().put("attacker", e.getDamager());
        getItemsCore().getAction().getEngine().put("victim", e.getEntity());
        getItemsCore().getAction().getEngine().put("item", item);
        getItemsCore().getAction().getEngine().put("cause", e.getCause());
        getItemsCore().getAction().getEngine().put("damage", e.getDamage());
        getItemsCore().getAction().getEngine().put("event", e);
        getItemsCore().getAction().getEngine().put("api", ItemsCore.getItemsCoreAPI());
        // The damageEvent field is run directly, after getDamageEvent has confirmed that it is
        // set.
        item.damageEvent.run();
    }

    @EventHandler
    public void onSwap(PlayerSwapHandItemsEvent e) {
        Action action = getItemsCore().getAction();
        // getOffHandItem is the stack moving into the off hand, so only an item moved there
        // triggers swap.
        if (e.getOffHandItem() == null) {
            return;
        }
        ItemStack asNmsStack = CraftItemStack.asNMSCopy(e.getOffHandItem());
        if (asNmsStack == null) {
            return;
        }
        if (asNmsStack.getTag() == null) {
            return;
        }
        if (asNmsStack.getTag().getString("icName") == null) {
            return;
        }

        String name = asNmsStack.getTag().getString("icName");
        Item item = getItemsCore().getManager().getItemManager().getByName(name);
        if (item == null) {
            return;
        }

        if (item.getSwapAction() == null) {
            return;
        }
        action.swap(e.getPlayer(), name, e);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onShoot(ProjectileLaunchEvent e) {

        // A shooter can be a block or another non-living source; only living entities, players or
        // mobs, have a hand item to check.
        if (!(e.getEntity().getShooter() instanceof LivingEntity)) {
            return;
        }
        LivingEntity shooter = (LivingEntity) e.getEntity().getShooter();
        Action action = getItemsCore().getAction();
        // The shooter's hand item is what gets checked, so the action fires for projectiles
        // launched while that item is held.
        ItemStack asNmsStack = CraftItemStack.asNMSCopy(shooter.getEquipment().getItemInHand());
        if (asNmsStack == null) {
            return;
        }
        if (asNmsStack.getTag() == null) {
            return;
        }
        if (asNmsStack.getTag().getString("icName") == null) {
            return;
        }

        String name = asNmsStack.getTag().getString("icName");
        Item item = getItemsCore().getManager().getItemManager().getByName(name);
        if (item == null) {
            return;
        }

        if (item.getShootAction() == null) {
            return;
        }

        // shoot receives the LivingEntity, unlike the other actions here, which receive a Player.
        action.shoot(shooter, name, e);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPickup(PlayerPickupItemEvent e) {
        Action action = getItemsCore().getAction();
        // The stack of the item lying on the ground decides; the pickup itself is not cancelled
        // here.
        ItemStack asNmsStack = CraftItemStack.asNMSCopy(e.getItem().getItemStack());
        if (asNmsStack == null) {
            return;
        }
        if (asNmsStack.getTag() == null) {
            return;
        }
        if (asNmsStack.getTag().getString("icName") == null) {
            return;
        }

        String name = asNmsStack.getTag().getString("icName");
        Item item = getItemsCore().getManager().getItemManager().getByName(name);
        if (item == null) {
            return;
        }

        if (item.getPickupAction() == null) {
            return;
        }
        action.pickup(e.getPlayer(), name, e);

    }
}
