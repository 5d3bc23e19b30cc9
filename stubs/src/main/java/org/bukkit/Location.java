package org.bukkit;

import org.bukkit.block.Block;

/** Stand-in for Bukkit's Location: a point in a world. */
public class Location {
	private final World world;
	private double x, y, z;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public Block getBlock() {
		return world.getBlockAt(getBlockX(), getBlockY(), getBlockZ());
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public void setY(double y) {
		this.y = y;
	}

	public int getBlockX() {
		return (int) Math.floor(x);
	}

	public int getBlockY() {
		return (int) Math.floor(y);
	}

	public int getBlockZ() {
		return (int) Math.floor(z);
	}

	public Location clone() {
		return new Location(world, x, y, z);
	}

	/**
	 * Gives the world name and block coordinates, unlike Bukkit, which prints every field with yaw
	 * and pitch.
	 */
	@Override
	public String toString() {
		return world.getName() + " " + getBlockX() + " " + getBlockY() + " " + getBlockZ();
	}
}
