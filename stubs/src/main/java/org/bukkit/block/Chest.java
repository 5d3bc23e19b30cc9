package org.bukkit.block;

import org.bukkit.inventory.Inventory;

/** Stand-in for Bukkit's Chest: a single chest's 27-slot inventory. */
public class Chest extends BlockState {
	private final Inventory inventory = new Inventory("Chest", 27);

	Chest(Block block) {
		super(block);
	}

	/**
	 * For a double chest Bukkit gives all 54 slots here; this stub is always single.
	 */
	public Inventory getInventory() {
		return inventory;
	}

	public Inventory getBlockInventory() {
		return inventory;
	}

	@Override
	String describe() {
		return " " + inventory.describe();
	}
}
