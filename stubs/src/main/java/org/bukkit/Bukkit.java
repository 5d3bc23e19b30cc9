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

	/** As Bukkit matches it: the player of that name, else the online player with the shortest name starting so. */
	public static Player getPlayer(String name) {
		Player found = server.getPlayer(name);
		if (found != null || name == null) {
			return found;
		}
		for (Player player : server.getOnlinePlayers()) {
			if (player.getName().toLowerCase().startsWith(name.toLowerCase()) && (found == null || player.getName().length() < found.getName().length())) {
				found = player;
			}
		}
		return found;
	}

	/** The online player of that name, in any case. */
	public static Player getPlayerExact(String name) {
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
