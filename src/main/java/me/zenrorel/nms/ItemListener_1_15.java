/*
 * Turns plugin-made items into event triggers for this server version: every handler copies the
 * relevant Bukkit stack to its native form, reads the "icName" string tag that createItem wrote,
 * and looks up the item definition by that name. When the definition has an action for the event,
 * the handler forwards the player, name and event to the shared Action object, or for damage to
 * the shared script engine. createItem tags each new stack with its name, a per-stack id and
 * unbreakability, and getId reads that id back. handleParticle sends particle packets straight to
 * players near a location, resolving the particle from a fixed table of names.
 */
package me.zenrorel.nms;

import java.util.UUID;

import me.zenrorel.itemscore.ItemsCore;
import me.zenrorel.itemscore.item.Item;
import me.zenrorel.itemscore.item.actions.Action;
import me.zenrorel.itemscore.nms.NMSAccess;
import me.zenrorel.itemscore.utils.Chat;

import net.minecraft.server.v1_15_R1.ItemStack;
import net.minecraft.server.v1_15_R1.NBTTagCompound;
import net.minecraft.server.v1_15_R1.PacketPlayOutWorldParticles;
import net.minecraft.server.v1_15_R1.Particle;
import net.minecraft.server.v1_15_R1.ParticleParam;
import net.minecraft.server.v1_15_R1.Particles;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_15_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_15_R1.inventory.CraftItemStack;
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

/**
 * Implements the version-specific hooks declared by NMSAccess (createItem, handleParticle, getId)
 * next to the event handlers, so the native tag layout is written and read in one class.
 */
public class ItemListener_1_15 extends NMSAccess implements Listener {

	public ItemListener_1_15(ItemsCore itemsCore) {
		super(itemsCore);
		// Registration happens in the constructor, so building the object is enough to start
		// receiving events, and each further construction registers another set of handlers.
		Bukkit.getServer().getPluginManager().registerEvents(this, itemsCore);
	}

	/**
	 * HIGHEST priority makes this run after lower-priority listeners; the handler never checks
	 * isCancelled, so it also fires for events already cancelled.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void interact(PlayerInteractEvent e) {
		Action action = getItemsCore().getAction();
		ItemStack it = CraftItemStack.asNMSCopy(e.getItem());
		if (it == null)
			return;
		if (it.getTag() == null)
			return;
		if (it.getTag().getString("icName") == null)
			return;
		String name = it.getTag().getString("icName");
		Item item = getItemsCore().getManager().getItemManager().getByName(name);
		if (item == null)
			return;
		// Only the four click kinds below dispatch; any other action, such as physical presses,
		// calls nothing. Sneaking picks the shifted variant only when the item defines that
		// variant, so a sneaking right-click on a block with no right-shift action calls
		// rightClicked(player, name, true, e). The third argument is true for block clicks and
		// false for air clicks.
		if (e.getAction().equals(org.bukkit.event.block.Action.LEFT_CLICK_AIR)) {
			if (e.getPlayer().isSneaking() && item.getLeftSAction() != null)
				action.leftShifted(e.getPlayer(), name, false, e);
			else
				action.leftClicked(e.getPlayer(), name, false, e);
		}
		if (e.getAction().equals(org.bukkit.event.block.Action.LEFT_CLICK_BLOCK)) {
			if (e.getPlayer().isSneaking() && item.getLeftSAction() != null)
				action.leftShifted(e.getPlayer(), name, true, e);
			else
				action.leftClicked(e.getPlayer(), name, true, e);
		}
		if (e.getAction().equals(org.bukkit.event.block.Action.RIGHT_CLICK_AIR)) {
			if (e.getPlayer().isSneaking() && item.getRightSAction() != null)
				action.rightShifted(e.getPlayer(), name, false, e);
			else
				action.rightClicked(e.getPlayer(), name, false, e);
		}
		if (e.getAction().equals(org.bukkit.event.block.Action.RIGHT_CLICK_BLOCK)) {
			if (e.getPlayer().isSneaking() && item.getRightSAction() != null)
				action.rightShifted(e.getPlayer(), name, true, e);
			else
				action.rightClicked(e.getPlayer(), name, true, e);
		}
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void toggleSneak(PlayerToggleSneakEvent e) {
		Action action = getItemsCore().getAction();
		// The held item is checked before any armor and wins when it is a non-armor item with a
		// shift action, but only when the player starts sneaking; on release it falls through to
		// the armor loop.
		ItemStack it = CraftItemStack.asNMSCopy(e.getPlayer().getItemInHand());
		if (it != null && it.getTag() != null && it.getTag().getString("icName") != null) {
			String name = it.getTag().getString("icName");
			Item item = getItemsCore().getManager().getItemManager().getByName(name);
			if (item != null && !item.isArmor() && item.getShiftAction() != null && e.isSneaking()) {
				action.shifted(e.getPlayer(), name, e);
				return;
			}
		}
		// The first item armor piece with a shift action ends the search
		for (org.bukkit.inventory.ItemStack armorStack : e.getPlayer().getInventory().getArmorContents()) {
			it = CraftItemStack.asNMSCopy(armorStack);
			if (it != null) {
				if (it.getTag() != null) {
					if (it.getTag().getString("icName") != null) {
						String name = it.getTag().getString("icName");
						Item item = getItemsCore().getManager().getItemManager().getByName(name);
						if (item != null && item.isArmor()) {
							// Armor without a shift action is skipped rather than ending the loop,
							// so a later armor piece can still trigger.
							if (item.getShiftAction() == null)
								continue;
							if (e.isSneaking())
								action.shifted(e.getPlayer(), name, e);
							// Returns even when the player is standing up, so releasing sneak
							// never reaches later armor pieces and at most one armor action runs
							// per toggle.
							return;
						}
					}
				}
			}
		}
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void drop(PlayerDropItemEvent e) {
		Action action = getItemsCore().getAction();
		ItemStack it = CraftItemStack.asNMSCopy(e.getItemDrop().getItemStack());
		if (it == null)
			return;
		if (it.getTag() == null)
			return;
		if (it.getTag().getString("icName") == null)
			return;
		String name = it.getTag().getString("icName");
		Item item = getItemsCore().getManager().getItemManager().getByName(name);
		if (item == null)
			return;
		if (item.getDropAction() == null)
			return;
		// The drop is cancelled only for items that define a drop action, and before the action
		// runs, so the action sees a cancelled event.
		e.setCancelled(true);
		action.dropped(e.getPlayer(), name, e);
	}

	@Override
	public org.bukkit.inventory.ItemStack createItem(Item item) {
		// The material is looked up by the item's configured material name; the display name is
		// colour-translated through Chat before the meta is stored.
		org.bukkit.inventory.ItemStack bukkitStack = new org.bukkit.inventory.ItemStack(Material.getMaterial(item.getMaterial()));
		ItemMeta itemMeta = bukkitStack.getItemMeta();
		itemMeta.setDisplayName(Chat.color(item.getFancyName()));
		itemMeta.setLore(item.getLore());
		bukkitStack.setItemMeta(itemMeta);
		// The tags are written on the native copy and the result converted back, because these
		// keys are set through the native compound here.
		ItemStack it = CraftItemStack.asNMSCopy(bukkitStack);
		NBTTagCompound nbtTagCompound = it.getTag();
		// A stack that carries meta may already have a compound; a new one is made only when none
		// exists, so the display name and lore written above survive.
		if (nbtTagCompound == null) {
			nbtTagCompound = new NBTTagCompound();
			it.setTag(nbtTagCompound);
		}
		nbtTagCompound.setString("icName", item.getName());
		// The item id is joined directly to a random UUID's text, so two stacks of the same item
		// get different "icId" values that getId can tell apart.
		nbtTagCompound.setString("icId", item.getId() + UUID.randomUUID());
		nbtTagCompound.setInt("Unbreakable", 1);
		return CraftItemStack.asBukkitCopy(it);
	}

	@Override
	public void handleParticle(Location loc, String type, int speed, float amount) {
		World world = loc.getWorld();
		// The bound is a float, so a fractional amount rounds up: with amount 2.5 the loop runs
		// for i = 0, 1 and 2 and sends three packets. Each packet asks for one particle at the
		// exact location, with zero offsets and speed as the packet's speed.
		for (int i = 0; i < amount; ++i) {
			// An unknown type name throws here.
			PacketPlayOutWorldParticles particles = new PacketPlayOutWorldParticles((ParticleParam) getParticleByName(type), true, (float) loc.getX(), (float) loc.getY(), (float) loc.getZ(), 0.0f, 0.0f, 0.0f, speed, 1);
			for (Player player : world.getPlayers()) {
				// Players at 25 blocks or more are skipped, and only players in the location's own
				// world are iterated.
				if (player.getLocation().distance(loc) >= 25.0)
					continue;
				((CraftPlayer) player).getHandle().playerConnection.sendPacket(particles);
			}
		}
	}

	/**
	 * Names are lowercased first, so configured names match in any case. Any name not listed
	 * is refused.
	 */
	private <T extends Particle> T getParticleByName(String name) {
		name = name.toLowerCase();
		switch (name) {
			case "crit" : {
				return (T) Particles.CRIT;
			}
			case "item_snowball" : {
				return (T) Particles.ITEM_SNOWBALL;
			}
			case "item_slime" : {
				return (T) Particles.ITEM_SLIME;
			}
			case "item" : {
				return (T) Particles.ITEM;
			}
			case "block" : {
				return (T) Particles.BLOCK;
			}
			case "dust" : {
				return (T) Particles.DUST;
			}
			case "falling_dust" : {
				return (T) Particles.FALLING_DUST;
			}
			case "dragon_breath" : {
				return (T) Particles.DRAGON_BREATH;
			}
			case "end_rod" : {
				return (T) Particles.END_ROD;
			}
			case "damage_indicator" : {
				return (T) Particles.DAMAGE_INDICATOR;
			}
			case "sweep_attack" : {
				return (T) Particles.SWEEP_ATTACK;
			}
			case "falling_lava" : {
				return (T) Particles.FALLING_LAVA;
			}
			case "landing_lava" : {
				return (T) Particles.LANDING_LAVA;
			}
			case "dripping_lava" : {
				return (T) Particles.DRIPPING_LAVA;
			}
			case "falling_water" : {
				return (T) Particles.FALLING_WATER;
			}
			case "dripping_water" : {
				return (T) Particles.DRIPPING_WATER;
			}
			case "underwater" : {
				return (T) Particles.UNDERWATER;
			}
			case "splash" : {
				return (T) Particles.SPLASH;
			}
			case "witch" : {
				return (T) Particles.WITCH;
			}
			case "bubble_pop" : {
				return (T) Particles.BUBBLE_POP;
			}
			case "current_down" : {
				return (T) Particles.CURRENT_DOWN;
			}
			case "bubble_column_up" : {
				return (T) Particles.BUBBLE_COLUMN_UP;
			}
			case "nautilus" : {
				return (T) Particles.NAUTILUS;
			}
			case "dolphin" : {
				return (T) Particles.DOLPHIN;
			}
			case "campfire_cosy_smoke" : {
				return (T) Particles.CAMPFIRE_COSY_SMOKE;
			}
			case "campfire_signal_smoke" : {
				return (T) Particles.CAMPFIRE_SIGNAL_SMOKE;
			}
			case "composter" : {
				return (T) Particles.COMPOSTER;
			}
			case "flash" : {
				return (T) Particles.FLASH;
			}
			case "fishing" : {
				return (T) Particles.FISHING;
			}
			case "effect" : {
				return (T) Particles.EFFECT;
			}
			case "entity_effect" : {
				return (T) Particles.ENTITY_EFFECT;
			}
			case "enchanted_hit" : {
				return (T) Particles.ENCHANTED_HIT;
			}
			case "enchant" : {
				return (T) Particles.ENCHANT;
			}
			case "portal" : {
				return (T) Particles.PORTAL;
			}
			case "bubble" : {
				return (T) Particles.BUBBLE;
			}
			case "smoke" : {
				return (T) Particles.SMOKE;
			}
			case "large_smoke" : {
				return (T) Particles.LARGE_SMOKE;
			}
			case "spit" : {
				return (T) Particles.SPIT;
			}
			case "explosion" : {
				return (T) Particles.EXPLOSION;
			}
			case "explosion_emitter" : {
				return (T) Particles.EXPLOSION_EMITTER;
			}
			case "lava" : {
				return (T) Particles.LAVA;
			}
			case "flame" : {
				return (T) Particles.FLAME;
			}
			case "cloud" : {
				return (T) Particles.CLOUD;
			}
			case "note" : {
				return (T) Particles.NOTE;
			}
			case "heart" : {
				return (T) Particles.HEART;
			}
			case "happy_villager" : {
				return (T) Particles.HAPPY_VILLAGER;
			}
			case "instant_effect" : {
				return (T) Particles.INSTANT_EFFECT;
			}
			case "totem_of_undying" : {
				return (T) Particles.TOTEM_OF_UNDYING;
			}
			case "squid_ink" : {
				return (T) Particles.SQUID_INK;
			}
			case "elder_guardian" : {
				return (T) Particles.ELDER_GUARDIAN;
			}
			case "sneeze" : {
				return (T) Particles.SNEEZE;
			}
			case "mycelium" : {
				return (T) Particles.MYCELIUM;
			}
			case "rain" : {
				return (T) Particles.RAIN;
			}
			case "poof" : {
				return (T) Particles.POOF;
			}
			case "firework" : {
				return (T) Particles.FIREWORK;
			}
		}
		// The message carries the lowercased name, and handleParticle does not catch this
		// exception, so it reaches whoever asked for the particle.
		throw new IllegalStateException("Invalid or unknown particle type: " + name);
	}

	@Override
	public String getId(org.bukkit.inventory.ItemStack itemStack) {
		// Returns null for stacks with no native copy or no tag; otherwise returns whatever "icId"
		// holds, as written by createItem.
		ItemStack it = CraftItemStack.asNMSCopy(itemStack);
		if (it == null)
			return null;
		if (it.getTag() == null)
			return null;
		return it.getTag().getString("icId");
	}

	/**
	 * Runs at default priority, unlike most handlers here, and only when a player is the damager,
	 * using the item in that player's main hand.
	 */
	@EventHandler
	public void onDamage(EntityDamageByEntityEvent e) {
		if (!(e.getDamager() instanceof Player))
			return;
		Player player = (Player) e.getDamager();
		org.bukkit.inventory.ItemStack inHand = player.getItemInHand();
		if (inHand == null)
			return;
		if (inHand.getType().equals(Material.AIR))
			return;
		ItemStack it = CraftItemStack.asNMSCopy(inHand);
		if (it == null)
			return;
		if (it.getTag() == null)
			return;
		if (it.getTag().getString("icName") == null)
			return;
		Item item = getItemsCore().getManager().getItemManager().getByName(it.getTag().getString("icName"));
		if (item == null)
			return;
		if (item.getDamageEvent() == null)
			return;
		// These bindings go into the engine shared through Action, overwriting the previous call's
		// values; "damage" is the event's damage as it stands when this handler runs, and the
		// script run below reads them from the engine.
		getItemsCore().getAction().getEngine().put("core", getItemsCore().getAction().getCore());
		getItemsCore().getAction().getEngine().put("attacker", e.getDamager());
		getItemsCore().getAction().getEngine().put("victim", e.getEntity());
		getItemsCore().getAction().getEngine().put("item", item);
		getItemsCore().getAction().getEngine().put("cause", e.getCause());
		getItemsCore().getAction().getEngine().put("damage", e.getDamage());
		getItemsCore().getAction().getEngine().put("event", e);
		getItemsCore().getAction().getEngine().put("api", ItemsCore.getItemsCoreAPI());
		// Presence is checked through getDamageEvent, but the script is run through the
		// damageEvent field.
		item.damageEvent.run();
	}

	@EventHandler
	public void onSwap(PlayerSwapHandItemsEvent e) {
		Action action = getItemsCore().getAction();
		// The off-hand item of this event is the stack that ends up in the off hand, so the
		// trigger fires for the item moved there; the swap itself is not cancelled here.
		if (e.getOffHandItem() == null)
			return;
		ItemStack it = CraftItemStack.asNMSCopy(e.getOffHandItem());
		if (it == null)
			return;
		if (it.getTag() == null)
			return;
		if (it.getTag().getString("icName") == null)
			return;
		String name = it.getTag().getString("icName");
		Item item = getItemsCore().getManager().getItemManager().getByName(name);
		if (item == null)
			return;
		if (item.getSwapAction() == null)
			return;
		action.swap(e.getPlayer(), name, e);
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onShoot(ProjectileLaunchEvent e) {
		// Any living shooter counts, not only players, so mobs holding a tagged item also trigger
		// shoot actions, with the shooter passed in as the entity.
		if (!(e.getEntity().getShooter() instanceof LivingEntity))
			return;
		LivingEntity shooter = (LivingEntity) e.getEntity().getShooter();
		Action action = getItemsCore().getAction();
		ItemStack it = CraftItemStack.asNMSCopy(shooter.getEquipment().getItemInHand());
		if (it == null)
			return;
		if (it.getTag() == null)
			return;
		if (it.getTag().getString("icName") == null)
			return;
		String name = it.getTag().getString("icName");
		Item item = getItemsCore().getManager().getItemManager().getByName(name);
		if (item == null)
			return;
		if (item.getShootAction() == null)
			return;
		action.shoot(shooter, name, e);
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPickup(PlayerPickupItemEvent e) {
		Action action = getItemsCore().getAction();
		ItemStack it = CraftItemStack.asNMSCopy(e.getItem().getItemStack());
		if (it == null)
			return;
		if (it.getTag() == null)
			return;
		if (it.getTag().getString("icName") == null)
			return;
		String name = it.getTag().getString("icName");
		Item item = getItemsCore().getManager().getItemManager().getByName(name);
		if (item == null)
			return;
		if (item.getPickupAction() == null)
			return;
		// The pickup goes ahead unchanged; only the pickup action is invoked.
		action.pickup(e.getPlayer(), name, e);
	}
}
