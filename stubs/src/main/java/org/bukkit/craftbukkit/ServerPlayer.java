// Stand-in for the Minecraft server: the player that each version's CraftPlayer is; its own handle, with its connection.
package org.bukkit.craftbukkit;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class ServerPlayer extends Player {

    public final PlayerConnection playerConnection = new PlayerConnection(this);

    public ServerPlayer(Location location, String name) {
        super(location, name);
    }

    public ServerPlayer getHandle() {
        return this;
    }
}
