/*
 * Pairs an item stack with one character, exposes both through getters, and turns them into a
 * Bukkit configuration map under the keys "item" and "char".
 */
package me.zenrorel.itemscore.item.recipe;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.inventory.ItemStack;

public class ItemData implements ConfigurationSerializable {

    private ItemStack stack;
    private char c;

    public ItemData(ItemStack stack, char c) {
        this.stack = stack;
        this.c = c;
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> result = new HashMap<>();
        result.put("item", stack);
        // The char goes into the map boxed as a Character.
        result.put("char", c);
        return result;
    }

    public ItemStack getStack() {
        return stack;
    }

    public char getC() {
        return c;
    }
}
