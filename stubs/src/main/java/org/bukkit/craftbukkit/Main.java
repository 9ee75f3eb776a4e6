// Stand-in for the Minecraft server: its console. Starts the server of the version given (for example 1_12_R1)
// with the plug-in on the class path, then runs console lines from standard input until "stop" or the end of input.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.bukkit.Server;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public final class Main {

    private final Server server;
    private Item lastDrop;

    /** Starts the server of the version, with plugins/ under root. */
    public Main(String version, File root) throws ReflectiveOperationException {
        server = (Server) Class.forName("org.bukkit.craftbukkit.v" + version + ".CraftServer").getConstructor().newInstance();
        server.start(root);
    }

    /**
     * Takes one version argument and feeds console lines itself, unlike the real server's Main,
     * which parses startup options and leaves the console to the server.
     */
    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: start.sh <version>, for example 1_12_R1");
            System.exit(2);
        }
        Main main = new Main(args[0], new File("."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            main.console(line);
        }
        main.console("stop");
        System.exit(0);
    }

    public Server getServer() {
        return server;
    }

    /** Runs one console line: "wait" here, every other verb on the server's main thread. */
    public void console(String line) throws InterruptedException {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty() || words[0].startsWith("#")) {
            return;
        }
        server.print("> " + line.trim());
        if (words[0].equals("wait")) {
            Thread.sleep((long) (Double.parseDouble(words[1]) * 1000));
        } else if (words[0].equals("stop")) {
            server.stop();
        } else if (words[0].equals("join")) {
            server.callOnMain(() -> server.join(words[1]));
        } else {
            server.callOnMain(() -> run(words));
        }
    }

    private void run(String[] words) {
        Player player = words.length < 2 ? null : server.getPlayer(words[1]);
        if (player == null) {
            server.print("No such player or verb: " + String.join(" ", words));
            return;
        }
        PlayerInventory inventory = player.getInventory();
        ItemStack held = player.getItemInHand();
        switch (words[0]) {
            case "perm":
                player.addPermission(words[2]);
                break;
            case "cmd":
                server.dispatch(player, String.join(" ", Arrays.copyOfRange(words, 2, words.length)));
                break;
            case "click":
                click(player, Integer.parseInt(words[2]));
                break;
            case "hold":
                inventory.setHeldItemSlot(Integer.parseInt(words[2]));
                break;
            case "wear":
                wear(player, held);
                break;
            case "clone":
                inventory.addItem(held.clone());
                break;
            case "interact":
                call(new PlayerInteractEvent(player, Action.valueOf(words[2]), held));
                break;
            case "sneak":
                if (!call(new PlayerToggleSneakEvent(player, !player.isSneaking())).isCancelled()) {
                    player.setSneaking(!player.isSneaking());
                    server.print(player.getName() + (player.isSneaking() ? " is sneaking" : " stopped sneaking"));
                }
                break;
            case "drop":
                drop(player, held);
                break;
            case "pickup":
                pickup(player);
                break;
            case "swap":
                if (!call(new PlayerSwapHandItemsEvent(player, held)).isCancelled()) {
                    inventory.setItem(inventory.getHeldItemSlot(), inventory.getItemInOffHand());
                    inventory.setItemInOffHand(held);
                    server.print(player.getName() + " swapped hands");
                }
                break;
            case "shoot":
                Projectile arrow = new Projectile(player, EntityType.ARROW);
                if (!call(new ProjectileLaunchEvent(arrow)).isCancelled()) {
                    player.getLocation().getWorld().addEntity(arrow);
                    server.print(player.getName() + " shot " + arrow);
                }
                break;
            case "hit":
                hit(player, words[2]);
                break;
            case "inv":
                inventory.print("[" + player.getName() + "] ");
                break;
            default:
                server.print("No such verb: " + words[0]);
        }
    }

    private <T extends Event> T call(T event) {
        return server.getPluginManager().callEvent(event);
    }

    /** A click that no handler cancels takes the stack out of the open inventory into the player's. */
    private void click(Player player, int slot) {
        Inventory open = player.getOpenInventory();
        if (open == null) {
            server.print(player.getName() + " has no inventory open");
            return;
        }
        ItemStack stack = open.getItem(slot);
        if (!call(new InventoryClickEvent(open, player, slot)).isCancelled() && stack != null && open.getItem(slot) == stack) {
            open.setItem(slot, null);
            player.getInventory().addItem(stack);
            server.print(player.getName() + " took " + stack);
        }
    }

    private void wear(Player player, ItemStack held) {
        String material = held == null ? "" : held.getType().name();
        int index = material.endsWith("_BOOTS") ? 0 : material.endsWith("_LEGGINGS") ? 1 : material.endsWith("_CHESTPLATE") ? 2
                : material.endsWith("_HELMET") || material.startsWith("SKULL") ? 3 : -1;
        if (index < 0) {
            server.print(player.getName() + " holds nothing to wear");
            return;
        }
        player.getInventory().setArmor(index, held);
        player.getInventory().setItem(player.getInventory().getHeldItemSlot(), null);
        server.print(player.getName() + " wears " + held);
    }

    /** The stack stays in hand when the drop is cancelled. */
    private void drop(Player player, ItemStack held) {
        if (held == null) {
            server.print(player.getName() + " holds nothing");
            return;
        }
        Item item = new Item(player.getLocation(), held);
        if (call(new PlayerDropItemEvent(player, item)).isCancelled()) {
            server.print("The drop was cancelled: " + player.getName() + " still holds " + held);
            return;
        }
        player.getInventory().setItem(player.getInventory().getHeldItemSlot(), null);
        lastDrop = player.getLocation().getWorld().addEntity(item);
        server.print(player.getName() + " dropped " + held);
    }

    private void pickup(Player player) {
        if (lastDrop == null) {
            server.print("Nothing lies on the ground");
            return;
        }
        if (!call(new PlayerPickupItemEvent(player, lastDrop)).isCancelled()) {
            player.getInventory().addItem(lastDrop.getItemStack());
            lastDrop.getLocation().getWorld().removeEntity(lastDrop);
            server.print(player.getName() + " picked up " + lastDrop.getItemStack());
            lastDrop = null;
        }
    }

    /** The victim is a player's name or an entity's id. */
    private void hit(Player attacker, String victimName) {
        Entity victim = server.getPlayer(victimName);
        for (Entity entity : attacker.getLocation().getWorld().getEntities()) {
            if (victim == null && String.valueOf(entity.getEntityId()).equals(victimName)) {
                victim = entity;
            }
        }
        if (victim == null) {
            server.print("No such entity: " + victimName);
            return;
        }
        EntityDamageByEntityEvent event = call(new EntityDamageByEntityEvent(attacker, victim, DamageCause.ENTITY_ATTACK, 1));
        if (!event.isCancelled() && victim instanceof LivingEntity) {
            ((LivingEntity) victim).damage(event.getDamage(), attacker);
        }
    }
}
