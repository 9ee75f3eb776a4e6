/*
 * Describes one item statistic: an internal name and a raw value, plus display strings for both,
 * which ItemListener_1_10 joins into lore lines. serialize writes the four fields in a fixed order
 * into a linked map, and the static deserialize rebuilds a Stat from such a map.
 */
package me.zenrorel.itemscore.item.stats;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.serialization.ConfigurationSerializable;

public class Stat implements ConfigurationSerializable {

    private String name;
    private String fancyName;
    private Object value;
    private String fancyValue;

    public Stat(String name, String fancyName, Object value, String fancyValue) {
        this.name = name;
        this.fancyName = fancyName;
        this.value = value;
        this.fancyValue = fancyValue;
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("name", name);
        result.put("fancyName", fancyName);
        result.put("value", value);
        result.put("fancyValue", fancyValue);
        return result;
    }

    public static Stat deserialize(Map<String, Object> args) {
        // The string fields are built by appending an empty string, so a missing key becomes the
        // text "null" and not null; for example, a map without "fancyName" gives a Stat whose
        // fancy name prints as null. value is kept as the raw object.
        return new Stat(args.get("name") + "", args.get("fancyName") + "", args.get("value"), args.get("fancyValue") + "");
    }

    public String toString() {
        return "Stat(name=" + this.getName() + ", fancyName=" + this.getFancyName() + ", value=" + this.getValue() + ", fancyValue=" + this.getFancyValue() + ")";
    }

    public String getName() {
        return this.name;
    }

    public String getFancyName() {
        return this.fancyName;
    }

    public Object getValue() {
        return this.value;
    }

    public String getFancyValue() {
        return this.fancyValue;
    }
}
