// Stand-in for the Minecraft server, version v1_13_R2: a player.
package org.bukkit.craftbukkit.v1_13_R2.entity;

import org.bukkit.Location;
import org.bukkit.craftbukkit.ServerPlayer;

public class CraftPlayer extends ServerPlayer {

    public CraftPlayer(Location location, String name) {
        super(location, name);
    }
}
