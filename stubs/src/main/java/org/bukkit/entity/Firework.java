package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.meta.FireworkMeta;

/** Stand-in for Bukkit's Firework: launched where it is spawned, with the effects of its meta. */
public class Firework {
	private final Location location;
	private FireworkMeta meta = new FireworkMeta();

	public Firework(Location location) {
		this.location = location;
	}

	public FireworkMeta getFireworkMeta() {
		return meta.clone();
	}

	/** The host prints the firework as it is launched with its meta. */
	public void setFireworkMeta(FireworkMeta meta) {
		this.meta = meta.clone();
		System.out.println("Firework launched at " + location + ": " + meta);
	}
}
