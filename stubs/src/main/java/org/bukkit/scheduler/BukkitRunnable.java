// Stand-in for the Minecraft server: a task that the server's scheduler runs.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    private volatile Runnable canceller;

    /** Runs on the server's main thread after delay ticks, then every period ticks. */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        canceller = Bukkit.getServer().schedule(plugin, this, delay, period);
    }

    public void cancel() {
        if (canceller != null) {
            canceller.run();
        }
    }
}
