package org.bukkit.event;

/** Stand-in for Bukkit's Cancellable: an event a listener can stop; the host then leaves out what it would do. */
public interface Cancellable {
	boolean isCancelled();

	void setCancelled(boolean cancel);
}
