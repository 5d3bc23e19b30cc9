package org.bukkit.command;

import org.bukkit.ChatColor;

/** Stand-in for Bukkit's ConsoleCommandSender: the server console, which has every permission. */
public class ConsoleCommandSender implements CommandSender {
	public String getName() {
		return "CONSOLE";
	}

	public void sendMessage(String message) {
		System.out.println("[Console] " + ChatColor.stripColor(message));
	}

	public boolean hasPermission(String name) {
		return true;
	}
}
