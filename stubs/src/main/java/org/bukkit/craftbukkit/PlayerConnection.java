// Stand-in for the Minecraft server: a player's connection, which records and prints each packet sent.
package org.bukkit.craftbukkit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PlayerConnection {

    private final Player player;
    private final List<Object> packets = new CopyOnWriteArrayList<>();

    public PlayerConnection(Player player) {
        this.player = player;
    }

    public void sendPacket(Object packet) {
        packets.add(packet);
        Bukkit.getServer().print("[" + player.getName() + "] packet " + packet);
    }

    public List<Object> getPackets() {
        return packets;
    }
}
