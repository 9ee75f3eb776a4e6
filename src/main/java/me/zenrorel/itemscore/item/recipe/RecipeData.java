/*
 * Builds a shaped crafting recipe from a result stack, shape rows and character-to-item pairs, and
 * registers it with the server during construction. The ingredient stacks are also kept, in
 * argument order, as the matrix list that serialize writes next to the result.
 */
package me.zenrorel.itemscore.item.recipe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;

public class RecipeData implements ConfigurationSerializable, Listener {

    private List<ItemStack> matrix = new ArrayList<>();
    private ItemStack result;

    private ShapedRecipe recipe;

    public RecipeData(ItemStack result, String[] shape, ItemData... items) {
        this.result = result;
        this.recipe = new ShapedRecipe(result);

        // The shape is set before any ingredient because setIngredient rejects a character that
        // does not appear in the shape rows.
        this.recipe.shape(shape);
        for (ItemData d : items) {
            matrix.add(d.getStack());
            // Ingredients are matched by the stack's material data, not the full stack, so the
            // name, lore and amount of an ingredient stack play no part.
            this.recipe.setIngredient(d.getC(), d.getStack().getData());
        }

        // Each construction registers one more recipe with the server, so building a second
        // instance for the same result adds it again.
        Bukkit.addRecipe(this.recipe);
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> serialized = new HashMap<>();

        serialized.put("matrix", matrix);
        serialized.put("result", result);

        return serialized;
    }

    public List<ItemStack> getMatrix() {
        return matrix;
    }

    public ItemStack getResult() {
        return result;
    }

    public ShapedRecipe getRecipe() {
        return recipe;
    }
}
