// Stand-in for the Minecraft server, version v1_10_R1: the world.
package org.bukkit.craftbukkit.v1_10_R1;

import org.bukkit.World;

public class CraftWorld extends World {

    public CraftWorld(String name) {
        super(name);
    }
}
