// Stand-in for the Minecraft server: handlers run from LOWEST to HIGHEST.
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST
}
