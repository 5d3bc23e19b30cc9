package org.bukkit.inventory;

import org.bukkit.Material;

/** Stand-in for Bukkit's Inventory: a titled row of slots; an empty slot holds null. */
public class Inventory {
	private final String name;
	private final ItemStack[] slots;

	public Inventory(String name, int size) {
		this.name = name;
		this.slots = new ItemStack[size];
	}

	public String getName() {
		return name;
	}

	public int getSize() {
		return slots.length;
	}

	public ItemStack getItem(int index) {
		return slots[index];
	}

	public void setItem(int index, ItemStack item) {
		slots[index] = item == null || item.getType() == Material.AIR ? null : item.clone();
	}

	public ItemStack[] getContents() {
		return slots.clone();
	}

	public int firstEmpty() {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] == null) {
				return i;
			}
		}
		return -1;
	}

	/** Adds each item to the stacks of the same item (up to 64), then to empty slots; AIR and what does not fit are lost. */
	public void addItem(ItemStack... items) {
		for (ItemStack item : items) {
			int left = item.getType() == Material.AIR ? 0 : item.getAmount();
			for (int i = 0; i < slots.length && left > 0; i++) {
				if (slots[i] != null && slots[i].isSimilar(item) && slots[i].getAmount() < 64) {
					int moved = Math.min(left, 64 - slots[i].getAmount());
					slots[i].setAmount(slots[i].getAmount() + moved);
					left -= moved;
				}
			}
			for (int i = firstEmpty(); i >= 0 && left > 0; i = firstEmpty()) {
				slots[i] = item.clone();
				slots[i].setAmount(Math.min(left, 64));
				left -= slots[i].getAmount();
			}
		}
	}

	/** Takes each item's amount out of the stacks of the same item. */
	public void removeItem(ItemStack... items) {
		for (ItemStack item : items) {
			int left = item.getAmount();
			for (int i = 0; i < slots.length && left > 0; i++) {
				if (slots[i] != null && slots[i].isSimilar(item)) {
					int taken = Math.min(left, slots[i].getAmount());
					slots[i].setAmount(slots[i].getAmount() - taken);
					left -= taken;
					if (slots[i].getAmount() == 0) {
						slots[i] = null;
					}
				}
			}
		}
	}

	/** How the host prints an inventory: its title and each filled slot. */
	public String describe() {
		StringBuilder b = new StringBuilder("\"" + name + "\"");
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] != null) {
				b.append("\n  ").append(i).append(": ").append(slots[i]);
			}
		}
		return b.toString();
	}
}
