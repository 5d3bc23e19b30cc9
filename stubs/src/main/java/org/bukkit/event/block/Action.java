package org.bukkit.event.block;

/** Stand-in for Bukkit's Action: which click a player made on a block. */
public enum Action {
	LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK
}
