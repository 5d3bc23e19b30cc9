package org.bukkit.inventory;

/** Stand-in for Bukkit's DoubleChestInventory: the 54 slots of two chests side by side. */
public class DoubleChestInventory extends Inventory {
	public DoubleChestInventory() {
		super("Large chest", 54);
	}
}
