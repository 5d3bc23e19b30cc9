package org.bukkit.plugin;

import org.bukkit.Bukkit;

import host.Server;

/** Stand-in for Bukkit's Plugin: a named plug-in on the server that can be enabled and disabled. */
public class Plugin {
	private final PluginDescriptionFile description;
	private boolean enabled;

	public Plugin(PluginDescriptionFile description) {
		this.description = description;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public String getName() {
		return description.getName();
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** Calls onEnable or onDisable when the state changes. */
	public void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled) {
				onEnable();
			} else {
				onDisable();
			}
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}
