// Stand-in for the Minecraft server: a player swaps the main and the off hand.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

public class PlayerSwapHandItemsEvent extends PlayerEvent implements Cancellable {

    private final ItemStack offHandItem;

    /** @param offHandItem the stack that goes to the off hand, the one held until now */
    public PlayerSwapHandItemsEvent(Player player, ItemStack offHandItem) {
        super(player);
        this.offHandItem = offHandItem;
    }

    public ItemStack getOffHandItem() {
        return offHandItem;
    }
}
