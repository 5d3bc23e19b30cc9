package org.bukkit.event;

/**
 * Stand-in for Bukkit's Event: something that happened, handed to the listeners that take its type. The cancelled
 * flag serves the events that implement Cancellable.
 */
public abstract class Event {
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
