/*
 * Keeps added recipes in insertion order, and getRecipes returns that same list, so callers'
 * changes affect it.
 */
package me.zenrorel.itemscore.item.recipe;

import java.util.ArrayList;
import java.util.List;

import me.zenrorel.itemscore.ItemsCore;

public class RecipeManager {

    private List<RecipeData> recipes = new ArrayList<>();

    public RecipeManager(ItemsCore itemsCore) {
    }

    public void add(RecipeData data) {
        recipes.add(data);
    }

    public List<RecipeData> getRecipes() {
        return recipes;
    }
}
