/*
 * Runs a repeating server task once per second that scans the inventories of online players
 * without the avoid-dupe permission. It looks for two stacks carrying the same NMS id. The ids
 * seen are collected in one list per run, shared across all players, so a match can come from the
 * same inventory or from an earlier player's. On a match it alerts everyone holding the dupe-flags
 * permission, with a clickable link that opens the offender's inventory view.
 */
package me.zenrorel.itemscore.item;

import java.util.ArrayList;
import java.util.List;

import me.zenrorel.itemscore.ItemsCore;
import me.zenrorel.itemscore.utils.Chat;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class DupeDetection {

    private ItemsCore itemsCore;
    private BukkitRunnable runnable;

    public DupeDetection(ItemsCore itemsCore) {
        this.itemsCore = itemsCore;
        this.runnable = new BukkitRunnable() {
            @Override
            public void run() {
                // Fresh each run, so ids are only compared within a single scan.
                List<String> ids = new ArrayList<>();
                for(Player player : Bukkit.getOnlinePlayers()) {
                    if(player.hasPermission("itemscore.avoiddupe")) // They have permission to avoid this
                        continue;
                    for(ItemStack item : player.getInventory().getContents()) {
                        // A null id marks a stack with no tracked id, and it takes no part in
                        // matching.
                        String id = itemsCore.getNmsAccess().getId(item);
                        if(id != null) {
                            // The player scanned second is the one reported. When two players
                            // share an id, the earlier one's copy sits in ids without being
                            // flagged.
                            if(ids.contains(id)) {
                                // Dupe found - notify everyone allowed to see dupe flags, then skip the rest of this inventory
                                for(Player p : Bukkit.getOnlinePlayers()) {
                                    if(p.hasPermission("itemscore.dupeflags")) {
                                        p.sendMessage(Chat.color("&e&m*-*&r &eDuped item found - Player: &6" + player.getName() + " &eItem: " + item.getItemMeta().getDisplayName()));
                                        TextComponent component = new TextComponent("[CLICK TO OPEN INVENTORY]");
                                        component.setColor(ChatColor.DARK_GREEN);
                                        // The click runs the /playerinventory command as the staff
                                        // member, so their own permission applies.
                                        component.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/playerinventory " + player.getName()));
                                        p.spigot().sendMessage(component);
                                    }
                                }
                                // Leaves only this player's inventory, so each player is reported
                                // at most once per scan; the remaining players are still checked.
                                break;
                            } else {
                                ids.add(id);
                            }
                        }
                    }
                }
            }
        };
        start();
    }

    public void start() {
        // A delay of 0 and a period of 20 ticks gives one run per second at the normal tick rate.
        // A BukkitRunnable can be scheduled only once, and the constructor already calls this.
        this.runnable.runTaskTimer(itemsCore, 0L, 20L);
    }

    public void stop() {
        // Once cancelled, the same runnable cannot be scheduled again through start().
        this.runnable.cancel();
    }

    public ItemsCore getItemsCore() {
        return itemsCore;
    }

    public BukkitRunnable getRunnable() {
        return runnable;
    }
}
