// Stand-in for the Minecraft server: an object that configuration files can hold.
package org.bukkit.configuration.serialization;

import java.util.Map;

public interface ConfigurationSerializable {

    Map<String, Object> serialize();
}
