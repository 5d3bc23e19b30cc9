/*
 * Walks an op through the /votesettings inventories by clicking slots, putting items, closing and
 * chatting, then reads back what was stored in config.yml or rewards.yml or what later votes and
 * crates give. A chat line sent after some buttons is taken as the value to store rather than
 * broadcast, until "cancel" or a valid answer. Some tests restart the server or fire chat from
 * another thread to show that edits are saved to disk and applied on the main thread.
 */
package com.velraren.customvoting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The settings inventories of /votesettings, their reward editors and the chat input after a button. */
class EditorTest extends ServerTest {
	@BeforeEach
	void openSettings() throws Exception {
		// JUnit runs ServerTest's @BeforeEach first, so the server already exists when Bob joins
		// here.
		run("join Bob op", "Bob /votesettings");
	}

	/**
	 * Reads whichever inventory Bob has open, so it fails if he has none open.
	 */
	private String title() {
		return server.getPlayer("Bob").getOpenInventory().getName();
	}

	@Test
	void settingsInventoriesLeadToEachOther() throws Exception {
		// Slot 3 behind button 1 holds a fixed pane; the stone is not put, so the click on it was
		// cancelled.
		run("Bob click 1", "Bob put 3 STONE");
		assertEquals("IRON_FENCE x1 \"-\"", server.getPlayer("Bob").getOpenInventory().getItem(3).toString());
		run("Bob click 6");
		assertEquals("Other Settings", title());
		// In Other Settings, slot 2 toggles commands.use_commands and slot 4 the extra reward
		// chance; clicking slot 2 again turns it back off.
		run("Bob click 2", "Bob click 4");
		assertTrue(config().getBoolean("commands.use_commands"));
		assertTrue(config().getBoolean("rewards.extra_rewards.chance"));
		run("Bob click 2");
		assertFalse(config().getBoolean("commands.use_commands"));
		// Slot 13 leads back to the main settings, where slot 2 opens Edit Rewards and slot 0 the
		// Vote Command Editor.
		run("Bob click 13", "Bob click 2");
		assertEquals("Edit Rewards", title());
		run("Bob click 13", "Bob click 0");
		assertEquals("Vote Command Editor", title());
		run("Bob click 4");
		assertEquals("Vote Links", title());
		run("Bob click 13", "Bob click 6");
		assertEquals("Sound Suggestions", title());
		assertEquals(Arrays.asList(ChatColor.GRAY + "Sound Effect"), server.getPlayer("Bob").getOpenInventory().getItem(2).getItemMeta().getLore());
		// The test puts a spawn egg into slot 9; clicking it must not change the sound, so only
		// the suggestion items do.
		server.getPlayer("Bob").getOpenInventory().setItem(9, new ItemStack(Material.MONSTER_EGG, 1, (short) 50));
		assertFalse(run("Bob click 9").contains("Sound-Effect changed"));
		// A suggestion plays its sound, stores its lower-case name in voting.soundeffect and
		// closes the inventory.
		assertTrue(run("Bob click 2").contains("[Bob] hears ENTITY_COW_HURT\n[Bob] Sound-Effect changed to 'entity_cow_hurt'."));
		assertEquals("entity_cow_hurt", config().getString("voting.soundeffect"));
		assertNull(server.getPlayer("Bob").getOpenInventory());
	}

	@Test
	void rewardEditorsSaveWhatVotesAndCratesGive() throws Exception {
		// Closing the crate editor without any item and then giving a crate must not cause an
		// internal error.
		assertFalse(run("Bob click 2", "Bob click 7", "Bob close", "givecrate Bob").contains("internal error"));
		run("Bob /votesettings");
		// In Edit Rewards, slot 1 edits what a vote gives, slot 7 the crate item and slot 5 what a
		// crate holds; the items put in are saved when the inventory is closed.
		run("Bob click 2", "Bob click 1", "Bob put 0 DIAMOND 3 Shiny", "Bob put 5 STONE", "Bob close");
		run("Bob /votesettings", "Bob click 2", "Bob click 7", "Bob put 4 ENDER_CHEST 1 Vote Crate", "Bob close");
		run("Bob /votesettings", "Bob click 2", "Bob click 5", "Bob put 0 EMERALD 2", "Bob close");
		// Restarting on the same folder shows that the edits were written to rewards.yml and were
		// not only held in memory.
		start(true);
		run("join Alice", "vote Alice topg", "givecrate Alice");
		assertEquals("[DIAMOND x3 \"Shiny\", STONE x1, ENDER_CHEST x1 \"Vote Crate\"]",
				Arrays.asList(server.getPlayer("Alice").getInventory().getContents()).subList(0, 3).toString());
		// Holding the crate in slot 2 and placing it gives the crate reward, which lands in that
		// same slot.
		run("Alice hold 2", "Alice place 1 64 1");
		assertEquals("EMERALD x2", server.getPlayer("Alice").getInventory().getItem(2).toString());
	}

	@Test
	void chatInputAfterAButton() throws Exception {
		// Other Settings slot 6 asks for the chance in chat; 150 is refused without ending the
		// prompt, so 40 is then taken.
		run("Bob click 6", "Bob click 6");
		assertTrue(run("Bob say 150").contains("[Bob] The chance cannot be higher than 100%."));
		assertTrue(run("Bob say 40").contains("[Bob] Set the extra reward chance to 40%."));
		assertEquals(40, config().getInt("rewards.extra_rewards.chances"));
		run("Bob /votesettings", "Bob click 0", "Bob click 2", "Bob say &aNew header");
		assertEquals("&aNew header", config().getString("voting.header"));
		run("Bob /votesettings", "Bob click 0", "Bob click 2");
		// The chat event is fired from another thread, as a real chat would be; the header changes
		// only after a tick, so the input is handed to the main thread.
		Thread chat = new Thread(() -> server.getPluginManager().callEvent(
				new AsyncPlayerChatEvent(true, server.getPlayer("Bob"), "&bFrom the chat thread", new HashSet<Player>())));
		chat.start();
		chat.join();
		assertEquals("&aNew header", config().getString("voting.header"));
		run("wait 1");
		assertEquals("&bFrom the chat thread", config().getString("voting.header"));
		run("Bob /votesettings", "Bob click 0", "Bob click 4", "Bob click 3", "Bob say site-two");
		assertEquals("site-two", config().getString("voting.link3"));
		run("Bob /votesettings", "Bob click 0", "Bob click 6", "Bob click 8", "Bob say block_chest_open");
		assertEquals("block_chest_open", config().getString("voting.soundeffect"));
		// Main slot 4 asks for the vote broadcast, in which %NAME% and %SERVICE% are filled in on
		// each vote.
		run("Bob /votesettings", "Bob click 4", "Bob say %NAME% voted on %SERVICE%");
		assertTrue(run("vote Bob topg").contains("[Broadcast] Bob voted on topg"));
		// "cancel" ends the prompt, so the next chat line is broadcast as usual.
		assertTrue(run("Bob /votesettings", "Bob click 4", "Bob say cancel").contains("[Bob] Cancelled."));
		assertTrue(run("Bob say hello").contains("[Broadcast] <Bob> hello"));
	}

	@Test
	void motdEditorKeepsEveryLine() throws Exception {
		// The motd editor takes one line per chat message until "exit" and keeps them in order; a
		// cancelled edit must not leave a null line behind.
		run("Bob click 8", "Bob say Hello %NAME%", "Bob say Second line", "Bob say exit");
		assertEquals(Arrays.asList("Hello %NAME%", "Second line"), config().getStringList("messages.motd"));
		assertTrue(run("join Alice").contains("[Alice] Hello Alice\n[Alice] Second line\n"));
		run("Bob /votesettings", "Bob click 8", "Bob say cancel");
		assertFalse(run("join Carl").contains("[Carl] null"));
	}
}
