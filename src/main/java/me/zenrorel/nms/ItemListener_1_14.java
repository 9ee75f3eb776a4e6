package me.zenrorel.nms;

import java.util.UUID;

import me.zenrorel.itemscore.ItemsCore;
import me.zenrorel.itemscore.item.Item;
import me.zenrorel.itemscore.item.actions.Action;
import me.zenrorel.itemscore.nms.NMSAccess;
import me.zenrorel.itemscore.utils.Chat;

import net.minecraft.server.v1_14_R1.ItemStack;
import net.minecraft.server.v1_14_R1.NBTTagCompound;
import net.minecraft.server.v1_14_R1.PacketPlayOutWorldParticles;
import net.minecraft.server.v1_14_R1.Particle;
import net.minecraft.server.v1_14_R1.ParticleParam;
import net.minecraft.server.v1_14_R1.Particles;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_14_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_14_R1.inventory.CraftItemStack;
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
 * Version-bound listener for the v1_14_R1 server classes. It recognises plugin items by the
 * "icName" string in their NBT tag.
 */
public class ItemListener_1_14 extends NMSAccess implements Listener {

	/**
	 * Creates a new instance of ItemListener_1_14
	 *
	 * @param i Main instance of ItemsCore
	 */
	public ItemListener_1_14(ItemsCore i) {
		super(i);
		// The listener registers itself, so building a second instance would make every handler
		// run twice per event.
		Bukkit.getServer().getPluginManager().registerEvents(this, i);
	}

	/**
	 * Initializes all Right and left click events
	 *
	 * @param e Interact event, and the class which all methods are called from (left click, right click, sneak)
	 */

	@EventHandler(priority = EventPriority.HIGHEST)
	public void interact(PlayerInteractEvent e) {
		Action action = this.getItemsCore().getAction();
		ItemStack itemStack = CraftItemStack.asNMSCopy(e.getItem());
		if (itemStack == null) {
			return;
		}

		if (itemStack.getTag() == null) {
			return;
		}
		if (itemStack.getTag().getString("icName") == null) {
			return;
		}

		String name = itemStack.getTag().getString("icName");
		Item item = this.getItemsCore().getManager().getItemManager().getByName(name);
		if (item == null) {
			return;
		}
		/**
		 * left click and left shift events
		 **/
		if ((e.getAction().equals(org.bukkit.event.block.Action.LEFT_CLICK_AIR))) {

			// When the item has no left-shift action, a sneaking click counts as a plain left
			// click. The boolean passed on is true for block clicks and false for air clicks.
			if (e.getPlayer().isSneaking()) {
				// leftshift
				if (item.getLeftSAction() == null) {
					action.leftClicked(e.getPlayer(), name, false, e);
				} else {
					action.leftShifted(e.getPlayer(), name, false, e);
				}
			} else {
				// just a left click
				action.leftClicked(e.getPlayer(), name, false, e);
			}


		}

		// Physical actions such as pressure plates match none of the four branches and do nothing.
		if ((e.getAction().equals(org.bukkit.event.block.Action.LEFT_CLICK_BLOCK))) {

			if (e.getPlayer().isSneaking()) {
				// leftshift
				if (item.getLeftSAction() == null) {
					action.leftClicked(e.getPlayer(), name, true, e);
				} else {
					action.leftShifted(e.getPlayer(), name, true, e);
				}
			} else {
				// just a left click
				action.leftClicked(e.getPlayer(), name, true, e);

			}

		}

		/**
		 *
		 * Right click and right shift events
		 */

		if ((e.getAction().equals(org.bukkit.event.block.Action.RIGHT_CLICK_AIR))) {

			if (e.getPlayer().isSneaking()) {
				// rightshift
				if (item.getRightSAction() == null) {
					action.rightClicked(e.getPlayer(), name, false, e);
				} else {
					action.rightShifted(e.getPlayer(), name, false, e);
				}
			} else {
				// just a right click
				action.rightClicked(e.getPlayer(), name, false, e);
			}


		}

		if ((e.getAction().equals(org.bukkit.event.block.Action.RIGHT_CLICK_BLOCK))) {

			if (e.getPlayer().isSneaking()) {
				// rightshift
				if (item.getRightSAction() == null) {
					action.rightClicked(e.getPlayer(), name, true, e);

				} else {
					action.rightShifted(e.getPlayer(), name, true, e);
				}
			} else {
				// just a right click
				action.rightClicked(e.getPlayer(), name, true, e);
			}


		}
	}

	/**
	 * Toggle sneak events
	 *
	 * @param e Event, only fired
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void toggleSneak(PlayerToggleSneakEvent e) {
		Action action = this.getItemsCore().getAction();
		ItemStack itemStack = CraftItemStack.asNMSCopy(e.getPlayer().getItemInHand());
		if (itemStack != null && itemStack.getTag() != null && itemStack.getTag().getString("icName") != null) {
			String name = itemStack.getTag().getString("icName");
			Item item = this.getItemsCore().getManager().getItemManager().getByName(name);
			// Only the press that starts sneaking fires the action. The release event falls
			// through to the armor check, which also ignores it.
			if (item != null && !item.isArmor() && item.getShiftAction() != null && e.isSneaking()) {
				// sneaking
				action.shifted(e.getPlayer(), name, e);
				return;
			}
		}
		// Otherwise fall back to the worn armor pieces
		for (org.bukkit.inventory.ItemStack armorPiece : e.getPlayer().getInventory().getArmorContents()) {
			itemStack = CraftItemStack.asNMSCopy(armorPiece);
			if (itemStack == null || itemStack.getTag() == null || itemStack.getTag().getString("icName") == null) {
				continue;
			}
			String name = itemStack.getTag().getString("icName");
			Item item = this.getItemsCore().getManager().getItemManager().getByName(name);
			// A tagged piece that is not registered is passed over.
			if (item == null) {
				continue;
			}
			if (item.isArmor()) {
				if(item.getShiftAction() == null) {
					continue;
				}
				if (e.isSneaking()) {
					// sneaking
					action.shifted(e.getPlayer(), name, e);
				}
				// At most one piece is handled. The first armor piece with a shift action ends
				// the loop even when the player is not sneaking.
				return;
			}
		}
	}


	/**
	 * Dropping items event
	 *
	 * @param e PlayerDropItemEvent, bukkit's event
	 */

	@EventHandler(priority = EventPriority.HIGHEST)
	public void drop(PlayerDropItemEvent e) {
		Action action = this.getItemsCore().getAction();
		ItemStack itemStack = CraftItemStack.asNMSCopy(e.getItemDrop().getItemStack());
		if (itemStack == null) {
			return;
		}

		if (itemStack.getTag() == null) {
			return;
		}
		if (itemStack.getTag().getString("icName") == null) {
			return;
		}

		String name = itemStack.getTag().getString("icName");

		Item item = this.getItemsCore().getManager().getItemManager().getByName(name);
		if (item == null) {
			return;
		}
		if (item.getDropAction() == null) {
			return;
		}


		// The drop is cancelled before the action runs, so a registered item with a drop action
		// never leaves the player's hand.
		e.setCancelled(true);
		action.dropped(e.getPlayer(), name, e);

	}


	/**
	 * Creates an item with a random NBT tag "icId," and it's unique tag "icName" that is how it determines what item
	 * is what.
	 *
	 * @param item Item manager
	 * @return The modifed item stack (Bukkit)
	 */

	@Override
	public org.bukkit.inventory.ItemStack createItem(Item item) {
		org.bukkit.inventory.ItemStack itemStack = new org.bukkit.inventory.ItemStack
				(Material.getMaterial(item.getMaterial()));
		ItemMeta im = itemStack.getItemMeta();
		im.setDisplayName(Chat.color(item.getFancyName()));
		im.setLore(item.getLore());
		itemStack.setItemMeta(im);
		ItemStack i = CraftItemStack.asNMSCopy(itemStack);
		NBTTagCompound compound = i.getTag();

		if (compound == null) {
			compound = new NBTTagCompound();
			i.setTag(compound);
		}

		// Every handler in this class finds the Item by this icName through getByName, so it must
		// match the registered name.
		compound.setString("icName", item.getName());
		// The item id is joined with a random UUID, so every created stack gets its own icId, even
		// for the same Item.
		compound.setString("icId", item.getId() + UUID.randomUUID());
		compound.setInt("Unbreakable", 1);

		return CraftItemStack.asBukkitCopy(i);
	}

	/**
	 * Handles particles ItemsCore API method
	 *
	 * @param loc   Location of particle
	 * @param p     Particle Name
	 * @param speed  Particle speed passed to the packet
	 * @param amount Number of packets sent, one particle each
	 */

	@Override
	public void handleParticle(Location loc, String p, int speed, float amount) {
		World world = loc.getWorld();

		// One packet of one particle is sent per whole step below amount, so an amount of 2.5
		// sends three identical packets and an amount of 0 or less sends none.
		for (int i = 0; i < amount; i++) {
			// The offsets are fixed at 0, so every particle spawns exactly at the location.
			PacketPlayOutWorldParticles packet =
					new PacketPlayOutWorldParticles((ParticleParam) getParticleByName(p), true,
							((float) loc.getX()), ((float) loc.getY()),
							((float) loc.getZ()), 0, 0, 0, speed, 1);
			// Only players in the same world and within 25 blocks of the location receive the
			// packet; everyone else sees nothing.
			for (Player player : world.getPlayers()) {
				if (player.getLocation().distance(loc) < 25) {
					((CraftPlayer) player)
							.getHandle().playerConnection.sendPacket(packet);
				}

			}
		}


	}

	/**
	 * Gets the enum particle of a string
	 *
	 * @param s String of particle name
	 * @param <T> Type of enum particle
	 * @return Enum particle
	 */

	private <T extends Particle> T getParticleByName(String s) {
		// Matching ignores case, but a name must spell one of the case labels exactly as written.
		// Any other name is refused.
		switch (s.toLowerCase()) {
			case "block":
				return (T) Particles.BLOCK;
			case "bubble":
				return (T) Particles.BUBBLE;
			case "cloud":
				return (T) Particles.CLOUD;
			case "crit":
				return (T) Particles.CRIT;
			case "damage_indicator":
				return (T) Particles.DAMAGE_INDICATOR;
			case "dragon_breath":
				return (T) Particles.DRAGON_BREATH;
			case "dripping_lava":
				return (T) Particles.DRIPPING_LAVA;
			case "falling_lava":
				return (T) Particles.FALLING_LAVA;
			case "landing_lava":
				return (T) Particles.LANDING_LAVA;
			case "dripping_water":
				return (T) Particles.DRIPPING_WATER;
			case "falling_water":
				return (T) Particles.FALLING_WATER;
			case "dust":
				return (T) Particles.DUST;
			case "effect":
				return (T) Particles.EFFECT;
			case "elder_guardian":
				return (T) Particles.ELDER_GUARDIAN;
			case "enchanted_hit":
				return (T) Particles.ENCHANTED_HIT;
			case "enchant":
				return (T) Particles.ENCHANT;
			case "end_rod":
				return (T) Particles.END_ROD;
			case "entity_effect":
				return (T) Particles.ENTITY_EFFECT;
			case "explosion_emitter":
				return (T) Particles.EXPLOSION_EMITTER;
			case "explosion":
				return (T) Particles.EXPLOSION;
			case "falling_dust":
				return (T) Particles.FALLING_DUST;
			case "firework":
				return (T) Particles.FIREWORK;
			case "fishing":
				return (T) Particles.FISHING;
			case "flame":
				return (T) Particles.FLAME;
			case "flash":
				return (T) Particles.FLASH;
			case "happy_villager":
				return (T) Particles.HAPPY_VILLAGER;
			case "composter":
				return (T) Particles.COMPOSTER;
			case "heart":
				return (T) Particles.HEART;
			case "instant_effect":
				return (T) Particles.INSTANT_EFFECT;
			case "item":
				return (T) Particles.ITEM;
			case "item_slime":
				return (T) Particles.ITEM_SLIME;
			case "item_snowball":
				return (T) Particles.ITEM_SNOWBALL;
			case "large_smoke":
				return (T) Particles.LARGE_SMOKE;
			case "lava":
				return (T) Particles.LAVA;
			case "mycelium":
				return (T) Particles.MYCELIUM;
			case "note":
				return (T) Particles.NOTE;
			case "poof":
				return (T) Particles.POOF;
			case "portal":
				return (T) Particles.PORTAL;
			case "rain":
				return (T) Particles.RAIN;
			case "smoke":
				return (T) Particles.SMOKE;
			case "sneeze":
				return (T) Particles.SNEEZE;
			case "spit":
				return (T) Particles.SPIT;
			case "squid_ink":
				return (T) Particles.SQUID_INK;
			case "sweep_attack":
				return (T) Particles.SWEEP_ATTACK;
			case "totem_of_undying":
				return (T) Particles.TOTEM_OF_UNDYING;
			case "underwater":
				return (T) Particles.UNDERWATER;
			case "splash":
				return (T) Particles.SPLASH;
			case "witch":
				return (T) Particles.WITCH;
			case "bubble_pop":
				return (T) Particles.BUBBLE_POP;
			case "current_down":
				return (T) Particles.CURRENT_DOWN;
			case "bubble_column_up":
				return (T) Particles.BUBBLE_COLUMN_UP;
			case "nautilus":
				return (T) Particles.NAUTILUS;
			case "dolphin":
				return (T) Particles.DOLPHIN;
			case "campfire_cosy_smoke":
				return (T) Particles.CAMPFIRE_COSY_SMOKE;
			case "campfire_signal_smoke":
				return (T) Particles.CAMPFIRE_SIGNAL_SMOKE;
			default:
				throw new IllegalStateException("Invalid or unknown particle type: " + s);

		}
	}


	/**
	 * ICID, very useful for trades/upgrade systems as we can check what type of item an item is, without first
	 * checking the material type and comparing the fancy name, so something like a damage or tooSexy increase
	 * can still be equals.
	 *
	 * @param itemStack The item stack
	 * @return The ICId
	 */

	@Override
	public String getId(org.bukkit.inventory.ItemStack itemStack) {
		ItemStack i = CraftItemStack.asNMSCopy(itemStack);
		if (i == null) {
			return null;
		} else {
			if (i.getTag() == null) {
				return null;
			}
			// Returns the per-stack icId written by createItem. Stacks without a tag give null.
			return i.getTag().getString("icId");

		}

	}

	@EventHandler
	public void onDamage(EntityDamageByEntityEvent e) {
		// Only player attackers trigger damage scripts. Projectile hits, whose damager is the
		// projectile, are ignored.
		if (!(e.getDamager() instanceof Player)) {
			return;
		}
		Player damager = (Player) e.getDamager();
		org.bukkit.inventory.ItemStack itemStack = damager.getItemInHand();
		if (itemStack == null) {
			return;
		}
		// An empty hand is skipped before the NMS copy is made.
		if (itemStack.getType().equals(Material.AIR)) {
			return;
		}
		ItemStack i = CraftItemStack.asNMSCopy(itemStack);
		if (i == null) {
			return;
		}
		if (i.getTag() == null) {
			return;
		}
		if (i.getTag().getString("icName") == null) {
			return;
		}
		Item item = this.getItemsCore().getManager().getItemManager().getByName(i.getTag().getString("icName"));
		if (item == null) {
			return;
		}
		
		if (item.getDamageEvent() == null) {
			return;
		}

		//Set scripting engine values
		this.getItemsCore().getAction().getEngine().put("core", this.getItemsCore().getAction().getCore());
		this.getItemsCore().getAction().getEngine().put("attacker", e.getDamager());
		this.getItemsCore().getAction().getEngine().put("victim", e.getEntity());
		this.getItemsCore().getAction().getEngine().put("item", item);
		this.getItemsCore().getAction().getEngine().put("cause", e.getCause());
		this.getItemsCore().getAction().getEngine().put("damage", e.getDamage());
		this.getItemsCore().getAction().getEngine().put("event", e);
		this.getItemsCore().getAction().getEngine().put("api", ItemsCore.getItemsCoreAPI());

		item.damageEvent.run();
	}

	/***
	 * Handles the offhand swap event
	 * @param e PlayerSwapHandItemsEvent, bukkit's event
	 */


	@EventHandler
	public void onSwap(PlayerSwapHandItemsEvent e) {
		Action action = this.getItemsCore().getAction();
		if (e.getOffHandItem() == null) {
			return;
		}
		// This is the item moving into the off hand, so the action follows the item being swapped
		// away from the main hand. The swap itself is not cancelled.
		ItemStack itemStack = CraftItemStack.asNMSCopy(e.getOffHandItem());
		if (itemStack == null) {
			return;
		}

		if (itemStack.getTag() == null) {
			return;
		}
		if (itemStack.getTag().getString("icName") == null) {
			return;
		}

		String name = itemStack.getTag().getString("icName");
		Item item = this.getItemsCore().getManager().getItemManager().getByName(name);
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

		// Projectiles from dispensers or without a shooter have no held item to check
		if (!(e.getEntity().getShooter() instanceof LivingEntity)) {
			return;
		}
		LivingEntity shooter = (LivingEntity) e.getEntity().getShooter();
		Action action = this.getItemsCore().getAction();
		// The main-hand item of any living shooter is checked, so mobs holding a registered item
		// trigger the shoot action too.
		ItemStack itemStack = CraftItemStack.asNMSCopy(shooter.getEquipment().getItemInHand());
		if (itemStack == null) {
			return;
		}

		if (itemStack.getTag() == null) {
			return;
		}
		if (itemStack.getTag().getString("icName") == null) {
			return;
		}

		String name = itemStack.getTag().getString("icName");
		Item item = this.getItemsCore().getManager().getItemManager().getByName(name);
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
		Action action = this.getItemsCore().getAction();
		ItemStack itemStack = CraftItemStack.asNMSCopy(e.getItem().getItemStack());
		if (itemStack == null) {
			return;
		}

		if (itemStack.getTag() == null) {
			return;
		}
		if (itemStack.getTag().getString("icName") == null) {
			return;
		}

		String name = itemStack.getTag().getString("icName");
		Item item = this.getItemsCore().getManager().getItemManager().getByName(name);
		if (item == null) {
			return;
		}
		if (item.getPickupAction() == null) {
			return;
		}

		// The pickup goes ahead. The action is only told about it.
		action.pickup(e.getPlayer(), name, e);
	}
}
