package com.velraren.customvoting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

/** Top voter signs, the vote crate and the vote party setup: what players do to blocks. */
class WorldTest extends ServerTest {
	@Test
	void topVoterSignsAreRegisteredAndUpdatedByVotes() throws Exception {
		// The skull above the top1 sign shows the head of the top voter.
		run("join Bob op", "setblock 0 66 0 SKULL", "Bob sign 0 65 0 [Votes]|top1", "Bob sign 2 65 0 [Votes]|top2");
		assertTrue(run("Bob sign 4 65 0 [Votes]|top3").contains("[Bob] Registered vote sign 3."));
		assertEquals(4, config().getInt("signs.votes3.x"));
		// "block" prints the type and the four sign lines, separated by "|".
		assertTrue(run("block 0 65 0").contains("SIGN_POST | Top 1: | nobody | 0 votes | "));
		run("vote Bob a");
		assertTrue(run("block 0 65 0").contains("SIGN_POST | Top 1: | bob | 1 votes | "));
		assertTrue(run("block 0 66 0").contains("SKULL owner bob"));
		assertTrue(run("block 2 65 0").contains("| Top 2: | nobody | 0 votes |"));
		assertEquals("bob", config().getString("top1.name"));
		// Carl 2, Bob 1, Alice 1: Alice comes third behind Bob.
		run("join Alice", "join Carl", "vote Alice a", "vote Carl a", "vote Carl a");
		assertTrue(run("block 4 65 0").contains("| Top 3: | alice | 1 votes |"));
		assertEquals("carl bob", config().getString("top1.name") + " " + config().getString("top2.name"));
		// Registering a new top1 sign unregisters the old one, which is marked OUTDATED.
		assertTrue(run("Bob sign 6 65 0 [Votes]|top1").contains("[Bob] The old sign has been unregistered."));
		assertTrue(run("block 0 65 0").contains("| -------- | OUTDATED | -------- |"));
		// A sign with only "[Votes]" gets a heading instead of a rank.
		assertTrue(run("Bob sign 8 65 0 [Votes]", "block 8 65 0").contains("| ---------- | kkTop Voterskk | ---------- |"));
	}

	@Test
	void signsDisabledOrBroken() throws Exception {
		run("join Bob op", "Bob sign 0 65 0 [Votes]|top1");
		// Breaking a sign removes its config entry.
		assertTrue(run("Bob break 0 65 0").contains("[Bob] You broke vote sign 1."));
		assertFalse(config().contains("signs.votes1"));
		set("signs.sign", false);
		// With signs off, the sign is not registered.
		assertTrue(run("Bob sign 0 65 0 [Votes]|top1").contains("[CustomVoting] Couldn't update signs. Signs are disabled."));
		assertFalse(config().contains("signs.votes1"));
	}

	@Test
	void placingTheVoteCrateOpensIt() throws Exception {
		rewards("vote_crate.type", new ItemStack(Material.ENDER_CHEST));
		rewards("crate_rewards.items", new ItemStack(Material.GOLD_INGOT, 4));
		// Bob gets 2 crates and places one; the block is cleared, and he keeps one crate and gets
		// the gold.
		String opened = run("join Bob op", "Bob /givecrate 2", "Bob place 1 64 1");
		assertTrue(opened.contains("Firework launched at world 0 64 0"));
		assertTrue(opened.contains("[Bob] hears BLOCK_CHEST_OPEN\n[Broadcast] Bob opened a vote crate!"));
		assertEquals(Material.AIR, server.getWorld("world").getBlockAt(1, 64, 1).getType());
		assertEquals("[ENDER_CHEST x1, GOLD_INGOT x4]",
				Arrays.asList(server.getPlayer("Bob").getInventory().getContents()).subList(0, 2).toString());
		// A plain chest with a "Vote Crate" lore as the crate type is recognized as well, placed
		// from slot 2 where /givecrate put it.
		ItemStack marked = new ItemStack(Material.CHEST);
		ItemMeta meta = marked.getItemMeta();
		meta.setLore(Arrays.asList("Vote Crate"));
		marked.setItemMeta(meta);
		rewards("vote_crate.type", marked);
		assertTrue(run("Bob /givecrate", "Bob hold 2", "Bob place 2 64 2").contains("[Broadcast] Bob opened a vote crate!"));
	}

	@Test
	void votePartySetupWithTheWand() throws Exception {
		run("join Bob op", "Bob /voteparty wand", "Bob left 0 64 0");
		for (int x : new int[] { 0, 1, 3, 5, 7, 9 }) {
			run("setblock " + x + " 64 5 CHEST");
		}
		run("Bob right 0 64 5");
		// Clicking the same chest again, or the chest next to it at x 1, is refused.
		assertTrue(run("Bob right 0 64 5").contains("[Bob] That chest was selected already."));
		assertTrue(run("Bob right 1 64 5").contains("[Bob] That chest was selected already."));
		run("Bob right 3 64 5", "Bob right 5 64 5", "Bob right 7 64 5");
		// The fifth chest ends the chest selection, and the wand turns into a firework for the
		// firework points.
		assertTrue(run("Bob right 9 64 5").contains("[Bob] Selected chest 5."));
		assertEquals("FIREWORK x1 \"VoteParty Tool\"", server.getPlayer("Bob").getItemInHand().toString());
		// Three firework points finish the setup; their y is one above the clicked block (64 →
		// 65), while the drop point keeps 64.
		assertTrue(run("Bob left 1 64 1", "Bob left 2 64 2", "Bob left 3 64 3").contains("[Bob] VoteParty has been setup."));
		assertEquals(65, config().getInt("voteparty.firework.f3.y"));
		assertEquals(9, config().getInt("voteparty.chests.c5.x"));
		assertEquals(64, config().getInt("voteparty.drop.d1.y"));
	}
}
