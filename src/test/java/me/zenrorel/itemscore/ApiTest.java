/*
 * Starts the plugin inside a test Host and checks its outward API. The tests cover dupe alerts to
 * permitted staff, item scripts calling the core helpers, stat placeholders, items saved and
 * loaded across two starts, armor slots by material, shaped recipes registered with the server,
 * and the pieceBonus hook. Each test writes item YAML under a temporary root with Host.item and
 * Host.hook, drives the server with console lines, and reads back player messages, server output
 * or plugin state. Calls that touch the server go through callOnMain.
 */
package me.zenrorel.itemscore;

import static me.zenrorel.itemscore.Host.hook;
import static me.zenrorel.itemscore.Host.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.zenrorel.itemscore.api.ItemsCoreAPI;
import me.zenrorel.itemscore.item.Item;
import me.zenrorel.itemscore.item.recipe.ItemData;
import me.zenrorel.itemscore.item.recipe.RecipeData;
import me.zenrorel.itemscore.item.recipe.RecipeManager;
import me.zenrorel.itemscore.item.stats.Stat;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Dupe detection, the script API, placeholders, the items API, recipes and piece bonus. */
class ApiTest {

    @TempDir
    Path root;

    @Test
    void dupesAcrossPlayersAndWithinOneInventoryAreReportedUnlessAvoided() throws Exception {
        try (Host host = new Host("1_12_R1", root, "wand", item("wand", "STICK", "BOTH", ""))) {
            // The first player holds itemscore.dupeflags and so receives the alerts; the last
            // holds itemscore.avoiddupe, so his copies are never reported.
            host.run("join Steve", "join Bob", "join Alex", "join Dan", "perm Steve itemscore.dupeflags", "perm Dan itemscore.avoiddupe");
            for (String name : List.of("Steve", "Alex", "Dan")) {
                host.give(name, "wand");
            }
            Player bob = host.player("Bob");
            // Bob gets a clone of the holder's stack, data included, so the same item now sits in
            // two players' inventories.
            host.server.callOnMain(() -> bob.getInventory().addItem(host.player("Steve").getItemInHand().clone()));
            // clone doubles the stack inside one player's own inventory; the wait comes before the
            // messages are read, giving the dupe check time to report.
            host.run("clone Alex", "clone Dan", "wait 1.3");
            List<String> messages = host.player("Steve").getMessages();
            // Both the copy across players and the copy within one inventory are reported, each
            // alert carries a clickable /playerinventory command for the owner, and nothing names
            // the avoiddupe holder.
            assertTrue(messages.contains("§e§m*-*§r §eDuped item found - Player: §6Bob §eItem: §bwand"), messages.toString());
            assertTrue(messages.contains("§e§m*-*§r §eDuped item found - Player: §6Alex §eItem: §bwand"), messages.toString());
            assertTrue(messages.stream().anyMatch(m -> m.contains("[CLICK TO OPEN INVENTORY] <click: RUN_COMMAND /playerinventory Alex>")));
            assertFalse(messages.stream().anyMatch(m -> m.contains("Dan")));
            // The receiver of the copy holds neither permission and is told nothing.
            assertEquals(List.of(), bob.getMessages());
        }
    }

    @Test
    void itemScriptsUseTheCoreApi() throws Exception {
        // The right-click hook builds its text from core.getPlayerByUUID and api.placeholder, so
        // it prints the player's name and the wand's damage stat of 7. The left-click hook summons
        // a zombie at 3 64 0, damages it by 5, teleports and turns the player, sets off an
        // explosion there, and then broadcasts the zombie's health, the number of nearby entities
        // and the looked-up material.
        String code = hook("rightAction", "' + core.getPlayerByUUID('' + player.getUniqueId()).getName() + ' ' + api.placeholder('%itemstat.wand.damage%').getValue() + '")
                + "item.leftAction = core.createRunnable(\"var w = core.getWorld('world'); "
                + "var zombie = core.getEntityByUUID(w, core.summonEntity(w, 'ZOMBIE', 3, 64, 0)); core.damage(zombie, 5, player); "
                + "core.teleport(player, zombie); core.setRotation(player, 90, 10); core.createExplosion(w, 3, 64, 0, 2); "
                + "core.broadcastMessage(zombie.getHealth() + ' ' + core.getNearbyEntities(player, 1, 1, 1).size() + ' ' + core.getMaterial('stick'))\");";
        try (Host host = new Host("1_12_R1", root, "wand", item("wand", "STICK", "BOTH", code))) {
            host.run("join Steve");
            host.give("Steve", "wand");
            assertEquals(List.of("Steve 7"), host.said("Steve", "interact Steve RIGHT_CLICK_AIR"));
            // getMaterial turns the lower-case 'stick' into STICK, and exactly one entity is found
            // within one block of the player.
            assertEquals(List.of("11 1 STICK"), host.said("Steve", "interact Steve LEFT_CLICK_AIR"));
            // The teleport put the player on the zombie's spawn point, and setRotation(90, 10)
            // became yaw 90 and pitch 10.
            assertEquals("world 3.0 64.0 0.0 yaw 90.0 pitch 10.0", host.player("Steve").getLocation().toString());
            // The explosion at the player's new position costs health, leaving 16.
            assertEquals(16.0, host.player("Steve").getHealth());
        }
    }

    @Test
    void placeholdersResolveStatsOrGiveNA() throws Exception {
        try (Host host = new Host("1_12_R1", root, "wand", item("wand", "STICK", "BOTH", ""))) {
            ItemsCoreAPI api = ItemsCore.getItemsCoreAPI();
            // A key with no stat part resolves to the item's whole stat list, and the item name is
            // matched ignoring case; stripping the list brackets leaves the single Stat's text.
            assertEquals("Stat(name=damage, fancyName=Damage, value=7, fancyValue=7)", api.placeholder("%itemstat.WAND%").toString().replaceAll("[\\[\\]]", ""));
            // Stat names also ignore case, and the Stat object itself is returned.
            assertEquals(7, ((Stat) api.placeholder("%itemstat.wand.DAMAGE%")).getValue());
            // Both an unknown item and a stat the item lacks give the plain string N/A.
            assertEquals("N/A", api.placeholder("%itemstat.nothing%"));
            assertEquals("N/A", api.placeholder("%itemstat.wand.speed%"));
            // These keys have no item part, a different prefix, or no leading percent sign. Each
            // gives N/A and logs one syntax line, which is found at the output index counted
            // before the call.
            for (String wrong : List.of("%itemstat%", "%other.wand%", "itemstat.wand%")) {
                int lines = host.server.getOutput().size();
                assertEquals("N/A", api.placeholder(wrong));
                assertTrue(host.server.getOutput().get(lines).contains("Invalid syntax while trying to access placeholder"), wrong);
            }
        }
    }

    @Test
    void addedItemsAreLoadedAgainByTheNextStart() throws Exception {
        List<Stat> stats = new ArrayList<>(List.of(new Stat("power", "&7Power", 12, "&c12")));
        Item added = new Item("Saved", "&aSaved", "saved", "DIAMOND_CHESTPLATE", "NO", hook("rightAction", "saved"), stats, "&7kept");
        // The item is added during one start and read during a second start on the same root, so
        // it must have been written to the plugin's data folder in between.
        try (Host host = new Host("1_12_R1", root)) {
            host.server.callOnMain(() -> host.core().getManager().getItemManager().add(added));
        }
        try (Host host = new Host("1_12_R1", root)) {
            Item item = host.core().getManager().getItemManager().getByName("saved");
            // Stat lookup by name ignores case.
            assertEquals(12, item.getStatByName("POWER").getValue());
            assertEquals(List.of("§7kept"), item.getLore());
            assertEquals("NO", item.getNeedBlock());
            host.run("join Steve");
            host.give("Steve", "saved");
            // The given stack's lore has one line per stat, built as fancyName + ": " + fancyValue
            // with colors applied ("&7Power" and "&c12" give "§7Power: §c12"), then a blank line,
            // then the item's own lore.
            assertEquals(List.of("§7Power: §c12", "", "§7kept"), host.player("Steve").getItemInHand().getItemMeta().getLore());
            // The saved script still runs after the restart: a right click broadcasts its text.
            assertEquals(List.of("saved"), host.said("Steve", "interact Steve RIGHT_CLICK_AIR"));
        }
    }

    @Test
    void armorChecksFollowTheMaterial() {
        // Each case pairs a material with the one slot it should count as; SKULL_ITEM counts as a
        // helmet, and a sword is not armor.
        String[][] cases = {{"GOLD_HELMET", "helmet"}, {"SKULL_ITEM", "helmet"}, {"IRON_CHESTPLATE", "chestplate"},
                {"LEATHER_LEGGINGS", "leggings"}, {"CHAINMAIL_BOOTS", "boots"}, {"DIAMOND_SWORD", "none"}};
        for (String[] c : cases) {
            Item item = new Item("x", "x", "x", c[0], "BOTH", "", new ArrayList<>());
            // For each armor material exactly one slot check is true, and isArmor is true whenever
            // any of them is.
            assertEquals(c[1].equals("helmet"), item.isHelmet(), c[0]);
            assertEquals(c[1].equals("chestplate"), item.isChestplate(), c[0]);
            assertEquals(c[1].equals("leggings"), item.isLeggings(), c[0]);
            assertEquals(c[1].equals("boots"), item.isBoots(), c[0]);
            assertEquals(!c[1].equals("none"), item.isArmor(), c[0]);
        }
    }

    @Test
    void recipesAreRegisteredWithTheServerAndKept() throws Exception {
        try (Host host = new Host("1_12_R1", root)) {
            ItemStack result = new ItemStack(Material.DIAMOND_SWORD);
            ItemData diamond = new ItemData(new ItemStack(Material.DIAMOND), 'D');
            ItemData stick = new ItemData(new ItemStack(Material.STICK), 'S');
            // A sword shape: two diamonds above a stick in the middle column, with the keys D and
            // S bound through the two ItemData values.
            RecipeData data = new RecipeData(result, new String[] {" D ", " D ", " S "}, diamond, stick);
            RecipeManager recipes = host.core().getManager().getRecipeManager();
            recipes.add(data);
            // add registers the recipe with the server at once, and it becomes the first of the
            // server's recipes.
            ShapedRecipe registered = host.server.getRecipes().get(0);
            assertEquals(List.of(data), recipes.getRecipes());
            assertEquals(data.getRecipe(), registered);
            assertEquals(List.of(" D ", " D ", " S "), List.of(registered.getShape()));
            // The ingredient map keys each shape character to its material with data 0.
            assertEquals("{D=DIAMOND(0), S=STICK(0)}", registered.getIngredientMap().toString());
            // serialize lists the ingredient stacks in argument order as the matrix, next to the
            // result stack; an ingredient serializes as its stack and its char.
            assertEquals(Map.of("matrix", List.of(diamond.getStack(), stick.getStack()), "result", result), data.serialize());
            assertEquals(Map.of("item", stick.getStack(), "char", 'S'), stick.serialize());
        }
    }

    @Test
    void pieceBonusRunsTheItemsScript() throws Exception {
        try (Host host = new Host("1_12_R1", root, "set", item("set", "IRON_BOOTS", "BOTH", hook("pieceBonus", "bonus ' + player.getName() + '")))) {
            Player steve = host.run("join Steve").player("Steve");
            // pieceBonus gets the item name in upper case and a null third argument, and still
            // runs the set item's pieceBonus hook with player bound.
            host.server.callOnMain(() -> host.core().getAction().pieceBonus(steve, "SET", null));
            assertEquals(List.of("bonus Steve"), steve.getMessages());
        }
    }
}
