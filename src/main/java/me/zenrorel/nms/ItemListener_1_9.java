/*
 * Bridges Bukkit events on a 1.9 server to the plugin's per-item actions. Each listener converts
 * the relevant Bukkit stack to an NMS copy, reads the "icName" string from its NBT tag and looks
 * up the Item by that name. When the item defines the matching action, the listener hands the
 * player or shooter, the name and the event to the shared Action object. createItem writes the
 * "icName" and "icId" tags that these listeners and getId later read, so only stacks carrying
 * those tags are recognised. handleParticle sends raw particle packets to nearby players.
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

import net.minecraft.server.v1_9_R2.EnumParticle;
import net.minecraft.server.v1_9_R2.ItemStack;
import net.minecraft.server.v1_9_R2.NBTTagCompound;
import net.minecraft.server.v1_9_R2.PacketPlayOutWorldParticles;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_9_R2.inventory.CraftItemStack;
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

// Handles the event listening for 1.9
public class ItemListener_1_9 extends NMSAccess implements Listener {

    /**
     * Registration happens here, so building an instance is enough to start receiving events;
     * building a second instance would register it too, and each action would then run twice per
     * event.
     */
    public ItemListener_1_9(ItemsCore instance) {
        super(instance);
        Bukkit.getServer().getPluginManager().registerEvents(this, instance);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void interact(PlayerInteractEvent e) {
        Action action = getItemsCore().getAction();
        ItemStack nmsStack = CraftItemStack.asNMSCopy(e.getItem());
        if (nmsStack == null) {
            return;
        }
        // Stacks without an NBT tag cannot carry "icName", so ordinary vanilla items stop here.
        if (nmsStack.getTag() == null) {
            return;
        }
        if (nmsStack.getTag().getString("icName") == null) {
            return;
        }
        String name = nmsStack.getTag().getString("icName");
        // A null result means the tag names an item that the item manager does not know, so
        // nothing is dispatched.
        Item item = getItemsCore().getManager().getItemManager().getByName(name);
        if (item == null) {
            return;
        }
        // Only one of the four checks can match a given event. The boolean argument is true for
        // block clicks and false for air clicks. Sneaking selects the shifted handler only when
        // the item defines a left or right shift action, so a player who sneaks and right-clicks a
        // block with an item lacking a right-shift action gets rightClicked(player, name, true,
        // e).
        if (e.getAction().equals(org.bukkit.event.block.Action.LEFT_CLICK_AIR)) {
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

    /**
     * The event fires both when sneaking starts and when it stops. The held item is tried first: a
     * non-armor item with a shift action, while sneaking is starting, triggers shifted and ends
     * the method. In every other case, including sneak release, the armor slots are scanned.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void toggleSneak(PlayerToggleSneakEvent e) {
        Action action = getItemsCore().getAction();
        ItemStack nmsStack = CraftItemStack.asNMSCopy(e.getPlayer().getItemInHand());
        if (nmsStack != null && nmsStack.getTag() != null && nmsStack.getTag().getString("icName") != null) {
            String name = nmsStack.getTag().getString("icName");
            Item item = getItemsCore().getManager().getItemManager().getByName(name);
            if (item != null && !item.isArmor() && item.getShiftAction() != null && e.isSneaking()) {
                action.shifted(e.getPlayer(), name, e);
                return;
            }
        }
        // Armor entries are skipped unless their item is marked as armor and defines a shift
        // action, so a weapon worn in a helmet slot does nothing here.
        for (org.bukkit.inventory.ItemStack armor : e.getPlayer().getInventory().getArmorContents()) {
            nmsStack = CraftItemStack.asNMSCopy(armor);
            if (nmsStack != null && nmsStack.getTag() != null && nmsStack.getTag().getString("icName") != null) {
                String name = nmsStack.getTag().getString("icName");
                Item item = getItemsCore().getManager().getItemManager().getByName(name);
                if (item == null || !item.isArmor()) {
                    continue;
                }
                if (item.getShiftAction() == null) {
                    continue;
                }
                if (e.isSneaking()) {
                    action.shifted(e.getPlayer(), name, e);
                }
                // Returning after the first qualifying piece means only one armor shift action
                // runs per toggle, even when several such pieces are worn. On sneak release the
                // method returns without calling anything.
                return;
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void drop(PlayerDropItemEvent e) {
        Action action = getItemsCore().getAction();
        ItemStack nmsStack = CraftItemStack.asNMSCopy(e.getItemDrop().getItemStack());
        if (nmsStack == null) {
            return;
        }
        if (nmsStack.getTag() == null) {
            return;
        }
        if (nmsStack.getTag().getString("icName") == null) {
            return;
        }
        String name = nmsStack.getTag().getString("icName");
        Item item = getItemsCore().getManager().getItemManager().getByName(name);
        if (item == null) {
            return;
        }
        if (item.getDropAction() == null) {
            return;
        }
        // Cancelling keeps the stack in the player's inventory and runs the drop action instead.
        // Items without a drop action fall through earlier and drop normally.
        e.setCancelled(true);
        action.dropped(e.getPlayer(), name, e);
    }

    @Override
    public org.bukkit.inventory.ItemStack createItem(Item i) {
        // Material.getMaterial looks the material up by the item's configured name string.
        org.bukkit.inventory.ItemStack item = new org.bukkit.inventory.ItemStack(Material.getMaterial(i.getMaterial()));
        ItemMeta im = item.getItemMeta();
        im.setDisplayName(Chat.color(i.getFancyName()));
        // Lore is built as one colour-translated "name: value" line per stat, then a blank line,
        // then the item's own lore lines as given. For example, a single stat Damage 5 gives
        // "Damage: 5", "", then the configured lore.
        List<String> lore = new ArrayList<>();
        for (Stat s : i.getStats()) {
            lore.add(Chat.color(s.getFancyName() + ": " + s.getFancyValue()));
        }
        lore.add("");
        lore.addAll(i.getLore());
        im.setLore(lore);
        // Meta must be applied before the NMS copy is taken, because the tags below are written
        // onto that copy and the method returns a Bukkit copy of it.
        item.setItemMeta(im);
        ItemStack nmsStack = CraftItemStack.asNMSCopy(item);
        NBTTagCompound compound = nmsStack.getTag();
        // A stack whose copy has no tag gets a fresh compound attached, so the setString calls
        // below have somewhere to write.
        if (compound == null) {
            compound = new NBTTagCompound();
            nmsStack.setTag(compound);
        }
        compound.setString("icName", i.getName());
        // The item id is concatenated with a random UUID and no separator, so two stacks created
        // from the same definition get different icId values. getId returns this string.
        compound.setString("icId", i.getId() + UUID.randomUUID());
        // Setting Unbreakable to 1 stops the stack from losing durability.
        compound.setInt("Unbreakable", 1);
        return CraftItemStack.asBukkitCopy(nmsStack);
    }

    @Override
    public void handleParticle(Location loc, String particle, int speed, float amount) {
        // EnumParticle.valueOf throws IllegalArgumentException when the name matches no constant.
        EnumParticle ePart = EnumParticle.valueOf(particle);
        World world = loc.getWorld();
        // Because amount is a float compared against an int counter, a fractional amount rounds
        // up. An amount of 2.5 sends three packets (i = 0, 1, 2).
        for (int i = 0; i < amount; i++) {
            // Offsets are zero and the count is 1, so each packet shows one particle exactly at
            // loc, with speed passed through as the particle speed.
            PacketPlayOutWorldParticles packet = new PacketPlayOutWorldParticles(ePart, true, (float) loc.getX(), (float) loc.getY(), (float) loc.getZ(), 0, 0, 0, speed, 1);
            for (Player p : world.getPlayers()) {
                // Only players in the same world and strictly closer than 25 blocks receive the
                // packet.
                if (p.getLocation().distance(loc) < 25) {
                    ((org.bukkit.craftbukkit.v1_9_R2.entity.CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
                }
            }
        }
    }

    @Override
    public String getId(org.bukkit.inventory.ItemStack item) {
        ItemStack iS = CraftItemStack.asNMSCopy(item);
        // Null is returned both when the stack has no NMS copy and when the copy has no tag.
        // Otherwise the result is the "icId" string stored by createItem.
        if (iS == null) {
            return null;
        }
        if (iS.getTag() == null) {
            return null;
        }
        return iS.getTag().getString("icId");
    }

    /**
     * This handler runs at default priority, unlike the other listeners here. Only direct player
     * hits count, so a projectile fired by a player is not a Player damager and is ignored.
     */
    @EventHandler
    public void onDamage(EntityDamageByEntityEvent e) {
        if (!(e.getDamager() instanceof Player)) {
            return;
        }
        Player damager = (Player) e.getDamager();
        org.bukkit.inventory.ItemStack item = damager.getItemInHand();
        if (item == null) {
            return;
        }
        // Empty hands are filtered out before conversion, so air never reaches the NBT lookups.
        if (item.getType().equals(Material.AIR)) {
            return;
        }
        ItemStack nmsStack = CraftItemStack.asNMSCopy(item);
        if (nmsStack == null) {
            return;
        }
        if (nmsStack.getTag() == null) {
            return;
        }
        if (nmsStack.getTag().getString("icName") == null) {
            return;
        }
        Item iC = getItemsCore().getManager().getItemManager().getByName(nmsStack.getTag().getString("icName"));
        if (iC == null) {
            return;
        }
        if (iC.getDamageEvent() == null) {
            return;
        }
        // The bindings are written into the shared script engine right before the damage script
        // runs, so the script reads this event's attacker, victim, cause and damage. Each hit
        // overwrites the values left by the previous one.
        getItemsCore().getAction().getEngine().put("core", getItemsCore().getAction().getCore());
        getItemsCore().getAction().getEngine().put("attacker", e.getDamager());
        getItemsCore().getAction().getEngine().put("victim", e.getEntity());
        getItemsCore().getAction().getEngine().put("item", iC);
        getItemsCore().getAction().getEngine().put("cause", e.getCause());
        getItemsCore().getAction().getEngine().put("damage", e.getDamage());
        getItemsCore().getAction().getEngine().put("event", e);
        getItemsCore().getAction().getEngine().put("api", ItemsCore.getItemsCoreAPI());
        iC.damageEvent.run();
    }

    @EventHandler
    public void onSwap(PlayerSwapHandItemsEvent e) {
        Action action = getItemsCore().getAction();
        // getOffHandItem is the stack that will sit in the off hand after the swap, so the swap
        // action is keyed to the item leaving the main hand. The event itself is not cancelled
        // here.
        if (e.getOffHandItem() == null) {
            return;
        }
        ItemStack nmsStack = CraftItemStack.asNMSCopy(e.getOffHandItem());
        if (nmsStack == null) {
            return;
        }
        if (nmsStack.getTag() == null) {
            return;
        }
        if (nmsStack.getTag().getString("icName") == null) {
            return;
        }
        String name = nmsStack.getTag().getString("icName");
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
        // Dispensers and other non-living sources have no held item
        if (!(e.getEntity().getShooter() instanceof LivingEntity)) {
            return;
        }
        // The shooter may be any living entity, including mobs, so the shoot action receives a
        // LivingEntity rather than a Player. The item is read from the shooter's main-hand
        // equipment.
        LivingEntity shooter = (LivingEntity) e.getEntity().getShooter();
        Action action = getItemsCore().getAction();
        ItemStack nmsStack = CraftItemStack.asNMSCopy(shooter.getEquipment().getItemInHand());
        if (nmsStack == null) {
            return;
        }
        if (nmsStack.getTag() == null) {
            return;
        }
        if (nmsStack.getTag().getString("icName") == null) {
            return;
        }
        String name = nmsStack.getTag().getString("icName");
        Item item = getItemsCore().getManager().getItemManager().getByName(name);
        if (item == null) {
            return;
        }
        if (item.getShootAction() == null) {
            return;
        }
        action.shoot(shooter, name, e);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPickup(PlayerPickupItemEvent e) {
        // The pickup action runs on the picked-up stack while the event is still uncancelled here,
        // so the item still enters the inventory unless the action cancels it.
        Action action = getItemsCore().getAction();
        ItemStack nmsStack = CraftItemStack.asNMSCopy(e.getItem().getItemStack());
        if (nmsStack == null) {
            return;
        }
        if (nmsStack.getTag() == null) {
            return;
        }
        if (nmsStack.getTag().getString("icName") == null) {
            return;
        }
        String name = nmsStack.getTag().getString("icName");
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
