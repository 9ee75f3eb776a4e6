/*
 * Callback that receives a player and a slot number, used for menu clicks.
 */
package me.zenrorel.itemscore.utils;

import org.bukkit.entity.Player;

public interface PlayerRunnable {

    void run(Player player, int slot);
}
