package com.velraren.customvoting;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import host.Console;
import host.Server;

/** Starts the stand-in server with the plug-in loaded from its plugin.yml and drives it with console lines. */
abstract class ServerTest {
	/**
	 * A new folder for each test; start(boolean) reuses it, so files written before a restart are
	 * read after it.
	 */
	@TempDir
	File dir;
	ByteArrayOutputStream out;
	Server server;
	Main plugin;
	private Console console;
	private int seen;

	@BeforeEach
	void start() throws Exception {
		start(true);
	}

	/** (Re)starts the server on the same data folder. */
	void start(boolean votifier) throws Exception {
		out = new ByteArrayOutputStream();
		seen = 0;
		server = new Server(dir, out);
		plugin = (Main) server.start(getClass().getClassLoader(), votifier);
		console = new Console(server);
	}

	/** Carries out the lines as the console does, a tick after each ("wait N": N ticks); returns what they printed. */
	String run(String... lines) throws UnsupportedEncodingException {
		for (String line : lines) {
			// A line that asks for no wait still gets one tick, so work the line schedules for the
			// next tick runs.
			long ticks = Math.max(1, console.line(line));
			for (long i = 0; i < ticks; i++) {
				server.tick();
			}
		}
		String all = out.toString("UTF-8");
		// Only the output printed since the previous call is returned.
		String printed = all.substring(seen);
		seen = all.length();
		return printed;
	}

	FileConfiguration config() {
		return plugin.getConfig();
	}

	/** Sets a config.yml value as a server owner would, then saves it. */
	void set(String path, Object value) {
		config().set(path, value);
		// Saved to disk so a restart or /votereload reads the new value.
		plugin.saveConfig();
	}

	/** Sets a rewards.yml list of items, as the reward editors do. */
	void rewards(String path, ItemStack... items) {
		plugin.getRewards().set(path, new ArrayList<ItemStack>(Arrays.asList(items)));
		plugin.saveRewards();
	}

	int votes(String name) {
		return plugin.getVotesConfig().getInt("votes." + server.getPlayer(name).getUniqueId());
	}
}
