package org.bukkit.block;

/** Stand-in for Bukkit's BlockState: what a block holds beyond its type. */
public class BlockState {
	private final Block block;

	BlockState(Block block) {
		this.block = block;
	}

	public Block getBlock() {
		return block;
	}

	public boolean update() {
		return update(false);
	}

	/**
	 * Always true and writes nothing; Bukkit's fails when the block's type has changed.
	 */
	public boolean update(boolean force) {
		return true;
	}

	/** What the host prints after a block's type. */
	String describe() {
		return "";
	}
}
