// Stand-in for the Minecraft server, version v1_8_R3: a player.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import org.bukkit.Location;
import org.bukkit.craftbukkit.ServerPlayer;

public class CraftPlayer extends ServerPlayer {

    public CraftPlayer(Location location, String name) {
        super(location, name);
    }
}
