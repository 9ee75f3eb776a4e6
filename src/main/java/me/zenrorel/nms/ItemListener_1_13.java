/*
 * Connects custom items to Bukkit player events on a 1.13 server by reading a string tag called
 * "icName" from each stack's NBT data, looking the item up by that name and handing the event to
 * the shared Action dispatcher or the item's damage script. Most handlers follow the same path:
 * convert the Bukkit stack to an NMS copy, check that the tag exists, resolve the item, check that
 * it defines the relevant action, then dispatch. createItem writes the "icName" and "icId" tags
 * that the handlers and getId read back later. handleParticle and getParticleByName send particle
 * packets directly to nearby players.
 */
package me.zenrorel.nms;

import java.util.UUID;

import me.zenrorel.itemscore.ItemsCore;
import me.zenrorel.itemscore.item.Item;
import me.zenrorel.itemscore.item.actions.Action;
import me.zenrorel.itemscore.nms.NMSAccess;
import me.zenrorel.itemscore.utils.Chat;

import net.minecraft.server.v1_13_R2.IRegistry;
import net.minecraft.server.v1_13_R2.ItemStack;
import net.minecraft.server.v1_13_R2.MinecraftKey;
import net.minecraft.server.v1_13_R2.NBTTagCompound;
import net.minecraft.server.v1_13_R2.PacketPlayOutWorldParticles;
import net.minecraft.server.v1_13_R2.Particle;
import net.minecraft.server.v1_13_R2.ParticleParam;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_13_R2.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_13_R2.inventory.CraftItemStack;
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

public class ItemListener_1_13 extends NMSAccess implements Listener {

    /**
     * Building this object also registers it for events, so each instance that is created receives
     * every event once; creating a second instance would make each action run twice.
     */
    public ItemListener_1_13(ItemsCore core) {
        super(core);
        Bukkit.getServer().getPluginManager().registerEvents(this, core);
    }

    /**
     * HIGHEST priority makes this run after handlers registered at LOWEST through HIGH. The four
     * branches pass true for clicks on a block and false for clicks in air. A PHYSICAL action
     * matches none of them and dispatches nothing.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void interact(PlayerInteractEvent e) {

        Action action = getItemsCore().getAction();

        ItemStack nmsStack = CraftItemStack.asNMSCopy(e.getItem());

        if (nmsStack == null)
            return;
        if (nmsStack.getTag() == null)
            return;
        if (nmsStack.getTag().getString("icName") == null)
            return;

        String name = nmsStack.getTag().getString("icName");
        Item item = getItemsCore().getManager().getItemManager().getByName(name);

        if (item == null)
            return;

        if (e.getAction().equals(org.bukkit.event.block.Action.LEFT_CLICK_AIR)) {
                // The sneaking variant is chosen only when the item defines a left-sneak action;
                // otherwise a sneaking player falls through to the plain click.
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
     * The held item is checked first, then the worn armor. A held non-armor item with a shift
     * action consumes the event only while sneaking starts. When sneaking stops, the held item is
     * passed over and the armor loop still runs.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void toggleSneak(PlayerToggleSneakEvent e) {

        Action action = getItemsCore().getAction();

        ItemStack nmsStack = CraftItemStack.asNMSCopy(e.getPlayer().getItemInHand());

        if (nmsStack != null && nmsStack.getTag() != null && nmsStack.getTag().getString("icName") != null) {
            String name = nmsStack.getTag().getString("icName");
            Item item = getItemsCore().getManager().getItemManager().getByName(name);
            // The isArmor check keeps a held armor item from firing here; armor only triggers its
            // shift action while worn, through the loop below.
            if (item != null && !item.isArmor() && item.getShiftAction() != null && e.isSneaking()) {
                action.shifted(e.getPlayer(), name, e);
                return;
            }
        }

        // The armor slots are scanned in the order getArmorContents returns them, and empty slots
        // are skipped by the tag checks.
        for (org.bukkit.inventory.ItemStack armor : e.getPlayer().getInventory().getArmorContents()) {
            nmsStack = CraftItemStack.asNMSCopy(armor);

            if (nmsStack == null || nmsStack.getTag() == null || nmsStack.getTag().getString("icName") == null)
                continue;

            String name = nmsStack.getTag().getString("icName");

            Item item = getItemsCore().getManager().getItemManager().getByName(name);

            if (item != null && item.isArmor()) {
                if (item.getShiftAction() == null)
                    continue;
                // Standing up still ends the search at this piece, but nothing is dispatched,
                // because e.isSneaking() is false then.
                if (e.isSneaking())
                    action.shifted(e.getPlayer(), name, e);
                // the first item armor piece with a shift action ends the search
                return;
            }
        }

    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void drop(PlayerDropItemEvent e) {

        Action action = getItemsCore().getAction();

        ItemStack nmsStack = CraftItemStack.asNMSCopy(e.getItemDrop().getItemStack());

        if (nmsStack == null)
            return;
        if (nmsStack.getTag() == null)
            return;
        if (nmsStack.getTag().getString("icName") == null)
            return;

        String name = nmsStack.getTag().getString("icName");
        Item item = getItemsCore().getManager().getItemManager().getByName(name);

        if (item == null)
            return;

        if (item.getDropAction() == null)
            return;

        // The drop is cancelled before dispatch, so an item that has a drop action stays with the
        // player and the action decides what happens next.
        e.setCancelled(true);

        action.dropped(e.getPlayer(), name, e);
    }

    @Override
    public org.bukkit.inventory.ItemStack createItem(Item item) {
        // Material.getMaterial returns null for an unknown name, and the ItemStack constructor is
        // then handed that null.
        org.bukkit.inventory.ItemStack bukkitStack = new org.bukkit.inventory.ItemStack(Material.getMaterial(item.getMaterial()));

        ItemMeta meta = bukkitStack.getItemMeta();
        meta.setDisplayName(Chat.color(item.getFancyName()));
        meta.setLore(item.getLore());
        bukkitStack.setItemMeta(meta);

        // The NMS copy is taken after the meta is applied, so its tag already carries the display
        // name and lore, and the custom keys are added to that same compound.
        ItemStack nmsStack = CraftItemStack.asNMSCopy(bukkitStack);
        NBTTagCompound tag = nmsStack.getTag();
        if (tag == null) {
            tag = new NBTTagCompound();
            nmsStack.setTag(tag);
        }
        tag.setString("icName", item.getName());
        // A random UUID is appended to the item id, so two stacks made from the same Item get
        // different icId values. For example, id "sword" gives "sword" followed by a 36-character
        // UUID string.
        tag.setString("icId", item.getId() + UUID.randomUUID());
        tag.setInt("Unbreakable", 1);

        // The stack is converted back to Bukkit form, so callers receive a stack that carries the
        // custom tags.
        return CraftItemStack.asBukkitCopy(nmsStack);
    }

    @Override
    public void handleParticle(Location location, String enumParticleString, int speed, float amount) {
        World world = location.getWorld();

        for (int i = 0; i < amount; ++i) {
            // Each packet has zero offsets, uses speed as its data value and has a count of 1. The
            // particle is looked up again on every iteration, so an unknown name throws on the
            // first pass.
            PacketPlayOutWorldParticles particle = new PacketPlayOutWorldParticles((ParticleParam) this.getParticleByName(enumParticleString), true, (float) location.getX(), (float) location.getY(), (float) location.getZ(), 0, 0, 0, speed, 1);

            for (Player player : world.getPlayers()) {
                // Only players in the location's world and strictly closer than 25 blocks receive
                // the packet.
                if (player.getLocation().distance(location) < 25) {
                    ((CraftPlayer) player).getHandle().playerConnection.sendPacket(particle);
                }
            }
        }
    }

    /**
     * The name is resolved through the particle registry as a MinecraftKey, so a bare name such as
     * "flame" is read in the default minecraft namespace. The cast to T is unchecked, and the
     * result is cast to ParticleParam at the call site.
     */
    private <T extends Particle<?>> T getParticleByName(String name) {
        T particle = (T) IRegistry.PARTICLE_TYPE.get(new MinecraftKey(name));
        if (particle == null) {
            throw new IllegalStateException("Invalid or unknown particle type: " + name);
        }
        return particle;
    }

    @Override
    public String getId(org.bukkit.inventory.ItemStack stack) {
        ItemStack nmsStack = CraftItemStack.asNMSCopy(stack);

        if (nmsStack == null)
            return null;
        if (nmsStack.getTag() == null)
            return null;
        return nmsStack.getTag().getString("icId");
    }

    /**
     * Runs at default priority, unlike the HIGHEST handlers, and reacts only when the damager is a
     * player holding a non-air item.
     */
    @EventHandler
    public void onDamage(EntityDamageByEntityEvent e){
        if(!(e.getDamager() instanceof Player)){
            return;
        }

        Player player = (Player) e.getDamager();


        org.bukkit.inventory.ItemStack stack = player.getItemInHand();

        if(stack == null){
            return;
        }
        if(stack.getType().equals(Material.AIR)){
            return;
        }

        ItemStack nmsStack = CraftItemStack.asNMSCopy(stack);

        if(nmsStack == null){
            return;
        }

        if(nmsStack.getTag() == null){
            return;
        }

        if(nmsStack.getTag().getString("icName") == null){
            return;
        }

        Item item = getItemsCore().getManager().getItemManager().getByName(nmsStack.getTag().getString("icName"));
        if(item == null){
            return;
        }
        if(item.getDamageEvent() == null){
            return;
        }
        // The script engine is shared, so these bindings overwrite the previous event's values.
        // They must be set before damageEvent.run() so the script sees the current attacker,
        // victim, damage and event.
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

    @EventHandler
    public void onSwap(PlayerSwapHandItemsEvent e){
        Action action = getItemsCore().getAction();

        // getOffHandItem is the stack that is about to move into the off hand, which is the one
        // leaving the main hand. The event is not cancelled here; swap receives it and decides.
        if(e.getOffHandItem() == null){
            return;
        }

        ItemStack nmsStack = CraftItemStack.asNMSCopy(e.getOffHandItem());

        if (nmsStack == null)
            return;
        if (nmsStack.getTag() == null)
            return;
        if (nmsStack.getTag().getString("icName") == null)
            return;

        String name = nmsStack.getTag().getString("icName");
        Item item = getItemsCore().getManager().getItemManager().getByName(name);

        if (item == null)
            return;

        if(item.getSwapAction() == null){
            return;
        }

        action.swap(e.getPlayer(), name, e);

    }

    /**
     * Any living entity can trigger this, not only players. The item is read from the shooter's
     * main-hand equipment, so a bow fired from the off hand is not matched.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onShoot(ProjectileLaunchEvent e){
        if (!(e.getEntity().getShooter() instanceof LivingEntity))
            return;

        LivingEntity shooter = (LivingEntity) e.getEntity().getShooter();

        Action action = getItemsCore().getAction();

        ItemStack nmsStack = CraftItemStack.asNMSCopy(shooter.getEquipment().getItemInHand());

        if (nmsStack == null)
            return;
        if (nmsStack.getTag() == null)
            return;
        if (nmsStack.getTag().getString("icName") == null)
            return;

        String name = nmsStack.getTag().getString("icName");
        Item item = getItemsCore().getManager().getItemManager().getByName(name);

        if (item == null)
            return;

        if (item.getShootAction() == null)
            return;

        action.shoot(shooter, name, e);

    }

    /**
     * Unlike drop, this handler does not cancel the event itself; cancelling or changing the
     * pickup is left to the pickup action, which receives the event.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPickup(PlayerPickupItemEvent e){
        Action action = getItemsCore().getAction();

        ItemStack nmsStack = CraftItemStack.asNMSCopy(e.getItem().getItemStack());

        if (nmsStack == null)
            return;
        if (nmsStack.getTag() == null)
            return;
        if (nmsStack.getTag().getString("icName") == null)
            return;

        String name = nmsStack.getTag().getString("icName");
        Item item = getItemsCore().getManager().getItemManager().getByName(name);

        if (item == null)
            return;

        if (item.getPickupAction() == null)
            return;

        action.pickup(e.getPlayer(), name, e);
    }

}
