package org.bukkit;

/**
 * Stand-in for Bukkit's Sound on a 1.11 server: the names the plug-in and its config use. LEVEL_UP, COW_HURT,
 * FIREWORK_TWINKLE and CHEST_OPEN are 1.8 names that the earlier versions' classes name in their code; other
 * versions' names (note_pling, firework_launch, ...) are not here, so Sound.valueOf refuses them.
 */
public enum Sound {
	ENTITY_PLAYER_LEVELUP, BLOCK_CHEST_OPEN, BLOCK_NOTE_PLING, ENTITY_COW_HURT, ENTITY_FIREWORK_LAUNCH,
	/**
	 * Bukkit's 1.11 Sound has none of these four, so code naming them fails there.
	 */
	LEVEL_UP, COW_HURT, FIREWORK_TWINKLE, CHEST_OPEN
}
