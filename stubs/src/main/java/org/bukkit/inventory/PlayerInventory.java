package org.bukkit.inventory;

import org.bukkit.Material;

/** Stand-in for Bukkit's PlayerInventory: 36 slots, one of them (0 to 8) held in the hand. */
public class PlayerInventory extends Inventory {
	private int heldSlot;

	public PlayerInventory() {
		super("Inventory", 36);
	}

	public int getHeldItemSlot() {
		return heldSlot;
	}

	public void setHeldItemSlot(int slot) {
		heldSlot = slot;
	}

	/** The held item; an empty hand holds AIR. */
	public ItemStack getItemInHand() {
		ItemStack item = getItem(heldSlot);
		return item == null ? new ItemStack(Material.AIR, 0) : item;
	}

	public void setItemInHand(ItemStack item) {
		setItem(heldSlot, item);
	}
}
