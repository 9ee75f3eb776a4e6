/*
 * Bukkit plugin entry point that wires up the item system. onLoad creates the static API object
 * and registers the serializable config types. onEnable then runs a fixed sequence: save the
 * default config, load the NMS implementation that matches the server version, build the Action
 * and the Manager, hand the item manager to the Action, register the commands, and start dupe
 * detection. Startup stops early if the plugin was disabled along the way, so later steps can rely
 * on nmsAccess and manager being set.
 */
package me.zenrorel.itemscore;

import me.zenrorel.itemscore.api.ItemsCoreAPI;
import me.zenrorel.itemscore.commands.AdminGuiCommand;
import me.zenrorel.itemscore.commands.PlayerInventoryCommand;
import me.zenrorel.itemscore.item.DupeDetection;
import me.zenrorel.itemscore.item.actions.Action;
import me.zenrorel.itemscore.item.recipe.ItemData;
import me.zenrorel.itemscore.item.recipe.RecipeData;
import me.zenrorel.itemscore.item.stats.Stat;
import me.zenrorel.itemscore.managers.Manager;
import me.zenrorel.itemscore.nms.NMSAccess;
import me.zenrorel.itemscore.utils.Chat;

import org.bukkit.Bukkit;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.bukkit.plugin.java.JavaPlugin;

public final class ItemsCore extends JavaPlugin {

    /**
     * Static, so the API can be reached without a plugin instance; it stays null until onLoad has
     * run.
     */
    private static ItemsCoreAPI itemsCoreAPI;

    private Action action;
    private Manager manager;

    private NMSAccess nmsAccess;

    @Override
    public void onEnable() {
        // Plugin startup logic
        saveDefaultConfig();
        listeners();
        // listeners() disables the plugin when no NMS implementation loads; returning here keeps
        // the later steps from running without nmsAccess.
        if (!isEnabled()) return;
        action = new Action(this);
        managers();
        // Stops startup if the plugin was disabled during manager setup, before
        // manager.getItemManager() is used.
        if (!isEnabled()) return;
        action.setManager(manager.getItemManager());
        commands();

        // The constructor starts a repeating task that calls getNmsAccess() on every run, so it
        // must come after a successful NMS load.
        new DupeDetection(this);

    }

    @Override
    public void onDisable() {
        // Plugin shutdown logic
    }

    @Override
    public void onLoad() {
        super.onLoad();
        itemsCoreAPI = new ItemsCoreAPI(this);
        // Registered in onLoad, before onEnable reads any config, so these types can be rebuilt
        // from YAML.
        ConfigurationSerialization.registerClass(RecipeData.class);
        ConfigurationSerialization.registerClass(ItemData.class);
        ConfigurationSerialization.registerClass(Stat.class);
    }

    private void listeners() {
        if(!nmsListener()) {
            Chat.log("&cUnsupported minecraft version - disabling plugin");
            getServer().getPluginManager().disablePlugin(this);
        }
    }

    private void managers() {
        manager = new Manager();
        manager.setup(this);
    }

    private void commands() {
        new AdminGuiCommand(this);
        new PlayerInventoryCommand(this);
    }

    private boolean nmsListener() {
        // Loads the NMS implementation matching the server's package version
        String version = "N/A";
        try {
            // Strips the "org.bukkit.craftbukkit." prefix and the leading 'v'; for example,
            // "org.bukkit.craftbukkit.v1_8_R3" gives "1_8_R3".
            version = Bukkit.getServer().getClass().getPackage().getName().substring(24);
            // "1_8_R3" splits on 'R' to "1_8_", and dropping the last character gives "1_8". The
            // class loaded is then me.zenrorel.nms.ItemListener_1_8, built with this plugin as its
            // constructor argument.
            String fixedVersion = version.split("R")[0];
            fixedVersion = fixedVersion.substring(0, fixedVersion.length() - 1);
            nmsAccess = (NMSAccess) Class.forName("me.zenrorel.nms.ItemListener_" + fixedVersion).getDeclaredConstructor(ItemsCore.class).newInstance(this);
            return true;
        } catch (Exception ignore) {
            return false;
        }
    }

    public static ItemsCoreAPI getItemsCoreAPI() {
        return itemsCoreAPI;
    }

    public Action getAction() {
        return action;
    }

    public Manager getManager() {
        return manager;
    }

    public NMSAccess getNmsAccess() {
        return nmsAccess;
    }
}
