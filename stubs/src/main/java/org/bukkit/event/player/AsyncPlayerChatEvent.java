package org.bukkit.event.player;

import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/**
 * Stand-in for Bukkit's AsyncPlayerChatEvent: a chat line, asynchronous when a player types it (the server's chat
 * thread), synchronous when a plug-in fires it on the main thread; if not cancelled, everyone sees it.
 */
public class AsyncPlayerChatEvent extends PlayerEvent implements Cancellable {
	private final boolean async;
	private final String message;
	private final Set<Player> recipients;

	public AsyncPlayerChatEvent(boolean async, Player player, String message, Set<Player> recipients) {
		super(player);
		this.async = async;
		this.message = message;
		this.recipients = recipients;
	}

	public boolean isAsynchronous() {
		return async;
	}

	public String getMessage() {
		return message;
	}

	public Set<Player> getRecipients() {
		return recipients;
	}
}
