package com.velraren.customvoting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class CommandsTest extends ServerTest {
	private static final String NO_PERMISSION = "You do not have permission to execute this command.";

	@Test
	void voteShowsHeaderAndLinksAndPlaysTheSound() throws Exception {
		// Bob joins and then types /vote; the header, a blank line and the numbered links follow,
		// each line prefixed with the receiver's name in brackets.
		String shown = run("join Bob", "Bob /vote");
		assertTrue(shown.contains("[Bob] Vote for our server!\n[Bob] \n[Bob] 1. https://example.com/vote/1\n[Bob] 2. "));
		assertTrue(shown.contains("[Bob] 8. https://example.com/vote/8\n[Bob] hears ENTITY_PLAYER_LEVELUP"));
		set("voting.sound", false);
		assertFalse(run("Bob /vote").contains("hears"));
	}

	@Test
	void voteWithAnUnknownSoundNameSaysSo() throws Exception {
		set("voting.soundeffect", "note_pling");
		String shown = run("join Bob", "Bob /vote");
		// An unknown name in voting.soundeffect gives an error that names the config path to edit,
		// and no sound is played.
		assertTrue(shown.contains("[Bob] [CustomVoting] ERROR: Invalid sound effect.\n[Bob] Edit the config at: voting > soundeffect"));
		assertFalse(shown.contains("hears"));
	}

	@Test
	void alternativeVoteCommandReplacesVote() throws Exception {
		set("vote_command.use_alternative", true);
		run("join Bob");
		// With vote_command.use_alternative, /vote gets the server's unknown-command reply, while
		// /votelinks shows the same list as /vote.
		assertTrue(run("Bob /vote").contains("[Bob] Unknown command. Type \"/help\" for help."));
		String shown = run("Bob /votelinks");
		assertTrue(shown.contains("[Bob] Vote for our server!"));
		assertTrue(shown.contains("[Bob] 8. https://example.com/vote/8"));
		assertFalse(shown.contains("Unknown command"));
	}

	@Test
	void votesCountsOwnAndTotal() throws Exception {
		// Bob votes twice and Alice once, so /votes gives Bob 2 and /votes total counts every
		// player's votes: 3.
		run("join Bob", "join Alice", "vote Bob a", "vote Bob b", "vote Alice a");
		assertTrue(run("Bob /votes").contains("[Bob] You currently have 2 votes!"));
		assertTrue(run("Alice /votes total").contains("[Alice] This server has a total of 3 votes!"));
	}

	@Test
	void votetopShowsTheTopThree() throws Exception {
		set("top1.name", "alice");
		set("top1.votes", 9);
		set("top3.name", "carl");
		// top1 and top3 are written straight into the config; top3 has no votes value, so it shows
		// 0.
		String shown = run("join Bob", "Bob /votetop");
		assertTrue(shown.contains("[Bob] Top 1:\n[Bob] alice with a total of 9 votes!"));
		assertTrue(shown.contains("[Bob] Top 3:\n[Bob] carl with a total of 0 votes!"));
	}

	@Test
	void votereloadReadsTheFilesAgain() throws Exception {
		run("join Bob op");
		// The true flag appends, so votes.yml changes on disk without the plug-in knowing; the new
		// key can only be read after /votereload loads the file again.
		try (FileWriter w = new FileWriter(new File(dir, "plugins/CustomVoting/votes.yml"), true)) {
			w.write("\nreloaded: 1\n");
		}
		assertTrue(run("Bob /votereload").contains("[Bob] Configuration files reloaded!"));
		assertEquals(1, plugin.getVotesConfig().getInt("reloaded"));
		// The console may reload as well; Alice, who is not op, may not.
		assertTrue(run("votereload").contains("[Console] Configuration files reloaded!"));
		assertTrue(run("join Alice", "Alice /votereload").contains("[Alice] " + NO_PERMISSION));
	}

	@Test
	void fakevote() throws Exception {
		// Bob is online, so the fake vote from fakevote.com is credited and broadcast at once.
		assertTrue(run("join Bob op", "Bob /fakevote Bob").contains("[Broadcast] Bob voted at fakevote.com and got a reward!"));
		assertEquals(1, votes("Bob"));
		// Carl is offline, and "Bo" is only a prefix of Bob, so neither is matched; both are
		// queued and Bob's count stays at 1.
		assertTrue(run("fakevote Carl").contains("[Console] Player was offline. Added player to vote queue."));
		assertTrue(run("fakevote Bo").contains("[Console] Player was offline. Added player to vote queue."));
		assertEquals(1, votes("Bob"));
		assertTrue(run("Bob /fakevote Dan").contains("[Bob] Player was offline. Added player to vote queue."));
		// Queue entries are "name;service" strings kept in the order they were added.
		assertEquals(Arrays.asList("Carl;fakevote.com", "Bo;fakevote.com", "Dan;fakevote.com"), plugin.getVotesConfig().getStringList("queue"));
		// Without a name, the usage text goes back to whoever typed the command.
		assertTrue(run("fakevote").contains("[Console] /fakevote <name>"));
		assertTrue(run("Bob /fakevote").contains("[Bob] /fakevote <name>"));
		assertTrue(run("join Alice", "Alice /fakevote Alice").contains("[Alice] " + NO_PERMISSION));
	}

	@Test
	void givecrate() throws Exception {
		rewards("vote_crate.type", new ItemStack(Material.ENDER_CHEST));
		// Worked amounts: Bob's own /givecrate gives him 1, and Alice gets 3 from Bob, then 1 and
		// 2 from the console, 6 in one stack in her hand.
		run("join Bob op", "join Alice", "Bob /givecrate", "Bob /givecrate 3 Alice", "givecrate Alice", "givecrate Alice 2");
		assertEquals(new ItemStack(Material.ENDER_CHEST, 1), server.getPlayer("Bob").getItemInHand());
		assertEquals(new ItemStack(Material.ENDER_CHEST, 6), server.getPlayer("Alice").getItemInHand());
		// Giving a crate to an offline player fails for both kinds of sender; the console with no
		// argument has nobody to give to.
		assertTrue(run("Bob /givecrate 2 Carl").contains("[Bob] That player is not online."));
		assertTrue(run("givecrate Carl").contains("[Console] That player is not online."));
		assertTrue(run("givecrate").contains("[Console] You must be a player to perform this command."));
		// The amount comes before the name, so "Alice Bob" puts a name where the number belongs.
		assertTrue(run("Bob /givecrate Alice Bob").contains("[Bob] The amount must be a number."));
		assertTrue(run("givecrate Alice Bob").contains("[Console] The amount must be a number."));
	}

	@Test
	void fixvoteToggles() throws Exception {
		// Each /fixvote flips the fixvote flag, which starts out true.
		assertTrue(run("join Bob op", "Bob /fixvote").contains("[Bob] Disabled automatic fixing of config."));
		assertFalse(config().getBoolean("fixvote"));
		assertTrue(run("Bob /fixvote").contains("[Bob] Enabled automatic fixing of config."));
		assertTrue(config().getBoolean("fixvote"));
	}

	@Test
	void voteparty() throws Exception {
		run("join Bob op");
		// With no subcommand, /voteparty prints its help.
		assertTrue(run("Bob /voteparty").contains("[Bob] CustomVoting - Vote Party\n[Bob] \n[Bob] /voteparty start"));
		set("voteparty.has", 5);
		// With voteparty.has at 5, 15 more votes are needed, which matches the 20 that VoteTest
		// sees by default.
		assertTrue(run("Bob /voteparty votes").contains("[Bob] Voteparty is starting after 15 votes."));
		// Before a drop point is chosen, "go" has nowhere to teleport to.
		assertTrue(run("Bob /voteparty go").contains("[Bob] Spawnpoint not found."));
		set("voteparty.drop.d1", null);
		set("voteparty.chests.c1.x", 1);
		set("voteparty.firework.f1.x", 1);
		// Taking the wand clears the chest and firework selections set just above and puts a
		// diamond axe named "VoteParty Tool" in hand.
		assertTrue(run("Bob /voteparty wand").contains("[Bob] Select a drop location by left clicking."));
		assertEquals("DIAMOND_AXE x1 \"VoteParty Tool\"", server.getPlayer("Bob").getItemInHand().toString());
		assertNull(config().get("voteparty.chests"));
		assertNull(config().get("voteparty.firework"));
		// The drop point is clicked at y 70 with stone at y 60 below it; the test expects "go" to
		// land Bob at y 61, just on top of the stone.
		run("setblock 4 60 4 STONE", "Bob left 4 70 4");
		assertTrue(run("Bob /voteparty go").contains("[Bob] teleported to world 4 61 4\n[Bob] Teleported to the Vote Party."));
	}

	@Test
	void votesettingsOpensTheSettingsInventory() throws Exception {
		assertTrue(run("join Bob op", "Bob /votesettings").contains("[Bob] opened \"Vote Settings\"\n  0: COMMAND x1 \"Vote Command\""));
		assertEquals(9, server.getPlayer("Bob").getOpenInventory().getSize());
		assertTrue(run("join Alice", "Alice /votesettings").contains("[Alice] " + NO_PERMISSION));
		// Alice's refused command leaves her with no inventory open.
		assertNull(server.getPlayer("Alice").getOpenInventory());
	}
}
