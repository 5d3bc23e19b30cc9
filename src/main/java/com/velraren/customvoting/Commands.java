/*
 * Serves the plugin's voting commands from one Bukkit CommandExecutor: vote links, vote counts,
 * top voters, crate giving, fake votes, config reload and toggling, a settings menu and vote party
 * control. onCommand first sorts senders into the console, other non-player senders and players.
 * The console gets only fakevote, votereload and givecrate, while players get those and the rest.
 * Each command is matched by name in a chain of separate if blocks and then branched on argument
 * count. Data is read from the main and votes configs held by Main, and results go out through API
 * calls (giveCrate, addQueue, craftItem, startParty), a fired VotifierEvent, or chat messages.
 */
package com.velraren.customvoting;

import com.vexsoftware.votifier.model.Vote;
import com.vexsoftware.votifier.model.VotifierEvent;

import java.util.Date;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Executor shared by the plugin's commands; it holds no state of its own beyond the two references
 * passed in at construction.
 */
public class Commands implements CommandExecutor {
	
	/**
	 * Gives access to the main config, the votes config, the rewards file and the server, all read
	 * or saved below.
	 */
	private Main plugin;
	/**
	 * Helper used for crates, the offline vote queue, item building, sound settings, the server
	 * version and starting the vote party.
	 */
	private API api;
	
	public Commands(Main pl, API a){
		plugin = pl;
		api = a;
	}
	
	/**
	 * Tests by attempting the parse, so any value outside the int range, such as 2147483648, gives
	 * false just like non-digits do. Null also gives false, since Integer.parseInt throws
	 * NumberFormatException for it. Callers parse the string a second time after this check.
	 */
	public boolean isInt(String s) {
	    try {
	        Integer.parseInt(s);
	        return true;
	    } catch (NumberFormatException nfe) {
	        return false;
	    }
	}
	
	/**
	 * Every return in this method is false, which Bukkit treats as incorrect usage and answers
	 * with the command's configured usage text if one is set. The command name blocks are separate
	 * ifs, but the names are distinct, so at most one runs per call.
	 */
	public boolean onCommand (CommandSender sender, Command command, String label, String[] args) {
		
		// Non-player senders go down this branch, where only the console is served and the Player
		// casts used further down are never reached.
		if (!(sender instanceof Player)) {
			if (sender instanceof ConsoleCommandSender) {
				
				// On the console path, fakevote runs without any permission check.
				if (command.getName().equals("fakevote")) {
					if (args.length == 0) {
						sender.sendMessage(ChatColor.RED + "/fakevote <name>");
					}
					// Extra arguments beyond one are ignored, and nothing is sent back for them.
					if (args.length == 1){
						String name = args[0];
						// Returns null when no online player has this name, which sends the vote
						// to the offline queue instead.
						Player pl = Bukkit.getPlayerExact(name);
						if (pl != null){
							// Builds a vote by hand with a fixed service name and address, and
							// with the current epoch milliseconds written as a string for the
							// timestamp.
							Vote vote = new Vote();
							vote.setUsername(name);
							vote.setServiceName("fakevote.com");
							vote.setAddress("0.0.0.0");
							Date date=new Date();
							vote.setTimeStamp(String.valueOf(date.getTime()));
							// Firing the event through the plugin manager lets every VotifierEvent
							// listener handle it exactly like a vote that arrived from outside.
							plugin.getServer().getPluginManager().callEvent(new VotifierEvent(vote));
						}else{
							sender.sendMessage(ChatColor.GREEN + "Player was offline. Added player to vote queue.");
							// The queued entry carries the same service name as a live fake vote.
							api.addQueue(name, "fakevote.com");
						}
					}
				}
				
				if (command.getName().equals("votereload")) {
					if (sender.hasPermission("customvoting.reload")) {
						
						// Each file is reloaded from disk and then saved, so after this call disk
						// and memory hold the same contents for the main config, the votes config
						// and the rewards file.
						plugin.reloadConfig();
						plugin.saveConfig();
						plugin.reloadVotesConfig();
						plugin.saveVotesConfig();
						plugin.reloadRewards();
						plugin.saveRewards();
						sender.sendMessage(ChatColor.GREEN + "Configuration files reloaded!");
						
					} else {
						sender.sendMessage(ChatColor.RED + "You do not have permission to execute this command.");
					}
				}
				// Console crate giving needs at least one argument, because there is no sender to
				// receive crates.
				if (command.getName().equals("givecrate")) {
					if (!sender.hasPermission("customvoting.givecrate")) {
						sender.sendMessage(ChatColor.RED + "You do not have permission to execute this command.");
					} else {
					
					if (args.length == 0) {
						sender.sendMessage(ChatColor.RED + "You must be a player to perform this command.");
					}
					if (args.length == 1) {
						
						String str = args[0];
						
						boolean found = false;
						// Matching uses String.equals, so the name must match in case as well. The
						// loop goes on after a match, so it hands out crates once per matching
						// player.
						for (Player pl : Bukkit.getOnlinePlayers()) {
							if (pl.getName().equals(str)) {
								found = true;
								api.giveCrate(pl, 1);
								pl.sendMessage(ChatColor.GREEN + "Received " + ChatColor.AQUA + 1 + ChatColor.GREEN + " Vote Crate.");
								
							}
						}
						if (!found) {
							sender.sendMessage(ChatColor.RED + "That player is not online.");
						}
						
						
					}
					// Accepts the amount and the name in either order. For "5 Steve" the first
					// check parses 5 and looks for Steve. For "Steve 5" it falls to the second
					// check. For "5 7" the first check wins, so 5 crates go to a player named 7.
					if (args.length == 2) {
						String str = args[0];
						String str2 = args[1];
						
						
						if (isInt(str)) {
							boolean found = false;
							int amount = Integer.valueOf(str);
							for (Player pl : Bukkit.getOnlinePlayers()) {
								if (pl.getName().equals(str2)) {
									api.giveCrate(pl, amount);
									pl.sendMessage(ChatColor.GREEN + "Received " + ChatColor.AQUA + amount + ChatColor.GREEN + " Vote Crate.");
									sender.sendMessage(ChatColor.GREEN + "Given " + ChatColor.AQUA + amount + ChatColor.GREEN + " Vote Crates to " + pl.getName() + "." );
									found = true;
								}
							}
							
							if (!found) {
								sender.sendMessage(ChatColor.RED + "That player is not online.");
							}
							// Returning here keeps the second ordering check from running on the
							// same arguments.
							return false;
							
						}
						if (isInt(str2)) {
							boolean found = false;
							int amount = Integer.valueOf(str2);
							for (Player pl : Bukkit.getOnlinePlayers()) {
								if (pl.getName().equals(str)) {
									api.giveCrate(pl, amount);
									pl.sendMessage(ChatColor.GREEN + "Received " + ChatColor.AQUA + amount + ChatColor.GREEN + " Vote Crate.");
									sender.sendMessage(ChatColor.GREEN + "Given " + ChatColor.AQUA + amount + ChatColor.GREEN + " Vote Crates to " + pl.getName() + "." );
									found = true;
								}
							}
							
							if (!found) {
								sender.sendMessage(ChatColor.RED + "That player is not online.");
							}
							return false;
						}
						// Reached only when neither argument parses as an int.
						sender.sendMessage(ChatColor.RED + "The amount must be a number.");
						
						
					}
					}
					
				}
			} else {
				// Non-console senders that are not players, such as command blocks, end up here
				// whatever the command.
				sender.sendMessage(ChatColor.RED + "Only players can execute this command.");
			}
		} else {
			// Same reload-then-save order as the console path, but gated by the permission.
			if (command.getName().equals("votereload")) {
				if (sender.hasPermission("customvoting.reload")) {
					
					plugin.reloadConfig();
					plugin.saveConfig();
					plugin.reloadVotesConfig();
					plugin.saveVotesConfig();
					plugin.reloadRewards();
					plugin.saveRewards();
					
					sender.sendMessage(ChatColor.GREEN + "Configuration files reloaded!");				
				} else {
					sender.sendMessage(ChatColor.RED + "You do not have permission to execute this command.");
				}
			}
			
			if (command.getName().equals("fixvote")) {
				if (!sender.hasPermission("customvoting.fixvote")) {
					sender.sendMessage(ChatColor.RED + "You do not have permission to execute this command.");
				} else {
					
					if (args.length == 0) {
						// getBoolean gives false when the key is missing, so the first toggle on a
						// config without the key turns fixing on. The new value is saved at once.
						boolean b = plugin.getConfig().getBoolean("fixvote");
						if (b) {
							plugin.getConfig().set("fixvote", false);
							plugin.saveConfig();
							sender.sendMessage(ChatColor.GREEN + "Disabled automatic fixing of config.");
						} else {
							plugin.getConfig().set("fixvote", true);
							plugin.saveConfig();
							sender.sendMessage(ChatColor.GREEN + "Enabled automatic fixing of config.");
						}
					}
				}
			}
			
			if (command.getName().equals("givecrate")) {
				if (!sender.hasPermission("customvoting.givecrate")) {
					sender.sendMessage(ChatColor.RED + "You do not have permission to execute this command.");
				} else {
					
					// This cast cannot fail, because this branch is entered only for Player
					// senders.
					Player player = (Player) sender;
				
					// With no arguments, the sender gives one crate to themselves.
					if (args.length == 0) {
						api.giveCrate(player, 1);
						player.sendMessage(ChatColor.GREEN + "Received " + ChatColor.AQUA + 1 + ChatColor.GREEN + " Vote Crate.");
						
					}
					if (args.length == 1) {
						String str = args[0];
						// A single argument is read as a name unless it parses as an int.
						// "/givecrate Steve" gives Steve one crate, while "/givecrate 3" gives the
						// sender three.
						if (!isInt(str)) {
							boolean found = false;
							for (Player pl : Bukkit.getOnlinePlayers()) {
								if (pl.getName().equals(str)) {
									found = true;
									api.giveCrate(pl, 1);
									pl.sendMessage(ChatColor.GREEN + "Received " + ChatColor.AQUA + 1 + ChatColor.GREEN + " Vote Crate.");
								
								}
							}
							if (!found) {
								player.sendMessage(ChatColor.RED + "That player is not online.");
							}
							return false;
							
						}
						
						// Parsed again here because isInt only reported success.
						int amount = Integer.valueOf(str);
						api.giveCrate(player, amount);
						player.sendMessage(ChatColor.GREEN + "Received " + ChatColor.AQUA + amount + ChatColor.GREEN + " Vote Crate.");
						return false;
					}
					// Two-argument handling matches the console path, except that replies go to
					// the sending player.
					if (args.length == 2) {
						String str = args[0];
						String str2 = args[1];
						
						
						if (isInt(str)) {
							boolean found = false;
							int amount = Integer.valueOf(str);
							for (Player pl : Bukkit.getOnlinePlayers()) {
								if (pl.getName().equals(str2)) {
									api.giveCrate(pl, amount);
									pl.sendMessage(ChatColor.GREEN + "Received " + ChatColor.AQUA + amount + ChatColor.GREEN + " Vote Crate.");
									player.sendMessage(ChatColor.GREEN + "Given " + ChatColor.AQUA + amount + ChatColor.GREEN + " Vote Crates to " + pl.getName() + "." );
									found = true;
								}
							}
							
							if (!found) {
								player.sendMessage(ChatColor.RED + "That player is not online.");
							}
							return false;
							
						}
						if (isInt(str2)) {
							boolean found = false;
							int amount = Integer.valueOf(str2);
							for (Player pl : Bukkit.getOnlinePlayers()) {
								if (pl.getName().equals(str)) {
									api.giveCrate(pl, amount);
									pl.sendMessage(ChatColor.GREEN + "Received " + ChatColor.AQUA + amount + ChatColor.GREEN + " Vote Crate.");
									player.sendMessage(ChatColor.GREEN + "Given " + ChatColor.AQUA + amount + ChatColor.GREEN + " Vote Crates to " + pl.getName() + "." );
									found = true;
								}
							}
							
							if (!found) {
								player.sendMessage(ChatColor.RED + "That player is not online.");
							}
							return false;
						}
						player.sendMessage(ChatColor.RED + "The amount must be a number.");
						
					}
				}
			}
			
			// Unlike the console path, players need customvoting.fakevote here. Otherwise the vote
			// is built and routed exactly the same way.
			if (command.getName().equals("fakevote")) {
				if (!sender.hasPermission("customvoting.fakevote")) {
					sender.sendMessage(ChatColor.RED + "You do not have permission to execute this command.");
				} else {
					if (args.length == 0) {
						sender.sendMessage(ChatColor.RED + "/fakevote <name>");
					}
					if (args.length == 1){
						String name = args[0];
						Player pl = Bukkit.getPlayerExact(name);
						if (pl != null){
							Vote vote = new Vote();
							vote.setUsername(name);
							vote.setServiceName("fakevote.com");
							vote.setAddress("0.0.0.0");
							Date date=new Date();
							vote.setTimeStamp(String.valueOf(date.getTime()));
							plugin.getServer().getPluginManager().callEvent(new VotifierEvent(vote));
						}else{
							sender.sendMessage(ChatColor.GREEN + "Player was offline. Added player to vote queue.");
							api.addQueue(name, "fakevote.com");
						}
					}
				}
			}
			
			// Opens a nine-slot menu with no inventory holder, titled "Vote Settings". The title
			// and slot layout are the only things marking it apart from other inventories.
			if (command.getName().equals("votesettings")) {
				if (sender.hasPermission("customvoting.editor")) {
					
					Player player = (Player) sender;
					Inventory inv = Bukkit.createInventory(null, 9, "Vote Settings");
					
					ItemStack filler = api.craftItem(Material.IRON_FENCE, 1, 0, ChatColor.GRAY + "-");
					ItemStack voteCommandButton = api.craftItem(Material.COMMAND, 1, 0, ChatColor.RED + "Vote Command");
					ItemStack rewardsButton = api.craftItem(Material.DIAMOND, 1, 0, ChatColor.AQUA + "Rewards");
					ItemStack messagesButton = api.craftItem(Material.SIGN, 1, 0, ChatColor.YELLOW + "Messages");
					ItemStack motdButton = api.craftItem(Material.STAINED_GLASS, 1, 10, ChatColor.GRAY + "MOTD");
					ItemStack otherSettingsButton = api.craftItem(Material.LEVER, 1, 0, ChatColor.GREEN + "Other Settings");
					
					
					// Buttons sit in the even slots 0, 2, 4, 6 and 8, with the same filler item in
					// the odd slots between them.
					inv.setItem(0, voteCommandButton);
					inv.setItem(1, filler);
					inv.setItem(2, rewardsButton);
					inv.setItem(3, filler);
					inv.setItem(4, messagesButton);
					inv.setItem(5, filler);
					inv.setItem(6, otherSettingsButton);
					inv.setItem(7, filler);
					inv.setItem(8, motdButton);
					
					
					
					player.openInventory(inv);
					
				} else {
					sender.sendMessage(ChatColor.RED + "You do not have permission to execute this command.");
				}
			}
			
			if (command.getName().equals("votes")) {
				if (sender.hasPermission("customvoting.votes")){
					Player player = (Player) sender;
					if (args.length == 0) {
						// Vote counts are keyed by the player's UUID string under "votes". getInt
						// gives 0 for a player with no entry.
						int votes = plugin.getVotesConfig().getConfigurationSection("votes").getInt(player.getUniqueId().toString());
						player.sendMessage(ChatColor.AQUA + "You currently have " + ChatColor.GREEN + votes + ChatColor.AQUA + " votes!");
					}
					if (args.length == 1) {
						// Any argument whose lowercased form contains "total" matches, so "TOTAL"
						// and "totals" both show the server sum. Other single arguments get no
						// reply.
						if (args[0].toLowerCase().contains("total")) {
							int i = 0;
							// Sums the stored count of every UUID key under "votes", giving the
							// server-wide total.
							Set<String> votes = plugin.getVotesConfig().getConfigurationSection("votes").getKeys(false);
							for (String v : votes) {
								i += plugin.getVotesConfig().getConfigurationSection("votes").getInt(v);
							}
							player.sendMessage(ChatColor.AQUA + "This server has a total of " + ChatColor.GREEN + i + ChatColor.AQUA + " votes!");
						}
					}
					
				} else {
					sender.sendMessage(ChatColor.RED + "You do not have permission to execute this command.");
				}
			}
			if (command.getName().equals("vote")) {
				if (sender.hasPermission("customvoting.vote")){
					
					
					// When vote_command.use_alternative is true, the vote list is skipped and the
					// sender instead gets a reply shaped like the server's unknown-command text.
					if (!plugin.getConfig().getConfigurationSection("vote_command").getBoolean("use_alternative")) {
						
					
					Player player = (Player) sender;
										
					// Reads a header and eight prefix/link pairs from the voting section. Each
					// pair is later sent as one line, prefix followed by link.
					String header = plugin.getConfig().getConfigurationSection("voting").getString("header");
					String prefix1 = plugin.getConfig().getConfigurationSection("voting").getString("prefix1");
					String prefix2 = plugin.getConfig().getConfigurationSection("voting").getString("prefix2");
					String prefix3 = plugin.getConfig().getConfigurationSection("voting").getString("prefix3");
					String prefix4 = plugin.getConfig().getConfigurationSection("voting").getString("prefix4");
					String prefix5 = plugin.getConfig().getConfigurationSection("voting").getString("prefix5");
					String prefix6 = plugin.getConfig().getConfigurationSection("voting").getString("prefix6");
					String prefix7 = plugin.getConfig().getConfigurationSection("voting").getString("prefix7");
					String prefix8 = plugin.getConfig().getConfigurationSection("voting").getString("prefix8");
					
					String link1 = plugin.getConfig().getConfigurationSection("voting").getString("link1");
					String link2 = plugin.getConfig().getConfigurationSection("voting").getString("link2");
					String link3 = plugin.getConfig().getConfigurationSection("voting").getString("link3");
					String link4 = plugin.getConfig().getConfigurationSection("voting").getString("link4");
					String link5 = plugin.getConfig().getConfigurationSection("voting").getString("link5");
					String link6 = plugin.getConfig().getConfigurationSection("voting").getString("link6");
					String link7 = plugin.getConfig().getConfigurationSection("voting").getString("link7");
					String link8 = plugin.getConfig().getConfigurationSection("voting").getString("link8");
					
					
					// Converts '&' colour codes in each configured string into chat colour codes
					// before sending.
					String h = ChatColor.translateAlternateColorCodes('&', header);
					String p1 = ChatColor.translateAlternateColorCodes('&', prefix1);
					String p2 = ChatColor.translateAlternateColorCodes('&', prefix2);
					String p3 = ChatColor.translateAlternateColorCodes('&', prefix3);
					String p4 = ChatColor.translateAlternateColorCodes('&', prefix4);
					String p5 = ChatColor.translateAlternateColorCodes('&', prefix5);
					String p6 = ChatColor.translateAlternateColorCodes('&', prefix6);
					String p7 = ChatColor.translateAlternateColorCodes('&', prefix7);
					String p8 = ChatColor.translateAlternateColorCodes('&', prefix8);
				
					
					String l1 = ChatColor.translateAlternateColorCodes('&', link1);
					String l2 = ChatColor.translateAlternateColorCodes('&', link2);
					String l3 = ChatColor.translateAlternateColorCodes('&', link3);
					String l4 = ChatColor.translateAlternateColorCodes('&', link4);
					String l5 = ChatColor.translateAlternateColorCodes('&', link5);
					String l6 = ChatColor.translateAlternateColorCodes('&', link6);
					String l7 = ChatColor.translateAlternateColorCodes('&', link7);
					String l8 = ChatColor.translateAlternateColorCodes('&', link8);
					
					
					
					
					// Sends the header, one blank line, then the eight pairs in order from 1 to 8.
					player.sendMessage(h);
					player.sendMessage("");
					player.sendMessage(p1 + l1);
					player.sendMessage(p2 + l2);
					player.sendMessage(p3 + l3);
					player.sendMessage(p4 + l4);
					player.sendMessage(p5 + l5);
					player.sendMessage(p6 + l6);
					player.sendMessage(p7 + l7);
					player.sendMessage(p8 + l8);
					
					// The sound name is read from config even when api.doSound turns sound off.
					String sounds = plugin.getConfig().getConfigurationSection("voting").getString("soundeffect");
					if (api.doSound()) {
					try {
						// Sound.valueOf needs an exact enum constant name, so the config value is
						// uppercased first. An unknown name throws, which leads to the help text
						// below. Volume is 2 and pitch is 1.
						player.playSound(player.getLocation(), Sound.valueOf(sounds.toUpperCase()), 2, 1);
					} catch (Exception e) {
						player.sendMessage(ChatColor.RED + "[CustomVoting] ERROR: Invalid sound effect.");
						player.sendMessage(ChatColor.RED + "Edit the config at: voting > soundeffect");
						player.sendMessage(ChatColor.RED + "If you do not know the soundeffects for " + api.getVersion() + ":");
						
						// Chooses the help text by whether the version string from the API
						// contains these substrings.
						if (api.getVersion().contains("1.7") || api.getVersion().contains("1.8")) {
							player.sendMessage(ChatColor.GRAY + "https://goo.gl/xVQ5j4");
						} else if (api.getVersion().contains("1.9") || api.getVersion().contains("1.10")) {
							player.sendMessage(ChatColor.GRAY + "https://goo.gl/3JQL9w");
							player.sendMessage(ChatColor.GRAY + "If a sound you took from 1.10 does not work in 1.9,");
							player.sendMessage(ChatColor.GRAY + "it does not exist. Choose a different one.");
						} else {
							player.sendMessage(ChatColor.DARK_RED + "Your minecraft version is outdated!");
						}
						
					} 
					}
					} else {
						// Wraps a white "/help" in quotes inside the reply text.
						String msg = ChatColor.WHITE + "/help";
						String quote = "\"" + msg + "\"";
						sender.sendMessage(ChatColor.WHITE + "Unknown command. Type " + quote + " for help.");
					}
				} else {
					sender.sendMessage(ChatColor.RED + "You do not have permission to execute this command.");
				}
			}
			if (command.getName().equals("votetop")) {
				if (sender.hasPermission("customvoting.votetop")) {
					
					Player player = (Player) sender;
					
					// Shows the top three names and counts stored in the top1 to top3 sections of
					// the main config. This command only reads them and does not rank voters.
					int top1 = plugin.getConfig().getConfigurationSection("top1").getInt("votes");
					String name1 = plugin.getConfig().getConfigurationSection("top1").getString("name");
					int top2 = plugin.getConfig().getConfigurationSection("top2").getInt("votes");
					String name2 = plugin.getConfig().getConfigurationSection("top2").getString("name");
					int top3 = plugin.getConfig().getConfigurationSection("top3").getInt("votes");
					String name3 = plugin.getConfig().getConfigurationSection("top3").getString("name");
					
					player.sendMessage(ChatColor.GRAY + "<>-----<" + ChatColor.RED + "Top Voters" + ChatColor.GRAY + ">-----<>");
					player.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "Top 1:");
					player.sendMessage(ChatColor.LIGHT_PURPLE + name1 + ChatColor.GRAY + " with a total of " + top1 + " votes!");
					player.sendMessage("");
					player.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "Top 2:");
					player.sendMessage(ChatColor.LIGHT_PURPLE + name2 + ChatColor.GRAY + " with a total of " + top2 + " votes!");
					player.sendMessage("");
					player.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "Top 3:");
					player.sendMessage(ChatColor.LIGHT_PURPLE + name3 + ChatColor.GRAY + " with a total of " + top3 + " votes!");
					player.sendMessage(ChatColor.GRAY + "<>-----<" + ChatColor.RED + "Top Voters" + ChatColor.GRAY + ">-----<>");
					
				} else {
					sender.sendMessage(ChatColor.RED + "You do not have permission to execute this command.");
				}
			}
			
			if (command.getName().equals("voteparty")) {
				
				// The help listing has no permission check. Each subcommand below checks its own
				// permission.
				if (args.length == 0) {
					sender.sendMessage(ChatColor.AQUA + "CustomVoting " + ChatColor.GRAY + "-" + ChatColor.LIGHT_PURPLE + " Vote Party");
					sender.sendMessage("");
					sender.sendMessage(ChatColor.GREEN + "/voteparty start");
					sender.sendMessage(ChatColor.GREEN + "/voteparty wand");
					sender.sendMessage(ChatColor.GREEN + "/voteparty go");
					sender.sendMessage(ChatColor.GREEN + "/voteparty votes");
				}
				
				if (args.length == 1) {
					if (args[0].equals("votes")) {
						if (sender.hasPermission("customvoting.voteparty.votes")) {
							
							// Shows how many votes remain before a party. With need 50 and has 42,
							// it reports 8.
							int has = plugin.getConfig().getConfigurationSection("voteparty").getInt("has");
							int need = plugin.getConfig().getConfigurationSection("voteparty").getInt("need");
							int to = need - has;
							
							sender.sendMessage(ChatColor.GREEN + "Voteparty is starting after " + to + " votes.");
							
						}
					}
					if (args[0].equals("go")) {
						if (sender.hasPermission("customvoting.voteparty.go")) {
							try {
							// Reads the first drop point, d1. A missing section or an unknown
							// world makes a later call throw, and the catch below turns that into
							// "Spawnpoint not found".
							int xx = plugin.getConfig().getConfigurationSection("voteparty.drop.d1").getInt("x");
							// The search starts one block below the stored y.
							int yy = plugin.getConfig().getConfigurationSection("voteparty.drop.d1").getInt("y") - 1;
							int zz = plugin.getConfig().getConfigurationSection("voteparty.drop.d1").getInt("z");
							String ww = plugin.getConfig().getConfigurationSection("voteparty.drop.d1").getString("w");
							World world1 = Bukkit.getWorld(ww);
							Location loc1 = new Location(world1, xx, yy, zz);
							
							// Walk down from the drop point until solid ground is found
							int count = 0;
							// Moves down one block at a time while the block is air. The count
							// check gives up after 101 steps down. Example: stored y 70 and solid
							// ground at 64 means it starts at 69, stops at 64, and the player is
							// sent to 65.
							while (loc1.getBlock() == null || loc1.getBlock().getType() == Material.AIR) {
								if (count > 100) {
									sender.sendMessage(ChatColor.RED + "Spawnpoint not found.");
									break;
								}
								loc1.setY(loc1.getY() - 1);
								count++;
							}
							// Only teleports when solid ground was found. The y is raised by one
							// so the player stands on top of that block and not inside it.
							if (loc1.getBlock() != null && loc1.getBlock().getType() != Material.AIR) {
								loc1.setY(loc1.getY() + 1);
								Player player = (Player) sender;
								player.teleport(loc1);
								player.sendMessage(ChatColor.GREEN + "Teleported to the Vote Party.");
							}
							
							} catch (Exception e) {
								sender.sendMessage(ChatColor.RED + "Spawnpoint not found.");
							}
						} else {
							sender.sendMessage(ChatColor.RED + "You do not have permission to perform this command.");
						}
					}
					if (args[0].equals("start")) {
						if (sender.hasPermission("customvoting.voteparty.start")) {
							
							// The messages are read once here, so config edits made during the
							// countdown do not change this run.
							final String countmsg = plugin.getConfig().getConfigurationSection("voteparty").getString("count_message");
							final String reminder = plugin.getConfig().getConfigurationSection("voteparty").getString("reminder");
							final String finalcountmsg = plugin.getConfig().getConfigurationSection("voteparty").getString("final_message");
							final String startmsg = plugin.getConfig().getConfigurationSection("voteparty").getString("start_message");
							
							
							// The announcement for 30 goes out right away. The task's first run
							// also has count 30, which matches no case, so it is not sent twice.
							plugin.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', countmsg.replace("%COUNT%", "30")));
							// The task starts with no delay and repeats every 20 ticks, which is
							// one second at the normal tick rate. The party therefore starts about
							// 30 seconds after this command. Each use of the command starts its
							// own countdown with its own counter.
							new BukkitRunnable() {
								int count = 30;
								@Override
								public void run()
							    {
									// Count announcements go out at 20, 10 and 5. Reminders go out
									// at 27 and 17, and the final-count message at 3, 2 and 1.
									if (count == 20 || count == 10 || count == 5) {
										plugin.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', countmsg.replace("%COUNT%", count + "")));
									}
									if (count == 27 || count == 17) {
										plugin.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', reminder));
									}
									
									if (count == 3 || count == 2 || count == 1) {
										plugin.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', finalcountmsg.replace("%COUNT%", count + "")));
									}
							       // At zero the start message is broadcast, the party starts
							       // through the API, and the task cancels itself so that it stops
							       // repeating.
							       if(count == 0)
							       {
							    	   plugin.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', startmsg));
							    	   api.startParty();
							           cancel();
							        }
							       // This still runs on the last tick after cancel(), but no
							       // further run reads the counter.
							       count--;
							   }
							}.runTaskTimer(plugin, 0, 20*1);
							
					
							
						} else {
							sender.sendMessage(ChatColor.RED + "You do not have permission to perform this command.");
						}
					}
					
							
					if (args[0].equals("wand")) {
						if (sender.hasPermission("customvoting.voteparty.wand")) {
							
							// Gives the sender the named diamond axe that is used to pick the drop
							// location.
							ItemStack wand = api.craftItem(Material.DIAMOND_AXE, 1, 0, ChatColor.LIGHT_PURPLE + "VoteParty Tool");
							
							Player player = (Player) sender;
							
							player.getInventory().addItem(wand);
							player.sendMessage(ChatColor.GREEN + "Select a drop location by left clicking.");
							
							// Removes any stored drop, chest and firework data, saving after each
							// removal. Setting a path to null deletes it, so later selections
							// start from an empty voteparty section.
							if (plugin.getConfig().getConfigurationSection("voteparty").contains("drop")) {
								plugin.getConfig().set("voteparty.drop", null);
								plugin.saveConfig();
							}
							if (plugin.getConfig().getConfigurationSection("voteparty").contains("chests")) {
								plugin.getConfig().set("voteparty.chests", null);
								plugin.saveConfig();
							}
							if (plugin.getConfig().getConfigurationSection("voteparty").contains("firework")) {
								plugin.getConfig().set("voteparty.firework", null);
								plugin.saveConfig();
							}
							
						} else {
							sender.sendMessage(ChatColor.RED + "You do not have permission to perform this command.");
						}
					}
					
					
				}
				
				
				
			}
			
			
		}
		
		
		
		return false;
	}
}
