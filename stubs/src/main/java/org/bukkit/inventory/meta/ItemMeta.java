// Stand-in for the Minecraft server: display name, lore and the NBT tag of a stack.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ItemMeta implements Cloneable {

    private String displayName;
    private List<String> lore;
    private Map<String, Object> tag = new LinkedHashMap<>();

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    /** The stack's NBT tag, which CraftItemStack copies to and from the server's stacks. */
    public Map<String, Object> getTag() {
        return tag;
    }

    @Override
    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        copy.displayName = displayName;
        copy.setLore(lore);
        copy.tag = new LinkedHashMap<>(tag);
        return copy;
    }

    @Override
    public String toString() {
        return "name=" + displayName + " lore=" + lore + " tag=" + tag;
    }
}
