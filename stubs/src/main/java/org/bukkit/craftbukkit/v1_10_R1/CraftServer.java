// Stand-in for the Minecraft server, version v1_10_R1: the server; ItemsCore reads this package to pick its listener.
package org.bukkit.craftbukkit.v1_10_R1;

import org.bukkit.Server;

public class CraftServer extends Server {
}
