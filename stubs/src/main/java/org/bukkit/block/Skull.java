package org.bukkit.block;

/** Stand-in for Bukkit's Skull: a head block and the player it shows. */
public class Skull extends BlockState {
	private String owner;

	Skull(Block block) {
		super(block);
	}

	/**
	 * Always true here; Bukkit returns false for a null name or one over 16 characters.
	 */
	public boolean setOwner(String name) {
		owner = name;
		return true;
	}

	@Override
	String describe() {
		return " owner " + owner;
	}
}
