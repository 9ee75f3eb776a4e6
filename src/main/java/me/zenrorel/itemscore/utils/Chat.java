/*
 * Colour and logging helpers: color turns '&' codes into chat colour codes, and log sends a
 * prefixed, coloured line to the console.
 */
package me.zenrorel.itemscore.utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class Chat {

    private static String prefix = "&8[&bItemsCore&8] ";

    public static String color(String s) {
        return ChatColor.translateAlternateColorCodes('&', s);
    }

    public static void log(String msg) {
        Bukkit.getConsoleSender().sendMessage(color(prefix + msg));
    }
}
