// Stand-in for the Minecraft server, version v1_13_R2: the world.
package org.bukkit.craftbukkit.v1_13_R2;

import org.bukkit.World;

public class CraftWorld extends World {

    public CraftWorld(String name) {
        super(name);
    }
}
