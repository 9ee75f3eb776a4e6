/*
 * Handles /playerinventory <player>. It opens a 54-slot view for the sender that mirrors the named
 * online player's inventory. Each item placed in the view is clickable to delete that stack from
 * both the target's inventory and the view.
 */
package me.zenrorel.itemscore.commands;

import me.zenrorel.itemscore.ItemsCore;
import me.zenrorel.itemscore.utils.Chat;
import me.zenrorel.itemscore.utils.Gui;
import me.zenrorel.itemscore.utils.PlayerRunnable;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerInventoryCommand implements CommandExecutor {

    private ItemsCore itemsCore;

    public PlayerInventoryCommand(ItemsCore itemsCore) {
        this.itemsCore = itemsCore;
        // The command must be declared in the plugin descriptor, or getCommand returns null and
        // this line throws.
        itemsCore.getCommand("playerinventory").setExecutor(this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console senders and players without the permission are ignored silently; returning true
        // suppresses the usage message.
        if(!(sender instanceof Player))
            return true;
        if(!sender.hasPermission("itemscore.playerinventory"))
            return true;
        if(args.length < 1) {
            // Returning false makes Bukkit show the command's usage text.
            return false;
        }
        Player player = Bukkit.getPlayer(args[0]);
        if(player == null) {
            sender.sendMessage(Chat.color("&cThis player isn't online!"));
            return true;
        }
        Gui gui = new Gui(player.getName() + "'s inventory", 54, itemsCore);
        // Starts at -1 so the first increment gives 0, which keeps each view slot equal to the
        // stack's index in the target's inventory, empty slots included.
        int index = -1;
        for(ItemStack stack : player.getInventory().getContents()) {
            index++;
            if(stack == null)
                continue;
            gui.createGuiItem(stack, index, new PlayerRunnable() {

                @Override
                public void run(Player p, int slot) {
                    // Relies on the slot passed to the callback being that same index. Both the
                    // target's inventory and the view are cleared, then the view is reopened to
                    // show the change.
                    player.getInventory().setItem(slot, new ItemStack(Material.AIR));
                    gui.getGui().setItem(slot, new ItemStack(Material.AIR));
                    gui.openInventory(p);
                }
            }, "&7", "&cClick to delete");
        }
        gui.openInventory((Player) sender);
        return true;
    }
}
