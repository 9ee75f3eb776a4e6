/*
 * Holds one custom item definition: display names, id, material name, script code, stats and lore,
 * plus optional action runnables set from outside. createItemStack builds a plain Bukkit stack
 * with the name and lore, while giveItem hands the player the stack built by the NMS layer. run
 * evaluates the item's script on the shared engine from Action. The plugin reference is not a
 * constructor argument, so setItemsCore must be called before giveItem or run.
 */
package me.zenrorel.itemscore.item;

import java.util.ArrayList;
import java.util.List;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

import me.zenrorel.itemscore.ItemsCore;
import me.zenrorel.itemscore.item.recipe.RecipeData;
import me.zenrorel.itemscore.item.stats.Stat;
import me.zenrorel.itemscore.utils.Chat;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class Item {

    private final String name;
    private final String fancyName;
    private final String id;
    /**
     * Must be an exact Material constant name, because every check calls Material.valueOf, which
     * throws IllegalArgumentException for unknown names.
     */
    private final String material;
    private final String needBlock;

    /**
     * Script source that run() evaluates.
     */
    private String code;
    private RecipeData recipeData;

    /**
     * The constructor replaces this initial list with the list it is given, storing the reference
     * as is, so a null argument makes getStatByName throw.
     */
    private List<Stat> stats = new ArrayList<>();
    /**
     * Holds colored lines, because the constructor translates each one when it is added.
     */
    private final List<String> lore = new ArrayList<>();

    private ItemsCore itemsCore;

    /**
     * Public and null until assigned, so the getters below may return null.
     */
    public BukkitRunnable leftAction;
    public BukkitRunnable leftSAction;
    public BukkitRunnable rightAction;
    public BukkitRunnable rightSAction;
    public BukkitRunnable shiftAction;
    public BukkitRunnable dropAction;
    public BukkitRunnable pieceBonus;
    public BukkitRunnable swapAction;
    public BukkitRunnable shootAction;
    public BukkitRunnable pickupAction;
    public BukkitRunnable damageEvent;

    public Item(final String name, final String fancyName, String id, String material, String needBlock, String code, List<Stat> stats, String... lore) {
        this.name = name;
        this.fancyName = fancyName;
        this.id = id;
        this.material = material;
        this.needBlock = needBlock;
        // The caller's list is kept, so later changes to it show up in this item.
        this.stats = stats;
        this.code = code;
        for(String s : lore) {
            this.lore.add(Chat.color(s));
        }
    }

    public void giveItem(Player player) {
        // Requires setItemsCore to have been called. Bukkit's addItem returns the leftovers when
        // the inventory is full, and they are dropped here.
        player.getInventory().addItem(itemsCore.getNmsAccess().createItem(this));
    }

    public boolean isHelmet() {
        // Heads count as helmets through both skull materials.
        return Material.valueOf(material).equals(Material.LEATHER_HELMET) || Material.valueOf(material).equals(Material.CHAINMAIL_HELMET)
                || Material.valueOf(material).equals(Material.GOLD_HELMET) || Material.valueOf(material).equals(Material.IRON_HELMET)
                || Material.valueOf(material).equals(Material.DIAMOND_HELMET) || Material.valueOf(material).equals(Material.SKULL_ITEM)
                || Material.valueOf(material).equals(Material.SKULL);
    }

    public boolean isChestplate() {
        return Material.valueOf(material).equals(Material.LEATHER_CHESTPLATE) || Material.valueOf(material).equals(Material.CHAINMAIL_CHESTPLATE)
                || Material.valueOf(material).equals(Material.GOLD_CHESTPLATE) || Material.valueOf(material).equals(Material.IRON_CHESTPLATE)
                || Material.valueOf(material).equals(Material.DIAMOND_CHESTPLATE);
    }

    public boolean isLeggings() {
        return Material.valueOf(material).equals(Material.LEATHER_LEGGINGS) || Material.valueOf(material).equals(Material.CHAINMAIL_LEGGINGS)
                || Material.valueOf(material).equals(Material.GOLD_LEGGINGS) || Material.valueOf(material).equals(Material.IRON_LEGGINGS)
                || Material.valueOf(material).equals(Material.DIAMOND_LEGGINGS);
    }

    public boolean isBoots() {
        return Material.valueOf(material).equals(Material.LEATHER_BOOTS) || Material.valueOf(material).equals(Material.CHAINMAIL_BOOTS)
                || Material.valueOf(material).equals(Material.GOLD_BOOTS) || Material.valueOf(material).equals(Material.IRON_BOOTS)
                || Material.valueOf(material).equals(Material.DIAMOND_BOOTS);
    }

    /**
     * True if the material matches any of the four armor-slot checks.
     */
    public boolean isArmor() {
        return isHelmet() || isChestplate() || isLeggings() || isBoots();
    }

    public ItemStack createItemStack() {
        ItemStack stack = new ItemStack(Material.valueOf(material));
        ItemMeta meta = stack.getItemMeta();
        meta.setDisplayName(Chat.color(fancyName));
        // A new list is built so the item's own lore list is never passed to the item meta.
        List<String> l = new ArrayList<>();
        for(String s : lore) {
            l.add(Chat.color(s));
        }
        meta.setLore(l);
        stack.setItemMeta(meta);
        return stack;
    }

    public Stat getStatByName(String name) {
        // Case-insensitive and returns the first match; null when no stat has that name.
        for(Stat stat : stats) {
            if(stat.getName().equalsIgnoreCase(name))
                return stat;
        }
        return null;
    }

    public void run() {
        // The engine is shared through Action, and values bound with put stay on it between calls.
        // Each run rebinds item, core and api so the script sees the current item.
        ScriptEngine engine = itemsCore.getAction().getEngine();
        engine.put("item", this);
        engine.put("core", itemsCore.getAction().getCore());
        engine.put("api", ItemsCore.getItemsCoreAPI());
        try {
            engine.eval(this.code);
        } catch (ScriptException e) {
            // Script errors propagate to the caller as an unchecked exception wrapping the
            // ScriptException.
            throw new RuntimeException(e);
        }
    }

    public String getName() {
        return name;
    }

    public String getFancyName() {
        return fancyName;
    }

    public String getId() {
        return id;
    }

    public String getMaterial() {
        return material;
    }

    public String getNeedBlock() {
        return needBlock;
    }

    public String getCode() {
        return code;
    }

    public RecipeData getRecipeData() {
        return recipeData;
    }

    public List<Stat> getStats() {
        return stats;
    }

    public List<String> getLore() {
        return lore;
    }

    public ItemsCore getItemsCore() {
        return itemsCore;
    }

    public BukkitRunnable getLeftAction() {
        return leftAction;
    }

    public BukkitRunnable getLeftSAction() {
        return leftSAction;
    }

    public BukkitRunnable getRightAction() {
        return rightAction;
    }

    public BukkitRunnable getRightSAction() {
        return rightSAction;
    }

    public BukkitRunnable getShiftAction() {
        return shiftAction;
    }

    public BukkitRunnable getDropAction() {
        return dropAction;
    }

    public BukkitRunnable getPieceBonus() {
        return pieceBonus;
    }

    public BukkitRunnable getSwapAction() {
        return swapAction;
    }

    public BukkitRunnable getShootAction() {
        return shootAction;
    }

    public BukkitRunnable getPickupAction() {
        return pickupAction;
    }

    public BukkitRunnable getDamageEvent() {
        return damageEvent;
    }

    public void setRecipeData(RecipeData recipeData) {
        this.recipeData = recipeData;
    }

    /**
     * Must be set before giveItem or run, both of which use this reference.
     */
    public void setItemsCore(ItemsCore itemsCore) {
        this.itemsCore = itemsCore;
    }

    public void setLeftAction(BukkitRunnable leftAction) {
        this.leftAction = leftAction;
    }

    public void setLeftSAction(BukkitRunnable leftSAction) {
        this.leftSAction = leftSAction;
    }

    public void setRightAction(BukkitRunnable rightAction) {
        this.rightAction = rightAction;
    }

    public void setRightSAction(BukkitRunnable rightSAction) {
        this.rightSAction = rightSAction;
    }

    public void setShiftAction(BukkitRunnable shiftAction) {
        this.shiftAction = shiftAction;
    }

    public void setDropAction(BukkitRunnable dropAction) {
        this.dropAction = dropAction;
    }

    public void setPieceBonus(BukkitRunnable pieceBonus) {
        this.pieceBonus = pieceBonus;
    }

    public void setSwapAction(BukkitRunnable swapAction) {
        this.swapAction = swapAction;
    }

    public void setShootAction(BukkitRunnable shootAction) {
        this.shootAction = shootAction;
    }

    public void setPickupAction(BukkitRunnable pickupAction) {
        this.pickupAction = pickupAction;
    }

    public void setDamageEvent(BukkitRunnable damageEvent) {
        this.damageEvent = damageEvent;
    }

}
