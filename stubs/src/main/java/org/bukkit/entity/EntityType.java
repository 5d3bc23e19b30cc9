package org.bukkit.entity;

/** Stand-in for Bukkit's EntityType: the one kind of entity the plug-in spawns. */
public enum EntityType {
	FIREWORK
}
