/*
 * Checks what starting the plug-in does: it registers Commands for each command, writes the three
 * files and rewrites old sound names. It disables itself when Votifier is missing or votes.yml
 * cannot be parsed. The update check is answered by a small local HTTP server that the JVM's
 * http.proxyPort points to; stopSpigot stops it after each test and points the port back at 9.
 */
package com.velraren.customvoting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class StartTest extends ServerTest {
	private HttpServer spigot;

	@AfterEach
	void stopSpigot() {
		if (spigot != null) {
			spigot.stop(0);
		}
		// Port 9 is the setting the other tests run with, where the update check is expected to
		// find nothing and report no connection.
		System.setProperty("http.proxyPort", "9");
	}

	/** A small HTTP server on this machine, reached through the JVM's proxy setting, answering the latest version. */
	private void spigotAnswers(final String version) throws Exception {
		// Port 0 lets the system pick a free port, which is read back after start.
		spigot = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		spigot.createContext("/", exchange -> {
			// The body is only the version and a newline, and the "/" context answers every path.
			byte[] body = (version + "\n").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream os = exchange.getResponseBody();
			os.write(body);
			os.close();
		});
		spigot.start();
		System.setProperty("http.proxyPort", String.valueOf(spigot.getAddress().getPort()));
	}

	@Test
	void enableRegistersTheCommandsAndWritesTheFiles() {
		for (String name : new String[] { "vote", "votes", "votereload", "votetop", "votesettings", "fakevote", "givecrate", "fixvote", "voteparty" }) {
			// The second argument names the command in the failure message.
			assertTrue(plugin.getCommand(name).getExecutor() instanceof Commands, name);
		}
		for (String file : new String[] { "config.yml", "votes.yml", "rewards.yml" }) {
			assertTrue(new File(dir, "plugins/CustomVoting/" + file).isFile(), file);
		}
		assertEquals("&b&lVote for our server!", config().getString("voting.header"));
		assertTrue(plugin.isEnabled());
	}

	@Test
	void withoutVotifierThePluginDisablesItself() throws Exception {
		start(false);
		// Without Votifier the plug-in logs, disables itself, and its commands are then unknown.
		assertTrue(run().contains("[CustomVoting] Depency 'Votifier' not found. Disabling..."));
		assertFalse(plugin.isEnabled());
		assertTrue(run("join Bob op", "Bob /vote").contains("[Bob] Unknown command"));
	}

	@Test
	void aVotesFileThatCannotBeLoadedIsKeptAndThePluginDisabled() throws Exception {
		File votes = new File(dir, "plugins/CustomVoting/votes.yml");
		// The indentation of "queue" breaks the YAML; after the failed load, a vote and a join,
		// the file must still hold exactly these bytes.
		Files.write(votes.toPath(), "votes:\n  abc: 5\n queue: [\n".getBytes("UTF-8"));
		start(true);
		assertTrue(run().contains("[CustomVoting] Couldn't load votes.yml or rewards.yml. Disabling..."));
		assertFalse(plugin.isEnabled());
		run("vote Carl a", "join Bob");
		assertEquals("votes:\n  abc: 5\n queue: [\n", new String(Files.readAllBytes(votes.toPath()), "UTF-8"));
	}

	@Test
	void fixvoteRewritesSoundNamesForTheServerVersion() throws Exception {
		set("voting.soundeffect", "level_up");
		set("editor.clicksound", "note_pling");
		start(true);
		// Old sound names are translated on start to the names of the server version, 1.11.
		assertEquals("entity_player_levelup", config().getString("voting.soundeffect"));
		assertEquals("block_note_pling", config().getString("editor.clicksound"));
		assertTrue(run().contains("Fixed config to version 1.11."));
	}

	@Test
	void updateCheck() throws Exception {
		// Nothing listens on the default proxy port, so the check fails.
		assertTrue(run().contains("[CustomVoting] Couldn't check for updates. No connection?"));
		spigotAnswers("1.0");
		start(true);
		assertTrue(run().contains("[CustomVoting] You are running the latest version."));
		// When the plug-in is up to date, no one is told anything on join, even after 80 ticks.
		assertFalse(run("join Bob op", "wait 80").contains("CustomVoting "));
		spigotAnswers("2.0");
		start(true);
		assertTrue(run().contains("[CustomVoting] A new update is available. Download version 2.0 here:"));
		// With a newer version an op is told 60 ticks after joining (not yet at 58), and a player
		// who is not op is never told.
		String joined = run("join Bob op", "wait 58");
		assertFalse(joined.contains("A new update"));
		assertTrue(run("wait 2").contains("[Bob] A new update is available. Download version 2.0 here:"));
		assertFalse(run("join Alice", "wait 80").contains("[Alice] A new update"));
	}
}
