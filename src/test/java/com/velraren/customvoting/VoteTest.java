/*
 * Sends Votifier votes through the "vote" console line and checks rewards, broadcasts, fireworks,
 * the counts in votes.yml and the queue for offline players. It also covers extra rewards, the
 * motd on join and the vote party countdown and drop. Players are matched by their full name;
 * votes for anyone offline go to votes.yml's queue as "name;service" and are credited when that
 * player joins, unless queue.instant_cmd is set.
 */
package com.velraren.customvoting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class VoteTest extends ServerTest {
	@Test
	void voteOfAnOnlinePlayer() throws Exception {
		// A vote gives two diamonds, and the configured command then gives one crate, so a single
		// vote leads on to /givecrate.
		rewards("rewards.items", new ItemStack(Material.DIAMOND, 2));
		rewards("crate_rewards.items", new ItemStack(Material.BREAD));
		set("commands.use_commands", true);
		set("commands.commands", Arrays.asList("givecrate 1 %NAME%"));
		rewards("vote_crate.type", new ItemStack(Material.CHEST));
		String shown = run("join Bob", "vote Bob planetminecraft");
		assertTrue(shown.contains("[Broadcast] Bob voted at planetminecraft and got a reward!"));
		assertTrue(shown.contains("[Bob] Received 1 Vote Crate."));
		assertTrue(shown.contains("Firework launched at world 0 64 0"));
		assertEquals(new ItemStack(Material.DIAMOND, 2), server.getPlayer("Bob").getInventory().getItem(0));
		assertEquals(new ItemStack(Material.CHEST), server.getPlayer("Bob").getInventory().getItem(1));
		assertEquals(1, votes("Bob"));
		// The vote party progress is broadcast 10 ticks later: 1 of the default 20 needed, also
		// counted in voteparty.has.
		assertTrue(run("wait 10").contains("[Broadcast] Vote party: 1/20 votes, 19 to go."));
		assertEquals(1, config().getInt("voteparty.has"));
		set("voting.firework", false);
		set("voteparty.party", false);
		String again = run("vote Bob planetminecraft", "wait 10");
		// With firework and party turned off, neither message appears.
		assertFalse(again.contains("Firework") || again.contains("Vote party"));
		// "Bo" is not matched to Bob, so the vote is queued and Bob keeps 2.
		run("vote Bo topg");
		assertEquals(2, votes("Bob"));
		assertEquals(Arrays.asList("Bo;topg"), plugin.getVotesConfig().getStringList("queue"));
	}

	@Test
	void extraRewardsOnlyWhenEnabled() throws Exception {
		// Thirty stones with data values 0 to 29 make every extra reward a different item.
		ItemStack[] extra = new ItemStack[30];
		for (int i = 0; i < extra.length; i++) {
			extra[i] = new ItemStack(Material.STONE, 1, (short) i);
		}
		rewards("extra_rewards.items", extra);
		set("rewards.extra_rewards.chances", 100);
		// chances is 100 but the chance flag is still off, so nothing extra is given: firstEmpty 0
		// means the inventory is empty.
		run("join Bob", "vote Bob a");
		assertEquals(0, server.getPlayer("Bob").getInventory().firstEmpty());
		set("rewards.extra_rewards.chance", true);
		run("vote Bob a");
		assertTrue(server.getPlayer("Bob").getInventory().firstEmpty() > 0);
		set("rewards.extra_rewards.chances", 0);
		set("voteparty.party", false);
		// With the chance at 0, even 1000 votes give nothing extra; the party is off so that the
		// votes don't start one.
		String[] votes = new String[1000];
		Arrays.fill(votes, "vote Carl a");
		run("join Carl");
		run(votes);
		assertEquals(0, server.getPlayer("Carl").getInventory().firstEmpty());
	}

	@Test
	void queuedVotesFromTwoSitesAreCreditedOnceEach() throws Exception {
		// Bob is offline, so both votes are queued in order, each with its site.
		run("vote Bob siteA", "vote Bob siteB");
		assertEquals(Arrays.asList("Bob;siteA", "Bob;siteB"), plugin.getVotesConfig().getStringList("queue"));
		String joined = run("join Bob");
		assertTrue(joined.contains("Bob voted at siteA") && joined.contains("Bob voted at siteB"));
		assertEquals(2, votes("Bob"));
		assertTrue(plugin.getVotesConfig().getStringList("queue").isEmpty());
		// Bobby's queued vote must not be credited to Bob, and rejoining must not credit Bob's old
		// votes again.
		run("vote Bobby siteC", "quit Bob", "join Bob");
		assertEquals(2, votes("Bob"));
		assertEquals(Arrays.asList("Bobby;siteC"), plugin.getVotesConfig().getStringList("queue"));
	}

	@Test
	void offlineVoteWithInstantCommandsIsNotQueued() throws Exception {
		set("queue.instant_cmd", true);
		set("commands.use_commands", true);
		set("commands.commands", Arrays.asList("fakevote %NAME%"));
		// With instant_cmd, Carl's offline vote is broadcast and its commands run at once; the
		// queue then holds only the entry added by fakevote.
		String shown = run("vote Carl topg");
		assertTrue(shown.contains("[Broadcast] Carl voted at topg and got a reward!"));
		assertTrue(shown.contains("[Console] Player was offline. Added player to vote queue."));
		assertEquals(Arrays.asList("Carl;fakevote.com"), plugin.getVotesConfig().getStringList("queue"));
	}

	@Test
	void joinShowsTheMotdAndCreatesTheVoteEntry() throws Exception {
		// The default motd greets Bob, and a votes entry is created under his UUID.
		assertTrue(run("join Bob").contains("[Bob] Welcome, Bob! Vote with /vote."));
		assertTrue(plugin.getVotesConfig().contains("votes." + server.getPlayer("Bob").getUniqueId()));
		set("messages.use_motd", false);
		assertFalse(run("join Alice").contains("Welcome"));
	}

	@Test
	void votePartyDropsTheChestsAtTheDropPoint() throws Exception {
		set("voteparty.need", 2);
		set("voteparty.drop.d1", null);
		set("voteparty.drop.d1.w", "world");
		set("voteparty.drop.d1.y", 70);
		for (int i = 1; i <= 5; i++) {
			set("voteparty.chests.c" + i + ".w", "world");
			set("voteparty.chests.c" + i + ".x", 3 * i);
			run("setblock " + 3 * i + " 0 0 CHEST", "chest " + 3 * i + " 0 0 " + i + " DIAMOND " + i);
		}
		for (int i = 1; i <= 3; i++) {
			set("voteparty.firework.f" + i + ".w", "world");
		}
		// The first vote makes 1 of 2 and the second starts the party; 700 ticks cover the
		// 30-second countdown, 600 ticks at 20 a second, and the drops.
		run("join Bob", "vote Bob a");
		String party = run("vote Bob a", "wait 700");
		assertTrue(party.contains("[Broadcast] The vote party starts in 30 seconds!"));
		assertTrue(party.contains("[Broadcast] Join the vote party with /voteparty go!"));
		assertTrue(party.contains("[Broadcast] 1...\n[Broadcast] The vote party has started!\n"));
		for (int i = 1; i <= 5; i++) {
			assertTrue(party.contains("Dropped DIAMOND x" + i + " at world 0 70 0"), "chest " + i);
		}
		assertTrue(party.trim().endsWith("[Broadcast] The vote party is over. Thanks for voting!"));
		// The count goes back to 0 once the party is over.
		assertEquals(0, config().getInt("voteparty.has"));
	}

	@Test
	void votePartyWithoutDropPointOrChests() throws Exception {
		run("join Bob op");
		// A started party without a drop point fails once the wait has run.
		String start = run("Bob /voteparty start", "wait 620");
		assertTrue(start.contains("[Broadcast] Couldn't start vote party.\n[Broadcast] Drop location wasn't found."));
		set("voteparty.drop.d1.w", "world");
		assertTrue(run("Bob /voteparty start", "wait 620").contains("[Broadcast] Couldn't start vote party.\n[Broadcast] Chests weren't found."));
		set("voteparty.chests.c1.w", "world");
		run("setblock 0 0 0 CHEST", "chest 0 0 0 0 DIAMOND 1");
		String party = run("Bob /voteparty start", "wait 660");
		// With only a world set, the drop point is 0 0 0.
		assertTrue(party.trim().endsWith("Dropped DIAMOND x1 at world 0 0 0\n[Broadcast] The vote party is over. Thanks for voting!"));
	}
}
