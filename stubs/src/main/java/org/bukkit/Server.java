// Stand-in for the Minecraft server: the server itself, with its world, players, plug-in, main thread and scheduler.
// Each version's org.bukkit.craftbukkit.<version>.CraftServer extends it; its package names the version.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private static final long TICK_NANOS = 50_000_000L;

    private final PluginManager pluginManager = new PluginManager();
    private final List<Player> players = new CopyOnWriteArrayList<>();
    private final List<ShapedRecipe> recipes = new CopyOnWriteArrayList<>();
    private final List<String> output = new CopyOnWriteArrayList<>();
    private final List<Task> tasks = new CopyOnWriteArrayList<>();
    private final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print(message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };
    private World world;
    private JavaPlugin plugin;
    private Thread mainThread;
    private volatile boolean running;
    private long tick;

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Matches the name exactly, case included, unlike CraftBukkit, which looks worlds up by the
     * name in lower case.
     */
    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    /**
     * Only an exact name, ignoring case, finds a player here, while CraftBukkit falls back to the
     * online player whose name starts with the given text.
     */
    public Player getPlayer(String name) {
        for (Player player : players) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public Player getPlayer(UUID id) {
        for (Player player : players) {
            if (player.getUniqueId().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /**
     * Gives a copy taken at the call, unlike CraftBukkit, which gives an unmodifiable view that
     * follows later joins and quits.
     */
    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(players);
    }

    public int broadcastMessage(String message) {
        print(message);
        for (Player player : players) {
            player.sendMessage(message);
        }
        return players.size();
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public boolean addRecipe(ShapedRecipe recipe) {
        recipes.add(recipe);
        print("Recipe added: " + recipe);
        return true;
    }

    // What follows is the stand-in host's own: start, console, scheduler and records.

    public List<ShapedRecipe> getRecipes() {
        return recipes;
    }

    /** Every line the server printed: log lines, messages to players, packets. */
    public List<String> getOutput() {
        return output;
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public void print(String line) {
        output.add(line);
        System.out.println(line);
    }

    /** Starts the main thread, makes the world and loads the plug-in named by plugin.yml on the class path. */
    public void start(File root) {
        Bukkit.setServer(this);
        world = versioned(".CraftWorld", World.class, new Class<?>[] {String.class}, "world");
        running = true;
        mainThread = new Thread(this::loop, "Server thread");
        mainThread.start();
        callOnMain(() -> loadPlugin(root));
    }

    @SuppressWarnings("unchecked")
    private void loadPlugin(File root) {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            Map<String, Object> description = new Yaml().load(in);
            String name = description.get("name").toString();
            Map<String, PluginCommand> commands = new HashMap<>();
            Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
            if (declared != null) {
                declared.forEach((command, properties) -> commands.put(command, new PluginCommand(
                        properties == null ? "/" + command : String.valueOf(properties.getOrDefault("usage", "/" + command)))));
            }
            plugin = (JavaPlugin) Class.forName(description.get("main").toString()).getConstructor().newInstance();
            plugin.init(this, name, new File(root, "plugins/" + name), commands);
            print("[" + name + "] Loading " + name);
            plugin.onLoad();
            print("[" + name + "] Enabling " + name);
            plugin.setEnabled(true);
        } catch (Exception e) {
            print("Error occurred while enabling the plug-in: " + e);
            e.printStackTrace();
            if (plugin != null) {
                pluginManager.disablePlugin(plugin);
            }
        }
    }

    public Player join(String name) {
        Player player = versioned(".entity.CraftPlayer", Player.class, new Class<?>[] {Location.class, String.class},
                new Location(world, 0, 64, 0), name);
        players.add(player);
        world.addEntity(player);
        print(name + " joined the game");
        return player;
    }

    /** Runs a command line for the sender; a false answer from the executor sends the usage. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        PluginCommand command = plugin == null ? null : plugin.getCommand(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else if (!plugin.isEnabled()) {
            sender.sendMessage("Cannot execute command '" + words[0] + "' in plugin " + plugin.getName() + " - plugin is disabled.");
        } else if (command.getExecutor() == null
                || !command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.getUsage().replace("<command>", words[0]));
        }
    }

    /** Runs the job on the main thread and waits for it. */
    public void callOnMain(Runnable job) {
        if (Thread.currentThread() == mainThread) {
            job.run();
            return;
        }
        FutureTask<Void> task = new FutureTask<>(job, null);
        queue.add(task);
        try {
            task.get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Disables the plug-in and ends the main thread. */
    public void stop() {
        callOnMain(() -> {
            if (plugin != null) {
                pluginManager.disablePlugin(plugin);
            }
            running = false;
        });
        try {
            mainThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void loop() {
        long next = System.nanoTime() + TICK_NANOS;
        while (running) {
            try {
                Runnable job = queue.poll(Math.max(0, next - System.nanoTime()), TimeUnit.NANOSECONDS);
                if (job != null) {
                    job.run();
                    continue;
                }
            } catch (InterruptedException e) {
                return;
            }
            next += TICK_NANOS;
            tick++;
            for (Task task : tasks) {
                if (task.cancelled) {
                    tasks.remove(task);
                } else if (task.next <= tick) {
                    task.next += task.period;
                    task.run();
                }
            }
        }
    }

    /** Schedules a task of the plug-in on the main thread; gives what cancels it. A disabled plug-in may not. */
    public Runnable schedule(JavaPlugin owner, Runnable runnable, long delay, long period) {
        // Throws IllegalStateException here, where Bukkit's scheduler throws
        // IllegalPluginAccessException for a disabled plug-in.
        if (!owner.isEnabled()) {
            throw new IllegalStateException(owner.getName() + " scheduled a task while disabled");
        }
        Task task = new Task(owner, runnable, tick + Math.max(1, delay), Math.max(1, period));
        tasks.add(task);
        return task::cancel;
    }

    public void cancelTasks(JavaPlugin owner) {
        for (Task task : tasks) {
            if (task.owner == owner) {
                task.cancel();
            }
        }
    }

    private <T> T versioned(String suffix, Class<T> base, Class<?>[] parameters, Object... arguments) {
        try {
            Class<?> type;
            try {
                type = Class.forName(getClass().getPackage().getName() + suffix);
            } catch (ClassNotFoundException e) {
                type = base;
            }
            return base.cast(type.getConstructor(parameters).newInstance(arguments));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private final class Task implements Runnable {

        private final JavaPlugin owner;
        private final Runnable runnable;
        private final long period;
        private long next;
        private volatile boolean cancelled;

        private Task(JavaPlugin owner, Runnable runnable, long next, long period) {
            this.owner = owner;
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            try {
                runnable.run();
            } catch (RuntimeException e) {
                print("Task of " + owner.getName() + " generated an exception: " + e);
            }
        }

        private void cancel() {
            cancelled = true;
        }
    }
}
