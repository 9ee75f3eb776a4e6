package me.zenrorel.itemscore.item.actions;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public interface Actions {

    /**
     * Run when an item remains in a player's hand and they right click
     *
     * @param player who called it
     * @param name item id
     * @param block is player clicking a block
     * @param event the triggering event
     */
	void rightClicked(Player player, String name, boolean block, Event event);

    /**
     * Run when an item remains in a player's hand and they shift + right click
     *
     * @param player who called it
     * @param name item id
     * @param block is player clicking a block
     * @param event the triggering event
     */
	void rightShifted(Player player, String name, boolean block, Event event);

    /**
     * Run when an item remains in a player's hand and they left click
     *
     * @param player who called it
     * @param name item id
     * @param block is player clicking a block
     * @param event the triggering event
     */
	void leftClicked(Player player, String name, boolean block, Event event);

    /**
     * Run when an item remains in a player's hand and they shift + left click
     *
     * @param player who called it
     * @param name item id
     * @param block is player clicking a block
     * @param event the triggering event
     */
	void leftShifted(Player player, String name, boolean block, Event event);

    /**
     * Run when the player shifts
     *
     * @param player who called it
     * @param name the item id
     * @param event the triggering event
     */
	void shifted(Player player, String name, Event event);

    /**
     * Run when the player picks up the item
     *
     * @param player who called it
     * @param name the item id
     * @param event the triggering event
     */
    void pickup(Player player, String name, Event event);

    /**
     * Run when the player drops the item
     *
     * @param player who called it
     * @param name the item id
     * @param event the triggering event
     */
	void dropped(Player player, String name, Event event);

    /**
     * Run when the player swaps the item
     *
     * @param player who called it
     * @param name the item id
     * @param event the triggering event
     */
	void swap(Player player, String name, Event event);

    /**
     * Run when the player shoots the item
     *
     * @param shooter who called it
     * @param name the item id
     * @param event the triggering event
     */
    void shoot(LivingEntity shooter, String name, Event event);

    /**
     * Run the item's piece bonus action
     *
     * @param player who called it
     * @param name the item id
     * @param event the triggering event
     */
	void pieceBonus(Player player, String name, Event event);
}
