// Stand-in for the Minecraft server: registers listeners, calls events and disables plug-ins.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    /** Registers each @EventHandler method of the listener; a disabled plug-in may not. */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        if (!plugin.isEnabled()) {
            // Bukkit throws IllegalPluginAccessException here, not IllegalStateException.
            throw new IllegalStateException(plugin.getName() + " registered " + listener + " while disabled");
        }
        // Only public methods are scanned, so this stub skips the private or protected handlers
        // that Bukkit registers.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            // The stub never reads ignoreCancelled, so cancelled events still reach such handlers,
            // unlike in Bukkit.
            if (annotation != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(plugin, listener, method, annotation));
            }
        }
    }

    /** Calls onDisable and stops the plug-in's listeners and tasks; its commands refuse to run. */
    public void disablePlugin(JavaPlugin plugin) {
        if (plugin.isEnabled()) {
            Bukkit.getServer().print("[" + plugin.getName() + "] Disabling " + plugin.getName());
            plugin.setEnabled(false);
            handlers.removeIf(handler -> handler.plugin == plugin);
            Bukkit.getServer().cancelTasks(plugin);
        }
    }

    /** Runs the handlers whose parameter fits the event, lowest priority first. */
    public <T extends Event> T callEvent(T event) {
        List<Handler> fitting = new ArrayList<>();
        for (Handler handler : handlers) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                fitting.add(handler);
            }
        }
        fitting.sort(Comparator.comparing(handler -> handler.annotation.priority()));
        for (Handler handler : fitting) {
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException e) {
                Bukkit.getServer().print("Could not pass event " + event.getClass().getSimpleName() + " to " + handler.plugin.getName() + ": " + e.getCause());
                e.getCause().printStackTrace();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // Bukkit's callEvent returns void, while this stub hands back the event.
        return event;
    }

    private static final class Handler {

        private final JavaPlugin plugin;
        private final Listener listener;
        private final Method method;
        private final EventHandler annotation;

        private Handler(JavaPlugin plugin, Listener listener, Method method, EventHandler annotation) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
            this.annotation = annotation;
        }
    }
}
