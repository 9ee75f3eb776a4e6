/*
 * Checks start-up. On 1_12_R1 the plugin enables, picks the matching version listener, writes its
 * default config and loads item scripts. On a version with no listener, or with a broken item
 * file, it logs the reason and disables itself.
 */
package me.zenrorel.itemscore;

import static me.zenrorel.itemscore.Host.hook;
import static me.zenrorel.itemscore.Host.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import me.zenrorel.nms.ItemListener_1_12;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class StartTest {

    @TempDir
    Path root;

    @Test
    void registersTheVersionsListenerAndLoadsItemScripts() throws Exception {
        try (Host host = new Host("1_12_R1", root, "wand", item("wand", "BLAZE_ROD", "BOTH", hook("rightAction", "zap")))) {
            assertTrue(host.core().isEnabled());
            // The NmsAccess chosen for 1_12_R1 is the 1.12 item listener.
            assertEquals(ItemListener_1_12.class, host.core().getNmsAccess().getClass());
            assertTrue(root.resolve("plugins/ItemsCore/config.yml").toFile().exists());
            // The wand is taken from /admingui, and its loaded script then answers a right click.
            host.joinWith("Steve", 0);
            host.run("interact Steve RIGHT_CLICK_AIR");
            assertTrue(host.player("Steve").getMessages().contains("zap"));
        }
    }

    @Test
    void disablesOnAVersionWithoutListener() throws Exception {
        try (Host host = new Host("1_7_R4", root)) {
            assertTrue(host.output().contains("Unsupported minecraft version - disabling plugin"));
            assertFalse(host.core().isEnabled());
        }
    }

    /** An item file lacking its code or its stats, or naming an unknown material. */
    @ParameterizedTest
    @ValueSource(strings = {"code", "stats", "material"})
    void disablesOnAnInvalidItemFile(String field) throws Exception {
        String item = item("broken", "STICK", "BOTH", "");
        // drops the field's lines, up to the next field
        String broken = field.equals("material") ? item.replace("STICK", "STIKC") : item.replaceAll("  " + field + ":[\\s\\S]*?\n(?=  \\w)", "");
        try (Host host = new Host("1_12_R1", root, "broken", broken)) {
            assertTrue(host.output().contains("Invalid configuration for file: broken.yml"), host.output());
            // The plugin stays disabled whichever of the three fields is broken.
            assertFalse(host.core().isEnabled());
        }
    }
}
