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

class StartTest {

    @TempDir
    Path root;

    @Test
    void registersTheVersionsListenerAndLoadsItemScripts() throws Exception {
        try (Host host = new Host("1_12_R1", root, "wand", item("wand", "BLAZE_ROD", "BOTH", hook("rightAction", "zap")))) {
            assertTrue(host.core().isEnabled());
            assertEquals(ItemListener_1_12.class, host.core().getNmsAccess().getClass());
            assertTrue(root.resolve("plugins/ItemsCore/config.yml").toFile().exists());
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

    @Test
    void disablesOnAnItemFileLackingAField() throws Exception {
        String broken = item("broken", "STICK", "BOTH", "").replace("  code: |\n    \n", "");
        try (Host host = new Host("1_12_R1", root, "broken", broken)) {
            assertTrue(host.output().contains("Invalid configuration for file: broken.yml"));
            assertFalse(host.core().isEnabled());
        }
    }
}
