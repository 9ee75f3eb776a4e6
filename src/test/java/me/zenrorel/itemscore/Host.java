package me.zenrorel.itemscore;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.craftbukkit.Main;
import org.bukkit.entity.Player;

/** The stand-in server of one version with ItemsCore, its data folder under root; console lines drive it. */
final class Host implements AutoCloseable {

    final Main main;
    final Server server;

    Host(String version, Path root, String... itemFiles) throws Exception {
        Path items = root.resolve("plugins/ItemsCore/items");
        Files.createDirectories(items);
        for (int i = 0; i < itemFiles.length; i += 2) {
            Files.writeString(items.resolve(itemFiles[i] + ".yml"), itemFiles[i + 1]);
        }
        main = new Main(version, root.toFile());
        server = main.getServer();
    }

    /** An item file; the code is the item's script. */
    static String item(String name, String material, String needBlock, String code) {
        return "item:\n  name: " + name + "\n  fancyName: '&b" + name + "'\n  id: " + name + "\n  material: " + material
                + "\n  needBlock: '" + needBlock + "'\n  code: |\n    " + code.replace("\n", "\n    ")
                + "\n  stats:\n  - ==: me.zenrorel.itemscore.item.stats.Stat\n    name: damage\n    fancyName: Damage\n"
                + "    value: 7\n    fancyValue: '7'\n  lore:\n  - '&7" + name + "'\n";
    }

    /** A script line that hooks the action to broadcast the text, with the event's script bindings. */
    static String hook(String action, String text) {
        return "item." + action + " = core.createRunnable(\"core.broadcastMessage('" + text + "')\");\n";
    }

    Host run(String... lines) throws InterruptedException {
        for (String line : lines) {
            main.console(line);
        }
        return this;
    }

    ItemsCore core() {
        return (ItemsCore) server.getPlugin();
    }

    Player player(String name) {
        return server.getPlayer(name);
    }

    /** The player joins and takes the item of GUI slot 10 + index from /admingui. */
    Player joinWith(String name, int index) throws InterruptedException {
        run("join " + name, "perm " + name + " itemscore.admingui", "cmd " + name + " admingui", "click " + name + " " + (10 + index));
        return player(name);
    }

    /** Hands the player the item, made by the version's listener. */
    void give(String player, String item) {
        server.callOnMain(() -> core().getManager().getItemManager().getByName(item).giveItem(player(player)));
    }

    /** The messages that the player receives while the lines run. */
    List<String> said(String player, String... lines) throws InterruptedException {
        List<String> messages = player(player).getMessages();
        int before = messages.size();
        run(lines);
        return new ArrayList<>(messages.subList(before, messages.size()));
    }

    String output() {
        return String.join("\n", server.getOutput());
    }

    @Override
    public void close() throws InterruptedException {
        if (server.getPlugin() != null && server.getPlugin().isEnabled()) {
            main.console("stop");
        } else {
            server.stop();
        }
    }
}
