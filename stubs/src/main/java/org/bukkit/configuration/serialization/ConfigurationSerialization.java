// Stand-in for the Minecraft server: registered serializable classes, named in a file by the key "==".
package org.bukkit.configuration.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigurationSerialization {

    public static final String SERIALIZED_TYPE_KEY = "==";
    private static final Map<String, Class<? extends ConfigurationSerializable>> CLASSES = new ConcurrentHashMap<>();

    private ConfigurationSerialization() {
    }

    public static void registerClass(Class<? extends ConfigurationSerializable> clazz) {
        // Only the class name is registered, unlike Bukkit, which also registers an alias from
        // SerializableAs.
        CLASSES.put(clazz.getName(), clazz);
    }

    /** Turns each map that names a registered class into an object, through the class's static deserialize(Map). */
    public static Object fromYaml(Object value) throws ReflectiveOperationException {
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object element : (List<?>) value) {
                list.add(fromYaml(element));
            }
            return list;
        }
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            map.put(String.valueOf(entry.getKey()), fromYaml(entry.getValue()));
        }
        Object type = map.get(SERIALIZED_TYPE_KEY);
        if (type == null) {
            return map;
        }
        Class<? extends ConfigurationSerializable> clazz = CLASSES.get(type.toString());
        if (clazz == null) {
            throw new IllegalArgumentException("Specified class does not exist ('" + type + "')");
        }
        // Only a static deserialize(Map) is tried, unlike Bukkit, which falls back to valueOf(Map)
        // and a Map constructor.
        return clazz.getMethod("deserialize", Map.class).invoke(null, map);
    }

    /** Turns serializable objects into maps that name their class. */
    public static Object toYaml(Object value) {
        if (value instanceof ConfigurationSerializable) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put(SERIALIZED_TYPE_KEY, value.getClass().getName());
            map.putAll(((ConfigurationSerializable) value).serialize());
            value = map;
        }
        if (value instanceof Map) {
            Map<Object, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(entry.getKey(), toYaml(entry.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object element : (List<?>) value) {
                list.add(toYaml(element));
            }
            return list;
        }
        return value;
    }
}
