/*
 * Drives the two admin commands through the test Host. /admingui shows every loaded item inside a
 * glass border, hands out a new copy of the clicked entry, refreshes when an item is added, and
 * ignores senders without the permission or senders who are not players. /playerinventory opens a
 * live view of another player's inventory in which clicking a stack deletes it. count tallies the
 * slots that hold a given reference, and with null it counts empty slots.
 */
package me.zenrorel.itemscore;

import static me.zenrorel.itemscore.Host.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import me.zenrorel.itemscore.item.Item;
import me.zenrorel.itemscore.item.stats.Stat;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /admingui and /playerinventory through their commands, GUIs and clicks. */
class CommandsTest {

    @TempDir
    Path root;

    @Test
    void adminGuiListsItemsInTheInnerSlotsAndGivesTheClickedOne() throws Exception {
        // Eight files named item0 to item7, given to Host as name and content pairs.
        String[] files = new String[16];
        for (int i = 0; i < 8; i++) {
            files[2 * i] = "item" + i;
            files[2 * i + 1] = item("item" + i, "STICK", "BOTH", "");
        }
        try (Host host = new Host("1_12_R1", root, files)) {
            // joinWith grants the permission, opens /admingui and clicks slot 10, so the player
            // holds the first entry while the GUI stays open.
            Player steve = host.joinWith("Steve", 0);
            Inventory gui = steve.getOpenInventory();
            assertEquals("Items", gui.getTitle());
            assertEquals(54, gui.getSize());
            List<Integer> entries = new ArrayList<>();
            for (int slot = 0; slot < 54; slot++) {
                // Border slots are glass panes with data 14, and every other slot holds an item
                // entry.
                if (gui.getItem(slot).getType() == Material.STAINED_GLASS_PANE) {
                    assertEquals("STAINED_GLASS_PANE(14)", gui.getItem(slot).getData().toString());
                } else {
                    entries.add(slot);
                }
            }
            // Entries fill the inner seven columns row by row, slots 10 to 16 and then 19 after
            // skipping border slots 17 and 18, so a 54-slot GUI has 28 entry slots.
            assertEquals(List.of(10, 11, 12, 13, 14, 15, 16, 19), entries);
            // Which item lands in slot 10 depends on load order. The test therefore reads the
            // given stack's id, which starts with the item's name, and matches its fifth character
            // against the third lore line, after the stat line and the blank separator.
            String name = host.core().getNmsAccess().getId(steve.getInventory().getItem(0));
            assertEquals(gui.getItem(10).getItemMeta().getDisplayName(), steve.getInventory().getItem(0).getItemMeta().getDisplayName());
            assertTrue(name.startsWith("item"), name);
            assertEquals(List.of("§7item" + name.charAt(4)), steve.getInventory().getItem(0).getItemMeta().getLore().subList(2, 3));

            // A click on border slot 0 does nothing, and a click on slot 10 gives another copy
            // while the entry stays in place.
            host.run("click Steve 0", "click Steve 10");
            assertEquals(Material.STAINED_GLASS_PANE, gui.getItem(0).getType());
            assertNotNull(gui.getItem(10));
            // Two of the 36 slots are now occupied, one stack for each click on the entry.
            assertEquals(2, 36 - count(steve.getInventory(), null));
            // Copies handed out by repeated clicks carry different ids.
            assertTrue(!host.core().getNmsAccess().getId(steve.getInventory().getItem(1)).equals(name), "each stack has its own icId");

            // Adding an item while the GUI is open refreshes it in place, and the ninth entry goes
            // to slot 20.
            host.server.callOnMain(() -> host.core().getManager().getItemManager().add(
                    new Item("added", "&aAdded", "added", "DIAMOND", "BOTH", "", new ArrayList<Stat>())));
            assertEquals("§aAdded", gui.getItem(20).getItemMeta().getDisplayName());
        }
    }

    @Test
    void adminGuiNeedsAPlayerWithThePermission() throws Exception {
        try (Host host = new Host("1_12_R1", root, "wand", item("wand", "STICK", "BOTH", ""))) {
            // This player lacks itemscore.admingui, so the command opens nothing.
            host.run("join Alex", "cmd Alex admingui");
            assertNull(host.player("Alex").getOpenInventory());
            int lines = host.server.getOutput().size();
            // From the console the command returns without output, not even a usage line.
            host.server.callOnMain(() -> host.server.dispatch(host.server.getConsoleSender(), "admingui"));
            assertEquals(lines, host.server.getOutput().size());
        }
    }

    @Test
    void playerInventoryDeletesTheClickedStack() throws Exception {
        try (Host host = new Host("1_12_R1", root)) {
            // Only the viewer holds itemscore.playerinventory.
            host.run("join Steve", "join Alex", "perm Steve itemscore.playerinventory");
            Player alex = host.player("Alex");
            host.server.callOnMain(() -> {
                alex.getInventory().setItem(1, new ItemStack(Material.DIAMOND_SWORD));
                alex.getInventory().setItem(3, new ItemStack(Material.STICK));
            });
            host.run("cmd Steve playerinventory Alex");
            Inventory view = host.player("Steve").getOpenInventory();
            assertEquals("Alex's inventory", view.getTitle());
            // The view mirrors the target's inventory slot by slot.
            assertEquals(Material.DIAMOND_SWORD, view.getItem(1).getType());
            assertEquals(Material.STICK, view.getItem(3).getType());

            // Clicking slot 1 removes the stack from both the target and the view, leaves other
            // slots alone, keeps the view open, and gives the viewer nothing.
            host.run("click Steve 1");
            assertNull(alex.getInventory().getItem(1));
            assertNull(view.getItem(1));
            assertEquals(Material.STICK, alex.getInventory().getItem(3).getType());
            assertEquals(view, host.player("Steve").getOpenInventory());
            assertEquals(36, count(host.player("Steve").getInventory(), null), "nothing moved to the viewer");
        }
    }

    @Test
    void playerInventoryAnswersUnknownNamesUsageAndNothingElse() throws Exception {
        try (Host host = new Host("1_12_R1", root)) {
            host.run("join Steve", "join Alex");
            // Without the permission the command answers nothing and opens nothing.
            assertEquals(List.of(), host.said("Steve", "cmd Steve playerinventory Alex"));
            assertNull(host.player("Steve").getOpenInventory());
            host.run("perm Steve itemscore.playerinventory");
            // With the permission, an unknown name gets an error, and a missing argument gets the
            // usage line.
            assertEquals(List.of("§cThis player isn't online!"), host.said("Steve", "cmd Steve playerinventory Nobody"));
            assertEquals(List.of("/playerinventory <player>"), host.said("Steve", "cmd Steve playerinventory"));
        }
    }

    /**
     * Compares by reference, so with null it counts empty slots, and 36 minus that count gives the
     * occupied ones.
     */
    private static int count(Inventory inventory, ItemStack stack) {
        int count = 0;
        for (ItemStack s : inventory.getContents()) {
            if (s == stack) {
                count++;
            }
        }
        return count;
    }
}
