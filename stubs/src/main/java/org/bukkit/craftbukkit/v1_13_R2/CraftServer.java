// Stand-in for the Minecraft server, version v1_13_R2: the server; ItemsCore reads this package to pick its listener.
package org.bukkit.craftbukkit.v1_13_R2;

import org.bukkit.Server;

public class CraftServer extends Server {
}
