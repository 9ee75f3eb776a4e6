/*
 * Serves the admingui command: the constructor binds this executor to the plugin's command, and
 * each call opens the item manager's GUI for a player sender who holds the itemscore.admingui
 * permission.
 */
package me.zenrorel.itemscore.commands;

import me.zenrorel.itemscore.ItemsCore;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AdminGuiCommand implements CommandExecutor {

    private ItemsCore itemsCore;

    public AdminGuiCommand(ItemsCore itemsCore) {
        this.itemsCore = itemsCore;
        itemsCore.getCommand("admingui").setExecutor(this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-player senders and players without the permission get no reply, and returning true
        // keeps Bukkit from printing a usage line.
        if(!(sender instanceof Player))
            return true;
        if(!sender.hasPermission("itemscore.admingui"))
            return true;
        itemsCore.getManager().getItemManager().openGui((Player) sender);
        return true;
    }
}
