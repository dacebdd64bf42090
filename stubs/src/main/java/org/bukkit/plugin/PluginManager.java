// Stand-in for Bukkit's PluginManager: not the real API. callEvent, the host's, calls each
// @EventHandler method that takes the event, of an enabled plug-in's listeners, LOWEST to MONITOR.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private final Map<Listener, JavaPlugin> listeners = new LinkedHashMap<>();
    private final Set<JavaPlugin> enabled = new HashSet<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.put(listener, plugin);
    }

    public void enablePlugin(JavaPlugin plugin) {
        enabled.add(plugin);
        // Unlike Bukkit, which catches and logs an exception thrown while enabling, this stub lets
        // it propagate to the caller.
        plugin.onEnable();
    }

    /**
     * Unlike Bukkit, disabling leaves the listeners registered; callEvent skips them only through
     * its enabled check.
     */
    public void disablePlugin(JavaPlugin plugin) {
        if (enabled.remove(plugin)) {
            plugin.onDisable();
        }
    }

    public boolean isPluginEnabled(JavaPlugin plugin) {
        return enabled.contains(plugin);
    }

    public void callEvent(Object event) {
        for (EventPriority priority : EventPriority.values()) {
            listeners.forEach((listener, plugin) -> {
                for (Method method : listener.getClass().getMethods()) {
                    EventHandler handler = method.getAnnotation(EventHandler.class);
                    if (handler != null && handler.priority() == priority && enabled.contains(plugin)
                            && method.getParameterTypes()[0].isInstance(event)) {
                        try {
                            method.invoke(listener, event);
                        } catch (ReflectiveOperationException e) {
                            plugin.getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName(), e.getCause());
                        }
                    }
                }
            });
        }
    }
}
