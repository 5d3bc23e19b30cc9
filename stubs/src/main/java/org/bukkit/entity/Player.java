package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Stand-in for Bukkit's Player on an offline-mode server: the UUID comes from the name, so it is the same after a
 * restart. The host prints what the player sees and hears, and keeps the messages for tests to read.
 */
public class Player implements CommandSender {
	private final String name;
	private final boolean op;
	private Location location;
	private final PlayerInventory inventory = new PlayerInventory();
	private Inventory openInventory;
	private final List<String> messages = new ArrayList<String>();

	public Player(String name, boolean op, Location location) {
		this.name = name;
		this.op = op;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public boolean isOp() {
		return op;
	}

	/** True for an op, or where plugin.yml gives the permission "default: true". */
	public boolean hasPermission(String permission) {
		return op || Bukkit.getServer().getPluginManager().isDefaultPermission(permission);
	}

	public void sendMessage(String message) {
		receive(message);
		System.out.println("[" + name + "] " + ChatColor.stripColor(message));
	}

	/** Keeps a message the player got (colour codes removed). */
	public void receive(String message) {
		messages.add(ChatColor.stripColor(message));
	}

	public List<String> getMessages() {
		return messages;
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		System.out.println("[" + name + "] hears " + sound);
	}

	public Location getLocation() {
		return location.clone();
	}

	public boolean teleport(Location location) {
		this.location = location.clone();
		System.out.println("[" + name + "] teleported to " + location);
		return true;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		return inventory.getItemInHand();
	}

	public void setItemInHand(ItemStack item) {
		inventory.setItemInHand(item);
	}

	public Inventory getOpenInventory() {
		return openInventory;
	}

	/** Closes the inventory that is open, if any, then opens this one. */
	public void openInventory(Inventory inventory) {
		closeInventory();
		openInventory = inventory;
		System.out.println("[" + name + "] opened " + inventory.describe());
	}

	public void closeInventory() {
		Inventory closed = openInventory;
		if (closed != null) {
			openInventory = null;
			Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(this, closed));
		}
	}
}
