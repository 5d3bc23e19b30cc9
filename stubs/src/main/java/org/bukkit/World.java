package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.inventory.ItemStack;

/** Stand-in for Bukkit's World: blocks by coordinates (AIR unless set), fireworks and dropped items. */
public class World {
	private final String name;
	private final Map<String, Block> blocks = new HashMap<String, Block>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		String key = x + "," + y + "," + z;
		Block block = blocks.get(key);
		if (block == null) {
			block = new Block(this, x, y, z);
			blocks.put(key, block);
		}
		return block;
	}

	/** Only fireworks are spawned here. */
	public Firework spawnEntity(Location loc, EntityType type) {
		return new Firework(loc.clone());
	}

	public void dropItem(Location loc, ItemStack item) {
		System.out.println("Dropped " + item + " at " + loc);
	}
}
