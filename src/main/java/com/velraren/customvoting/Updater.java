/*
 * Asks the Spigot resource API, over an HTTP POST, for the latest published version string of a
 * resource and compares it with the plugin's own version. checkUpdates prints the result to
 * standard output. getUpdate returns a colour-coded message for a caller to display, or the
 * literal string "null" when there is nothing to report. Each call opens its own connection and
 * disconnects it in a finally block, and nothing is cached between calls.
 */
package com.velraren.customvoting;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.bukkit.ChatColor;

public class Updater {

	private Main plugin;
	
	public Updater(Main pl) {
		plugin = pl;
	}
	
	/**
	 * Checks if there's any updates for CustomVoting
	 */
	public void checkUpdates() {
		// Spigot resource ID of CustomVoting
		int id = 28103;
		// The no-argument form just delegates with this plugin's own resource ID.
		checkUpdates(id);
	}
	
	/**
	 * Checks if there's any updates for specific resource
	 * @param id The resource ID to check for updates
	 */
	public void checkUpdates(int id) {
		HttpURLConnection con = null;
		try {
			// The request body is a form-encoded key/resource pair sent as UTF-8. setDoOutput must
			// be set before getOutputStream so the connection accepts a body.
			String key = "key=YOUR_API_KEY&resource=" + id;
			con = (HttpURLConnection) new URL("http://www.spigotmc.org/api/general.php").openConnection();
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			OutputStream output = con.getOutputStream();
			output.write(key.getBytes("UTF-8"));
			output.close();
			InputStreamReader reader = new InputStreamReader(con.getInputStream());
			BufferedReader breader = new BufferedReader(reader);
			// Only the first response line is read and treated as the latest version. The
			// comparison is exact string equality, so "1.2" against "1.2.0" counts as an update.
			String version = breader.readLine();
			breader.close();
			String cversion = plugin.getDescription().getVersion();
			// A null line means the response body was empty.
			if (version != null) {
				if (version.equals(cversion)) {
					System.out.print("[CustomVoting] You are running the latest version.");
				} else {
					System.out.print("[CustomVoting] A new update is available. Download version " + version + " here:");
					System.out.print("[CustomVoting] https://www.spigotmc.org/resources/customvoting-100-customizable-for-your-server.28103/");
				}
			} else {
				System.out.print("[CustomVoting] Couldn't check for updates.");
			}
		} catch (Exception e) {
			// Any exception, including network errors and HTTP error statuses surfacing from
			// getInputStream, ends here, so a failed check never propagates to onEnable.
			System.out.print("[CustomVoting] Couldn't check for updates. No connection?");
		} finally {
			// Disconnects whether or not the request succeeded.
			if (con != null) {
				con.disconnect();
			}
		}
	}
	
	/**
	 * Get the available update string, if there is any
	 * @return An available update string or the string "null"
	 */
	public String getUpdate() {
		HttpURLConnection con = null;
		try {
			int id = 28103;
			String key = "key=YOUR_API_KEY&resource=" + id;
			con = (HttpURLConnection) new URL("http://www.spigotmc.org/api/general.php").openConnection();
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			OutputStream output = con.getOutputStream();
			output.write(key.getBytes("UTF-8"));
			output.close();
			InputStreamReader reader = new InputStreamReader(con.getInputStream());
			BufferedReader breader = new BufferedReader(reader);
			String version = breader.readLine();
			breader.close();
			String cversion = plugin.getDescription().getVersion();
			if (version != null) {
				if (version.equals(cversion)) {
					// This is the text "null", not a null reference, so callers must compare
					// strings.
					return "null";
				} else {
					return ChatColor.GRAY + "A new update is available. Download version " + version + " here: \n" + ChatColor.GREEN + "https://www.spigotmc.org/resources/customvoting-100-customizable-for-your-server.28103/";
				}
			}
		} catch (Exception e) {
			// Unlike checkUpdates, a connection failure yields a red error message instead of the
			// "null" text.
			return ChatColor.RED + "Couldn't connect to spigotmc.org to check for updates.";
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		// Reached only when the response body was empty.
		return "null";
	}
	
}
