package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** Stand-in for Bukkit's BukkitRunnable: a task the server runs on its main thread after a delay, once or repeatedly. */
public abstract class BukkitRunnable implements Runnable {
	private boolean cancelled;

	/** Runs the task once, on the next tick; any thread may call it. */
	public void runTask(Plugin plugin) {
		// Unlike Bukkit, plugin is ignored and rescheduling never throws.
		Bukkit.getServer().schedule(this, 1, 0);
	}

	/** Runs the task once, delay ticks from now (at least the next tick). */
	public void runTaskLater(Plugin plugin, long delay) {
		Bukkit.getServer().schedule(this, delay, 0);
	}

	/** Runs the task delay ticks from now, then every period ticks until it is cancelled. */
	public void runTaskTimer(Plugin plugin, long delay, long period) {
		Bukkit.getServer().schedule(this, delay, period);
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
