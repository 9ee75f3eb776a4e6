/*
 * Wraps a Bukkit inventory as a clickable menu. The constructor creates the inventory and
 * registers this object as an event listener. createGuiItem places a stack in a slot and stores
 * that slot's callback, and onClick cancels clicks in this inventory and runs the stored callback
 * for the clicked slot. setBackGroundColor fills every slot with glass panes, so it belongs before
 * the items are placed; called afterwards, it covers them while their callbacks stay mapped.
 */
package me.zenrorel.itemscore.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zenrorel.itemscore.ItemsCore;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Gui implements Listener {

    private final Inventory gui;
    /**
     * Keyed by slot index: placing an item in a used slot replaces its callback, and a null
     * callback leaves the slot without an action.
     */
    private final Map<Integer, PlayerRunnable> runnables = new HashMap<>();

    public Gui(String title, int size, ItemsCore itemsCore) {
        this.gui = Bukkit.createInventory(null, size, title);
        itemsCore.getServer().getPluginManager().registerEvents(this, itemsCore);
    }

    public void createGuiItem(ItemStack stack, int slot, PlayerRunnable runnable, String... lore) {
        // Works on a clone, so the caller's stack keeps its own name and lore and can be reused
        // for several slots.
        ItemStack item = stack.clone();
        ItemMeta meta = item.getItemMeta();
        List<String> l = new ArrayList<>();
        for(String s : lore) {
            l.add(Chat.color(s));
        }
        meta.setLore(l);
        item.setItemMeta(meta);
        gui.setItem(slot, item);
        runnables.put(slot, runnable);
    }

    public void createGuiItem(ItemStack stack, int slot, String name, PlayerRunnable runnable, String... lore) {
        ItemStack item = stack.clone();
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(Chat.color(name));
        item.setItemMeta(meta);
        createGuiItem(item, slot, runnable, lore);
    }

    public void setBackGroundColor(int color) {
        for(int i = 0; i < gui.getSize(); i++) {
            gui.setItem(i, new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) color));
        }
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        // The check is by identity: every Gui instance is registered for all click events, so each
        // menu reacts only to its own inventory.
        if(e.getInventory() != gui)
            return;
        e.setCancelled(true);
        PlayerRunnable runnable = runnables.get(e.getSlot());
        if(runnable != null)
            runnable.run((Player) e.getWhoClicked(), e.getSlot());
    }

    public Inventory getGui() {
        return gui;
    }

    public void openInventory(Player player) {
        player.openInventory(gui);
    }
}
