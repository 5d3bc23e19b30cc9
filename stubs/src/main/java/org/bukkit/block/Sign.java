package org.bukkit.block;

import org.bukkit.ChatColor;

/** Stand-in for Bukkit's Sign: four lines of text. */
public class Sign extends BlockState {
	private final String[] lines = { "", "", "", "" };

	Sign(Block block) {
		super(block);
	}

	public String getLine(int index) {
		return lines[index];
	}

	/**
	 * Changes the block at once, unlike Bukkit, which waits for update().
	 */
	public void setLine(int index, String line) {
		lines[index] = line;
	}

	@Override
	String describe() {
		StringBuilder b = new StringBuilder();
		for (String line : lines) {
			b.append(" | ").append(ChatColor.stripColor(line));
		}
		return b.toString();
	}
}
