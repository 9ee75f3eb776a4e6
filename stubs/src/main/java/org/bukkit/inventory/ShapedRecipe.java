// Stand-in for the Minecraft server: a shaped crafting recipe.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.material.MaterialData;

/**
 * shape and setIngredient check nothing, where Bukkit demands one to three rows and keys already
 * in the shape.
 */
public class ShapedRecipe {

    private final ItemStack result;
    private String[] shape;
    private final Map<Character, MaterialData> ingredients = new LinkedHashMap<>();

    public ShapedRecipe(ItemStack result) {
        this.result = result.clone();
    }

    public ShapedRecipe shape(String... shape) {
        this.shape = shape.clone();
        return this;
    }

    public ShapedRecipe setIngredient(char key, MaterialData ingredient) {
        ingredients.put(key, ingredient);
        return this;
    }

    public String[] getShape() {
        return shape.clone();
    }

    public Map<Character, MaterialData> getIngredientMap() {
        return new LinkedHashMap<>(ingredients);
    }

    @Override
    public String toString() {
        return "ShapedRecipe(" + result + " from " + Arrays.toString(shape) + " " + ingredients + ")";
    }
}
