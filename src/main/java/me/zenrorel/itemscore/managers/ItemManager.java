/*
 * Loads item definitions from YAML files in the plugin's items folder, keeps them in memory, and
 * lists them in a 54-slot admin menu whose entries give the clicked item to the player. add
 * appends an item, writes it to its own file and refills the menu. The constructor order matters:
 * the folder is created, files are loaded, and the menu is built only if loading left the plugin
 * enabled.
 */
package me.zenrorel.itemscore.managers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.zenrorel.itemscore.ItemsCore;
import me.zenrorel.itemscore.config.CustomConfig;
import me.zenrorel.itemscore.item.Item;
import me.zenrorel.itemscore.item.stats.Stat;
import me.zenrorel.itemscore.utils.Chat;
import me.zenrorel.itemscore.utils.Gui;
import me.zenrorel.itemscore.utils.PlayerRunnable;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ItemManager extends Manager {
  CustomConfig config;
  private List<Item> items = new ArrayList<>();
  private Gui adminGui;
  private File folder;
  private ItemsCore itemsCore;

  public ItemManager(ItemsCore itemsCore) {
    this.itemsCore = itemsCore;
    folder = new File(itemsCore.getDataFolder() + "/items");
    if (!folder.exists()) {
      folder.mkdir();
    }

    load();
    // load disables the plugin when it meets a bad file, so this check skips building the menu in
    // that case.
    if (!itemsCore.isEnabled()) {
      return;
    }

    adminGui = new Gui("Items", 54, itemsCore);
    adminGui.setBackGroundColor(14);
    setupGui();
  }

  public void load() {
    // listFiles returns null when the path is not a readable directory, so loading then does
    // nothing.
    if (folder.listFiles() == null) {
      return;
    }
    for (File file : folder.listFiles()) {
      FileConfiguration c = YamlConfiguration.loadConfiguration(file);

      String name = c.getString("item.name");
      String fancyName = c.getString("item.fancyName");
      String id = c.getString("item.id");
      String material = c.getString("item.material");
      String needBlock = c.getString("item.needBlock");
      String code = c.getString("item.code");
      List<?> statList = c.getList("item.stats");
      List<String> lore = c.getStringList("item.lore");

      // Any missing key, or a material name that Material does not know, stops loading at this
      // file and disables the plugin; items from files read earlier stay in the list.
      if (name == null || fancyName == null || id == null || material == null || needBlock == null || lore == null || code == null
          || statList == null || Material.getMaterial(material) == null) {
        Chat.log("&cInvalid configuration for file: " + file.getName());
        Bukkit.getServer().getPluginManager().disablePlugin(itemsCore);

        return;
      }

      List<Stat> stats = new ArrayList<>();
      // Entries that the config did not turn into Stat objects are dropped without a message.
      for (Object o : statList) {
        if (o instanceof Stat) {
          stats.add((Stat) o);
        }
      }

      Item item = new Item(name, fancyName, id, material, needBlock, code, stats, lore.toArray(new String[lore.size()]));
      items.add(item);
      // The item gets its plugin reference before run is called.
      item.setItemsCore(itemsCore);
      item.run();
    }
  }

  public void setupGui() {
    int index = 10;
    for (Item item : items) {
      ItemStack stack = new ItemStack(Material.getMaterial(item.getMaterial()));

      adminGui.createGuiItem(stack, index, item.getFancyName(), new PlayerRunnable() {
        @Override
        public void run(Player player, int slot) {
          item.giveItem(player);
        }
      }, "&aClick to get");

      // skip the border slots at the end of a row
      if (index == 16 || index == 25 || index == 34) {
        index += 2;
      }

      // The slots used are 10–16, 19–25, 28–34 and 37–43: after slot 16 the index becomes 18 and
      // then 19. The loop stops once slot 43 is filled, so at most 28 items are shown.
      if (++index == 44) {
        break;
      }
    }
  }

  public void add(Item item) {
    items.add(item);

    // The file is named after the item's name. If a file with that name already exists, it is
    // loaded and its item keys are overwritten.
    File file = new File(folder + "/" + item.getName() + ".yml");
    if (!file.exists()) {
      try {
        file.createNewFile();
      } catch (Exception ignore) {
        // A failed create only logs and disables the plugin; the code still goes on to the load
        // and save below.
        Chat.log("&cUnexpected error. 001");
        Bukkit.getServer().getPluginManager().disablePlugin(itemsCore);
      }
    }

    FileConfiguration c = YamlConfiguration.loadConfiguration(file);
    c.set("item.name", item.getName());
    c.set("item.fancyName", item.getFancyName());
    c.set("item.id", item.getId());
    c.set("item.material", item.getMaterial());
    c.set("item.needBlock", item.getNeedBlock());
    c.set("item.code", item.getCode());
    c.set("item.stats", item.getStats());
    c.set("item.lore", item.getLore());

    try {
      c.save(file);
    } catch (Exception e) {
      Chat.log("&cUnexpected error. 002");
      Bukkit.getServer().getPluginManager().disablePlugin(itemsCore);
    }

    // The menu is filled again from slot 10 with the whole list, which now includes the new item.
    setupGui();
  }

  public void openGui(Player player) {
    adminGui.openInventory(player);
  }

  /**
   * Matches names while ignoring case and returns the first hit, or null when nothing matches.
   */
  public Item getByName(String name) {
    for (Item item : items) {
      if (item.getName().equalsIgnoreCase(name)) {
        return item;
      }
    }
    return null;
  }

  public CustomConfig getConfig() {
    return this.config;
  }

  public List<Item> getItems() {
    return this.items;
  }

  public Gui getAdminGui() {
    return this.adminGui;
  }

  public File getFolder() {
    return this.folder;
  }

  public ItemsCore getItemsCore() {
    return this.itemsCore;
  }
}
