/*
 * Holds the item and recipe managers. setup must run before the getters, which return null until
 * then, and it builds ItemManager first, which loads the item files.
 */
package me.zenrorel.itemscore.managers;

import me.zenrorel.itemscore.ItemsCore;
import me.zenrorel.itemscore.item.recipe.RecipeManager;

public class Manager {
    private ItemManager itemManager;
    private RecipeManager recipeManager;

    public void setup(ItemsCore itemsCore) {
        itemManager = new ItemManager(itemsCore);
        recipeManager = new RecipeManager(itemsCore);
    }

    public ItemManager getItemManager() {
        return itemManager;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }
}
