package com.velraren.customvoting;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the mcstats.org Metrics client that CustomVoting starts on enable. That service is gone, so this one
 * sends nothing: start() only tells whether the plug-in is enabled.
 */
public class Metrics {
	private final Plugin plugin;

	public Metrics(Plugin plugin) throws IOException {
		this.plugin = plugin;
	}

	public boolean start() {
		return plugin.isEnabled();
	}
}
