// Stand-in for the Paper API: finds the @EventHandler methods of listeners and calls them.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {

    private record Handler(Listener listener, Method method, Class<?> eventType) {}

    private final List<Handler> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found here; Paper also registers the class's own non-public
        // @EventHandler methods.
        for (Method method : listener.getClass().getMethods()) {
            Class<?>[] parameters = method.getParameterTypes();
            if (method.isAnnotationPresent(EventHandler.class) && parameters.length == 1
                    && Event.class.isAssignableFrom(parameters[0])) {
                handlers.add(new Handler(listener, method, parameters[0]));
            }
        }
    }

    /** Every handler of the event's type runs, in the order registered; one that throws is logged. */
    public void callEvent(Event event) {
        // Handlers run in registration order here; Paper orders them by their priority first.
        for (Handler handler : List.copyOf(handlers)) {
            if (!handler.eventType().isInstance(event)) continue;
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                Logger.getLogger("Server").log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName(), cause);
            }
        }
    }
}
