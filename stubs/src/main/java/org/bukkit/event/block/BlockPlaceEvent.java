package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/** Stand-in for Bukkit's BlockPlaceEvent: a player places the held item; if not cancelled, the block is set. */
public class BlockPlaceEvent extends Event implements Cancellable {
	private final Block block;
	private final ItemStack itemInHand;
	private final Player player;

	public BlockPlaceEvent(Block block, ItemStack itemInHand, Player player) {
		this.block = block;
		this.itemInHand = itemInHand;
		this.player = player;
	}

	public Block getBlock() {
		return block;
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public Player getPlayer() {
		return player;
	}
}
