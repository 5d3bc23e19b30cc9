package com.vexsoftware.votifier.model;

import org.bukkit.event.Event;

/** Stand-in for Votifier's VotifierEvent: fired when Votifier receives a vote. */
public class VotifierEvent extends Event {
	private final Vote vote;

	public VotifierEvent(Vote vote) {
		this.vote = vote;
	}

	public Vote getVote() {
		return vote;
	}
}
