// Stand-in for the Paper server API (see README.md): the plug-ins by name, and the event
// handlers they registered, called in priority order.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class PluginManager {

    private record Handler(Listener listener, Method method, EventHandler settings) {
    }

    private final Server server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    /** Every public method marked @EventHandler that takes one event becomes a handler. */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler settings = method.getAnnotation(EventHandler.class);
            if (settings != null && method.getParameterCount() == 1) {
                method.setAccessible(true);
                handlers.add(new Handler(listener, method, settings));
            }
        }
    }

    /**
     * Runs the handlers that take this event, LOWEST first and MONITOR last, skipping those that
     * ignore cancelled events once it is cancelled. A handler that throws is shown and passed.
     */
    public void callEvent(Event event) {
        for (EventPriority priority : EventPriority.values()) {
            for (Handler handler : handlers) {
                if (handler.settings().priority() != priority
                        || !handler.method().getParameterTypes()[0].isInstance(event)
                        || handler.settings().ignoreCancelled() && event.isCancelled()) {
                    continue;
                }
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    server.print("Could not pass " + event.getClass().getSimpleName() + " to "
                            + handler.listener().getClass().getName() + ": " + cause);
                }
            }
        }
    }
}
