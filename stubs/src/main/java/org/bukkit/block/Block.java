// Stand-in for the Minecraft server: a block position of a world.
package org.bukkit.block;

import org.bukkit.Location;

public class Block {

    private final Location location;

    public Block(Location location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return "Block(" + location.getWorld().getName() + " " + (int) Math.floor(location.getX()) + " "
                + (int) Math.floor(location.getY()) + " " + (int) Math.floor(location.getZ()) + ")";
    }
}
