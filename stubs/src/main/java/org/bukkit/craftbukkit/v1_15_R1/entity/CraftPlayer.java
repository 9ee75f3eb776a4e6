// Stand-in for the Minecraft server, version v1_15_R1: a player.
package org.bukkit.craftbukkit.v1_15_R1.entity;

import org.bukkit.Location;
import org.bukkit.craftbukkit.ServerPlayer;

public class CraftPlayer extends ServerPlayer {

    public CraftPlayer(Location location, String name) {
        super(location, name);
    }
}
