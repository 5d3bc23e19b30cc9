package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/** Stand-in for Bukkit's Block: a type at a place in a world, with the state that type keeps (sign, chest, skull). */
public class Block {
	private final World world;
	private final int x, y, z;
	private Material type = Material.AIR;
	private BlockState state;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Material getType() {
		return type;
	}

	/** Sets the type; a sign, chest or skull starts with a new, empty state. */
	public void setType(Material type) {
		this.type = type;
		switch (type) {
		case SIGN_POST:
		case WALL_SIGN:
			state = new Sign(this);
			break;
		case CHEST:
			state = new Chest(this);
			break;
		case SKULL:
			state = new Skull(this);
			break;
		default:
			state = new BlockState(this);
		}
	}

	/** The block's state; for signs, chests and skulls the kept one, so a change shows once it is updated. */
	public BlockState getState() {
		return state == null ? new BlockState(this) : state;
	}

	public World getWorld() {
		return world;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	@Override
	public String toString() {
		return getLocation() + ": " + type + getState().describe();
	}
}
