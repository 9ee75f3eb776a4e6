/*
 * Resolves item-stat placeholders of the form "%itemstat.<item>%" or "%itemstat.<item>.<stat>%"
 * against the item manager. The first returns the item's stat list and the second a single Stat.
 * Every malformed input or failed lookup returns the string "N/A", and syntax errors are also
 * logged.
 */
package me.zenrorel.itemscore.api;

import me.zenrorel.itemscore.ItemsCore;
import me.zenrorel.itemscore.item.Item;
import me.zenrorel.itemscore.item.stats.Stat;
import me.zenrorel.itemscore.utils.Chat;

public class ItemsCoreAPI {

    private ItemsCore itemsCore;

    public ItemsCoreAPI(ItemsCore itemsCore) {
        this.itemsCore = itemsCore;
    }

    public Object placeholder(String placeholder) {
        // An empty string throws here at charAt(0). A lone "%" passes the check because its first
        // and last character are the same.
        char start = placeholder.charAt(0);
        char end = placeholder.charAt(placeholder.length()-1);
        if(start == '%' && end == '%') {
            // Every '%' is removed, including inner ones, and the rest is split on literal dots;
            // for example, "%itemstat.sword.damage%" gives ["itemstat", "sword", "damage"].
            String[] s = placeholder.replaceAll("%", "").split("\\.");
            if(s[0].equalsIgnoreCase("itemstat")) {
                // Catches "%itemstat%", which leaves only one segment.
                if(s.length < 2) {
                    Chat.log("&cInvalid syntax while trying to access placeholder. (Expected at least 2 arguments while accessing itemstat)");
                    return "N/A";
                }
                if(s.length == 2) {
                    // Return all stats of the item
                    Item item = itemsCore.getManager().getItemManager().getByName(s[1]);
                    if(item == null)
                        return "N/A";
                    return item.getStats();
                } else {
                    Item item = itemsCore.getManager().getItemManager().getByName(s[1]);
                    if(item == null)
                        return "N/A";
                    Stat stat = item.getStatByName(s[2]);
                    if(stat == null)
                        return "N/A";
                    return stat;
                }
            } else {
                Chat.log("&cInvalid syntax while trying to access placeholder. (Invalid placeholder name)");
                return "N/A";
            }
        } else {
            // First and last character must both be %
            Chat.log("&cInvalid syntax while trying to access placeholder.");
            return "N/A";
        }
    }

}
