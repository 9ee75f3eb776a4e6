/*
 * Runs every item trigger on each supported server version, from 1_8_R3 to 1_16_R3, using probe
 * items whose scripts broadcast which hook fired and with what bindings. minor parses a version's
 * middle number, and when turns a version condition into the expected message list, so one test
 * body states which triggers exist on which version. A second test covers needBlock, the fallback
 * from a missing shift hook to the plain one, and hooks fired from worn armor. A third checks that
 * named particles reach only nearby players, once per tick.
 */
package me.zenrorel.itemscore;

import static me.zenrorel.itemscore.Host.hook;
import static me.zenrorel.itemscore.Host.item;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.zenrorel.itemscore.item.Item;

import org.bukkit.Location;
import org.bukkit.craftbukkit.PlayerConnection;
import org.bukkit.craftbukkit.ServerPlayer;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Each version's listener, on a stand-in server of that version. */
class ListenerTest {

    /**
     * Every click action, each tried once plain and once while sneaking.
     */
    private static final String[] CLICKS = {"LEFT_CLICK_AIR", "LEFT_CLICK_BLOCK", "RIGHT_CLICK_AIR", "RIGHT_CLICK_BLOCK"};
    /**
     * One hook per trigger, each broadcasting a tag and the variables that trigger binds: event
     * for clicks; player for sneak, drop and swap; shooter for shooting; and attacker, victim,
     * damage and cause for hits.
     */
    private static final String PROBE = hook("leftAction", "left ' + event.getAction() + '")
            + hook("leftSAction", "left-shift ' + event.getAction() + '") + hook("rightAction", "right ' + event.getAction() + '")
            + hook("rightSAction", "right-shift ' + event.getAction() + '") + hook("shiftAction", "sneak ' + player.getName() + '")
            + hook("dropAction", "drop ' + player.getName() + '") + hook("swapAction", "swap ' + player.getName() + '")
            + hook("shootAction", "shoot ' + shooter.getName() + '")
            + hook("damageEvent", "hit ' + attacker.getName() + ' ' + victim.getName() + ' ' + damage + ' ' + cause + '");

    @TempDir
    Path root;

    private static int minor(String version) {
        // For "1_16_R3" the split gives 1, 16 and R3, so minor is 16.
        return Integer.parseInt(version.split("_")[1]);
    }

    private static List<String> when(boolean fires, String message) {
        return fires ? List.of(message) : List.of();
    }

    @ParameterizedTest
    @ValueSource(strings = {"1_8_R3", "1_9_R2", "1_10_R1", "1_11_R1", "1_12_R1", "1_13_R2", "1_14_R1", "1_15_R1", "1_16_R3"})
    void eachTriggerRunsItsScript(String version) throws Exception {
        int minor = minor(version);
        try (Host host = new Host(version, root, "probe", item("probe", "BLAZE_ROD", "BOTH", PROBE),
                "loot", item("loot", "STICK", "BOTH", hook("pickupAction", "pickup ' + player.getName() + '")))) {
            host.run("join Steve", "join Alex");
            host.give("Steve", "probe");
            host.give("Steve", "loot");
            // A plain click runs the plain hook. The first sneak fires shiftAction and turns
            // sneaking on, the same click then runs the shift hook, and the second sneak turns
            // sneaking off without a message.
            for (String click : CLICKS) {
                String side = click.startsWith("LEFT") ? "left " : "right ";
                assertEquals(List.of(side + click), host.said("Steve", "interact Steve " + click));
                assertEquals(List.of("sneak Steve"), host.said("Steve", "sneak Steve"));
                assertEquals(List.of(side.trim() + "-shift " + click), host.said("Steve", "interact Steve " + click));
                assertEquals(List.of(), host.said("Steve", "sneak Steve"));
            }
            // Shooting and pickup fire only up to 1.15, and swapping only from 1.9 to 1.15; two
            // swaps in a row give at most one message.
            assertEquals(when(minor <= 15, "shoot Steve"), host.said("Steve", "shoot Steve"));
            assertEquals(List.of("hit Steve Alex 1 ENTITY_ATTACK"), host.said("Steve", "hit Steve Alex"));
            assertEquals(when(minor >= 9 && minor <= 15, "swap Steve"), host.said("Steve", "swap Steve", "swap Steve"));
            // Slot 1 holds the loot item, which has only a pickup hook, so dropping it broadcasts
            // nothing.
            assertEquals(List.of(), host.said("Steve", "hold Steve 1", "drop Steve"));
            assertEquals(when(minor <= 15, "pickup Steve"), host.said("Steve", "pickup Steve"));
            // Dropping the probe from slot 0 fires its drop hook. From 1.9 on the drop is also
            // cancelled, so the stack stays in hand, while on 1.8 it leaves the hand.
            assertEquals(List.of("drop Steve"), host.said("Steve", "hold Steve 0", "drop Steve"));
            assertEquals(minor >= 9, host.player("Steve").getItemInHand() != null, "the drop is cancelled from 1.9 on");
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"1_8_R3", "1_9_R2", "1_10_R1", "1_11_R1", "1_12_R1", "1_13_R2", "1_14_R1", "1_15_R1", "1_16_R3"})
    void needBlockPlainFallbackAndWornArmor(String version) throws Exception {
        try (Host host = new Host(version, root,
                "onblock", item("onblock", "STICK", "YES", hook("leftAction", "block left") + hook("rightAction", "block right")),
                "inair", item("inair", "STICK", "NO", hook("rightAction", "air right")),
                "helm", item("helm", "DIAMOND_HELMET", "BOTH", hook("shiftAction", "armor ' + player.getName() + '")))) {
            host.run("join Steve");
            host.give("Steve", "onblock");
            host.give("Steve", "inair");
            host.give("Steve", "helm");
            // needBlock YES: air clicks do nothing, and only block clicks fire.
            assertEquals(List.of(), host.said("Steve", "interact Steve LEFT_CLICK_AIR"));
            assertEquals(List.of("block left"), host.said("Steve", "interact Steve LEFT_CLICK_BLOCK"));
            // The item has no shift hooks, so a right block click while sneaking falls back to the
            // plain right hook.
            assertEquals(List.of("block right"), host.said("Steve", "sneak Steve", "interact Steve RIGHT_CLICK_BLOCK", "sneak Steve"));
            // needBlock NO: air clicks fire and block clicks don't.
            assertEquals(List.of("air right"), host.said("Steve", "hold Steve 1", "interact Steve RIGHT_CLICK_AIR"));
            assertEquals(List.of(), host.said("Steve", "interact Steve RIGHT_CLICK_BLOCK"));
            // boots of an item no longer in the items folder, worn before the helmet
            Item retired = new Item("retired", "&7Retired", "retired", "IRON_BOOTS", "BOTH", "", new ArrayList<>());
            // Armor index 0 is the boots slot; the stack made by getNmsAccess carries an id with
            // no loaded item behind it.
            host.server.callOnMain(() -> host.player("Steve").getInventory().setArmor(0, host.core().getNmsAccess().createItem(retired)));
            // The helmet in slot 2 is put on and the hand moves to an empty slot. Sneaking then
            // fires the helmet's shiftAction from the armor slot despite the unknown boots.
            assertEquals(List.of("armor Steve"), host.said("Steve", "hold Steve 2", "wear Steve", "hold Steve 5", "sneak Steve"));
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"1_8_R3", "1_12_R1", "1_13_R2", "1_14_R1", "1_15_R1", "1_16_R3"})
    void particlesByNameReachPlayersWithin25Blocks(String version) throws Exception {
        int minor = minor(version);
        // The names follow each version's naming: upper-case enum names up to 1.12, lower case on
        // 1.13, and two newer names from 1.14 on.
        List<String> names = minor <= 12 ? List.of("FLAME") : minor == 13 ? List.of("flame") : List.of("damage_indicator", "landing_lava");
        try (Host host = new Host(version, root)) {
            host.run("join Steve", "join Alex");
            Player steve = host.player("Steve");
            Player alex = host.player("Alex");
            host.server.callOnMain(() -> {
                // The second player is moved out of the 25-block reach of the particles spawned at
                // x 1.
                host.core().getAction().getCore().teleport(alex, 30, 64, 0);
                for (String name : names) {
                    host.core().getAction().getCore().createParticle(new Location(steve.getLocation().getWorld(), 1, 64, 0), name, 3, 2, 3);
                }
                // an unknown name sends nothing; each of its 3 ticks logs the task's exception
                host.core().getAction().getCore().createParticle(steve.getLocation(), "no_such", 3, 2, 3);
            });
            host.run("wait 0.5");
            List<String> expected = new ArrayList<>();
            for (String name : names) {
                // speed 3, amount 2: two packets of one particle each, every tick for 3 ticks
                expected.addAll(Collections.nCopies(6, "PacketPlayOutWorldParticles(" + name + " at 1.0 64.0 0.0, speed 3.0, count 1)"));
            }
            List<String> seen = new ArrayList<>();
            connection(steve).getPackets().forEach(packet -> seen.add(packet.toString()));
            // Sorting hides the order across ticks, and the expected list is already grouped by
            // name in alphabetical order.
            seen.sort(null);
            assertEquals(expected, seen);
            assertEquals(List.of(), connection(alex).getPackets());
            // The unknown name logs one line per tick, three in all.
            assertEquals(3, host.server.getOutput().stream().filter(line -> line.contains("no_such")).count());
        }
    }

    /**
     * Packets sent to a player are recorded on the server player's connection.
     */
    private static PlayerConnection connection(Player player) {
        return ((ServerPlayer) player).playerConnection;
    }
}
