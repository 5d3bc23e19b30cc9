package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/** Stand-in for Bukkit's PluginManager: the plug-ins, their plugin.yml commands, and the event handlers. */
public class PluginManager {
	private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final List<Handler> handlers = new ArrayList<Handler>();

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	/** Adds a loaded plug-in and the commands its plugin.yml declares. */
	public void addPlugin(Plugin plugin) {
		plugins.put(plugin.getName(), plugin);
		for (String name : plugin.getDescription().getCommands()) {
			commands.put(name.toLowerCase(), new Command(name, plugin));
		}
	}

	public Command getCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	/** True where an enabled plug-in's plugin.yml gives the permission "default: true". */
	public boolean isDefaultPermission(String permission) {
		for (Plugin plugin : plugins.values()) {
			if (plugin.isEnabled() && plugin.getDescription().isDefaultPermission(permission)) {
				return true;
			}
		}
		return false;
	}

	/** Registers each method of the listener marked @EventHandler, kept in priority order. */
	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			EventHandler annotation = method.getAnnotation(EventHandler.class);
			if (annotation != null && method.getParameterTypes().length == 1) {
				handlers.add(new Handler(listener, method, annotation, plugin));
			}
		}
		Collections.sort(handlers, new Comparator<Handler>() {
			public int compare(Handler a, Handler b) {
				return a.annotation.priority().compareTo(b.annotation.priority());
			}
		});
	}

	/** Calls each handler whose parameter takes this event; a handler's exception is printed, as a server logs it. */
	public void callEvent(Event event) {
		for (Handler h : new ArrayList<Handler>(handlers)) {
			if (h.plugin.isEnabled() && h.method.getParameterTypes()[0].isInstance(event)) {
				try {
					h.method.invoke(h.listener, event);
				} catch (InvocationTargetException e) {
					System.err.println("Could not pass event " + event.getClass().getSimpleName() + " to " + h.plugin.getName());
					e.getCause().printStackTrace();
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	private static final class Handler {
		final Listener listener;
		final Method method;
		final EventHandler annotation;
		final Plugin plugin;

		Handler(Listener listener, Method method, EventHandler annotation, Plugin plugin) {
			this.listener = listener;
			this.method = method;
			this.annotation = annotation;
			this.plugin = plugin;
		}
	}
}
