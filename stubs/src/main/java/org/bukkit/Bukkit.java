package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

import host.Server;

/** Stand-in for Bukkit's Bukkit: static access to the one running server. */
public final class Bukkit {
	private static Server server;

	private Bukkit() {
	}

	public static Server getServer() {
		return server;
	}

	public static void setServer(Server running) {
		server = running;
	}

	public static String getVersion() {
		return server.getVersion();
	}

	public static Player getPlayer(String name) {
		return server.getPlayer(name);
	}

	public static Collection<Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}

	public static World getWorld(String name) {
		return server.getWorld(name);
	}

	/** The holder is always null in the plug-in's calls. */
	public static Inventory createInventory(Object holder, int size, String title) {
		return new Inventory(title, size);
	}
}
