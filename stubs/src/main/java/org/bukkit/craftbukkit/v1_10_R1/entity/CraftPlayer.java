// Stand-in for the Minecraft server, version v1_10_R1: a player, who is their own handle.
package org.bukkit.craftbukkit.v1_10_R1.entity;

import org.bukkit.Location;
import org.bukkit.craftbukkit.PlayerConnection;
import org.bukkit.entity.Player;

public class CraftPlayer extends Player {

    public final PlayerConnection playerConnection = new PlayerConnection(this);

    public CraftPlayer(Location location, String name) {
        super(location, name);
    }

    public CraftPlayer getHandle() {
        return this;
    }
}
