// Stand-in for the Minecraft server: a player, with permissions, an inventory and the messages sent to them.
package org.bukkit.entity;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * hasPermission is true only for names passed to addPermission, unlike Bukkit, where operators and
 * permission defaults also grant them; every sendMessage is kept in order for getMessages and
 * printed.
 */
public class Player extends LivingEntity implements CommandSender {

    private final String name;
    private final Set<String> permissions = ConcurrentHashMap.newKeySet();
    private final PlayerInventory inventory = new PlayerInventory();
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private final Spigot spigot = new Spigot();
    private boolean sneaking;
    private Inventory openInventory;

    public Player(Location location, String name) {
        super(location, EntityType.PLAYER);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        Bukkit.getServer().print("[" + name + "] " + message);
    }

    /** Every message this player received, in order. */
    public List<String> getMessages() {
        return messages;
    }

    public Spigot spigot() {
        return spigot;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        return inventory.getItem(inventory.getHeldItemSlot());
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        Bukkit.getServer().print("[" + name + "] opened \"" + inventory.getTitle() + "\"");
        inventory.print("[" + name + "]   ");
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    @Override
    public String toString() {
        return name;
    }

    public class Spigot {

        /**
         * Flattens the components to legacy text with click action and value appended, then stores
         * that as one plain message.
         */
        public void sendMessage(BaseComponent... components) {
            StringBuilder text = new StringBuilder();
            for (BaseComponent component : components) {
                text.append(component.toLegacyText());
                ClickEvent click = component.getClickEvent();
                if (click != null) {
                    text.append(" <click: ").append(click.getAction()).append(' ').append(click.getValue()).append('>');
                }
            }
            Player.this.sendMessage(text.toString());
        }
    }
}
