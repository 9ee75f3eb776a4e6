// Stand-in for the Minecraft server, version v1_8_R3: the world.
package org.bukkit.craftbukkit.v1_8_R3;

import org.bukkit.World;

public class CraftWorld extends World {

    public CraftWorld(String name) {
        super(name);
    }
}
