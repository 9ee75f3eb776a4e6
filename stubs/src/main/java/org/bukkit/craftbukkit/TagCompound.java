// Stand-in for the Minecraft server: the NBT tag that each version's NBTTagCompound is.
package org.bukkit.craftbukkit;

import java.util.LinkedHashMap;
import java.util.Map;

public class TagCompound {

    final Map<String, Object> values = new LinkedHashMap<>();

    /** Gives null for a key it doesn't hold. */
    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }

    public void setString(String key, String value) {
        values.put(key, value);
    }

    public void setInt(String key, int value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
