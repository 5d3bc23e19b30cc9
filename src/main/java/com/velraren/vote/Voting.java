/*
 * Keeps per-player vote counts in the plugin config and rewards players when a Votifier vote
 * arrives. On enable it writes default config values to disk and registers itself as a listener.
 * onJoin seeds a zero count for new names, onVotifierEvent increments the count and hands out
 * rewards, and onCommand reads the same config for /votes, /vote and /votereload. Counts sit under
 * "votes", keyed by lowercased player name, and the config is saved after each change.
 */
package com.velraren.vote;

import com.vexsoftware.votifier.model.Vote;
import com.vexsoftware.votifier.model.VotifierEvent;

import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Voting extends JavaPlugin implements Listener, CommandExecutor{

	PluginManager pm = getServer().getPluginManager();
	
	@Override
	public void onEnable() {
		registerConfig();
		registerEvents();
	}
	
	private void registerEvents() {
		pm.registerEvents(this, this);
	}
	
	private void registerConfig() {
		// Copying defaults before saving fills keys missing from the on-disk config with the
		// bundled defaults, so the sections read below exist on first run.
		getConfig().options().copyDefaults(true);
		saveConfig();
	}
		
	//	CHECK IF "/vote..." IS FROM CONSOLE, ARE THE PLAYERS PERMISSIONS CORRECT, AND CHECK THE COMMAND NAME
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
	if(sender instanceof Player) {
		if(!sender.hasPermission("customvoting.vote")) {
			sender.sendMessage(ChatColor.RED + "You do not have permission to execute this command.");
			return true;
		}else {
			//	CHECK IF /votes EXECUTES...
			if(command.getName().equals("votes")) {
				Player player = (Player) sender;
				// getInt returns 0 for a name with no entry, so a player who has no stored count
				// sees 0.
				int votes = getConfig().getConfigurationSection("votes").getInt(player.getName().toLowerCase());
				player.sendMessage(ChatColor.AQUA + "You currently have " + ChatColor.GREEN + votes + ChatColor.AQUA + " votes!");
			}
			//	CHECK IF /vote EXECUTES...
			if(command.getName().equals("vote")) {
				Player player = (Player) sender;
				//	SET HEADER VALUE
				String header = getConfig().getConfigurationSection("voting").getString("header");
				//	SET PREFIX VALUES
				String prefix1 = getConfig().getConfigurationSection("voting").getString("prefix1");
				String prefix2 = getConfig().getConfigurationSection("voting").getString("prefix2");
				String prefix3 = getConfig().getConfigurationSection("voting").getString("prefix3");
				String prefix4 = getConfig().getConfigurationSection("voting").getString("prefix4");
				//	SET SOUND VALUE	
				boolean sound = getConfig().getConfigurationSection("voting").getBoolean("sound");
				//	SET LINK VALUES
				String link1 = getConfig().getConfigurationSection("voting").getString("link1");
				String link2 = getConfig().getConfigurationSection("voting").getString("link2");
				String link3 = getConfig().getConfigurationSection("voting").getString("link3");
				String link4 = getConfig().getConfigurationSection("voting").getString("link4");
				//	COLORIZE HEADER, PREFIX, AND LINK VALUES
				String h = ChatColor.translateAlternateColorCodes('&', header);
				String p1 = ChatColor.translateAlternateColorCodes('&', prefix1);
				String p2 = ChatColor.translateAlternateColorCodes('&', prefix2);
				String p3 = ChatColor.translateAlternateColorCodes('&', prefix3);
				String p4 = ChatColor.translateAlternateColorCodes('&', prefix4);
				String l1 = ChatColor.translateAlternateColorCodes('&', link1);
				String l2 = ChatColor.translateAlternateColorCodes('&', link2);
				String l3 = ChatColor.translateAlternateColorCodes('&', link3);
				String l4 = ChatColor.translateAlternateColorCodes('&', link4);
				//	SEND HEADER AND VOTING LINKS, AND PLAY SOUND
				player.sendMessage(h);
				player.sendMessage("");
				player.sendMessage(p1 + l1);
				player.sendMessage("");
				player.sendMessage(p2 + l2);
				player.sendMessage("");
				player.sendMessage(p3 + l3);
				player.sendMessage("");
				player.sendMessage(p4 + l4);
				if(sound) {
					// Plays only for this player, at their location, with volume 2 and pitch 1.
					player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP , 2F, 1F);
				}
			}
		}
	}
		//	CHECK IF /votereload executes.
		if(!sender.hasPermission("customvoting.vote")) {
			sender.sendMessage(ChatColor.RED + "You do not have permission to execute this command.");
		}else {
			if(command.getName().equals("votereload")) {
				//	RELOAD AND SAVE CONFIG TO PLUGIN FOLDER
				reloadConfig();
				// Saving right after the reload writes the freshly read file contents back, so
				// counts held in memory before the reload give way to what was on disk.
				saveConfig();
				sender.sendMessage(ChatColor.GREEN + "Configuration file reloaded!");				
			}
		}
		// A player always gets true; any other sender gets true only for /votereload, so a console
		// running /vote or /votes gets false and Bukkit shows the command's usage text.
		return sender instanceof Player || command.getName().equals("votereload");
	}
	
	/*	WHEN A PLAYER JOINS, CHECK IF PLAYER NAME IS STORED, IF NOT, SET VOTES TO 0
	*/
	@EventHandler
	public void onJoin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		// Existing names are left alone so a returning player's count is not reset.
		if(getConfig().getConfigurationSection("votes").contains(player.getName().toLowerCase())) {
			return;
		}else {
			getConfig().set("votes." + player.getName().toLowerCase(), 0);
			saveConfig();
		}
	}
	
	/*	 WHEN AN ONLINE PLAYER VOTES, COUNT THE VOTE AND GIVE THE REWARDS
	 */
	@EventHandler (priority = EventPriority.NORMAL)
	public void onVotifierEvent(VotifierEvent event) {
	    Vote vote = event.getVote();
	    String p = vote.getUsername();
	    String site = vote.getServiceName();
	    if(p == null) {
	    	return;
	    }
		// Votes count only for a player online under that exact name; otherwise the vote is
		// dropped unstored.
		Player player = Bukkit.getPlayerExact(p);
		if(player == null) {
			return;
		}
		// A stored 4 is written back as 5; a missing entry reads as 0, so the first vote stores 1.
		int votes = getConfig().getConfigurationSection("votes").getInt(player.getName().toLowerCase());
		getConfig().set("votes." + player.getName().toLowerCase(), votes + 1);
		saveConfig();
		//	BROADCAST VOTING MESSAGE
		getServer().broadcastMessage(ChatColor.LIGHT_PURPLE + player.getName() + ChatColor.GRAY + " just voted at " + ChatColor.AQUA + site + ChatColor.GRAY + " and got a special reward!"); 

		//	GIVE EACH CONFIGURED REWARD ITEM IN ITS CONFIGURED AMOUNT
		List<String> list = getConfig().getConfigurationSection("rewards").getStringList("items");
        for(String item : list){
            // Each item name is also the key for its amount under "rewards", e.g. "diamond" with
            // rewards.diamond set to 3 gives three diamonds.
            int number = getConfig().getConfigurationSection("rewards").getInt(item.toLowerCase());
            // The uppercased name must match a Material constant, or valueOf throws and the
            // handler stops before later items and the commands.
            ItemStack stack = new ItemStack(Material.valueOf(item.toUpperCase()), number);
            player.getInventory().addItem(stack);
        }
        //	RUN CONFIGURED COMMANDS FROM THE CONSOLE
        List<String> commands = getConfig().getConfigurationSection("voting").getStringList("commands");
        for(String cmds : commands) {
        	// Each entry runs as the console sender exactly as written in the config.
        	getServer().dispatchCommand(getServer().getConsoleSender(), cmds);
        }
	}

}
