/*
 * Turns incoming votes into rewards, announcements, stored vote counts and a three-place sign
 * leaderboard, and runs a vote party that empties configured chests at a drop point. forwardVote
 * is the entry point for one vote. Online voters are handled at once. Offline voters are either
 * queued in the votes file by addQueue and replayed later by checkQueue as fresh VotifierEvents,
 * or given console commands straight away. A party flows from addPartyVote's countdown to
 * startParty, then through a chain of scheduled dropItem and dropNextItem tasks that share the id
 * map as a chest counter. Settings are read from the plugin config on each call rather than cached
 * in fields.
 */
package com.velraren.customvoting;

import com.vexsoftware.votifier.model.Vote;
import com.vexsoftware.votifier.model.VotifierEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.block.Skull;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.inventory.DoubleChestInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class API {

	/**
	 * Holds one entry, under key 0, that counts which party chest is being emptied. startParty
	 * sets it to 1 and each dropItem call adds one, so it is 2 while chest c1 drains, 3 while c2
	 * drains, and so on.
	 */
	HashMap<Integer, Integer> id = new HashMap<Integer, Integer>();
	private Main plugin;

	public API(Main pl) {
		this.plugin = pl;
	}

	/**
	 * getBoolean yields false when the updater key is absent.
	 */
	public boolean autoUpdate() {
		return plugin.getConfig().getBoolean("updater");
	}

	/**
	 * Reports whether the block, or any of its four horizontal neighbours (same y, with x or z off
	 * by one), matches a chest already stored under voteparty.chests. A block beside a registered
	 * chest therefore also counts as used. Diagonal neighbours and blocks above or below do not
	 * match. Example: a chest stored at 10,64,5 makes 11,64,5 and 10,64,4 report true but 11,64,4
	 * false.
	 */
	public boolean chestIsUsed(Block b) {
		int x = b.getX();
		int y = b.getY();
		int z = b.getZ();
		// getKeys(false) lists only the direct children such as c1, not their nested x/y/z
		// entries.
		Set<String> chests = plugin.getConfig().getConfigurationSection("voteparty.chests").getKeys(false);
		for (String c : chests) {
			int xx = plugin.getConfig().getConfigurationSection("voteparty.chests." + c).getInt("x");
			int yy = plugin.getConfig().getConfigurationSection("voteparty.chests." + c).getInt("y");
			int zz = plugin.getConfig().getConfigurationSection("voteparty.chests." + c).getInt("z");
			if (x - 1 == xx && y == yy && z == zz) {
				return true;
			}
			if (x + 1 == xx && y == yy && z == zz) {
				return true;
			}
			if (x == xx && y == yy && z - 1 == zz) {
				return true;
			}
			if (x == xx && y == yy && z + 1 == zz) {
				return true;
			}
			if (x == xx && y == yy && z == zz) {
				return true;
			}
		}
		return false;
	}

	public boolean doParty() {
		boolean party = plugin.getConfig().getConfigurationSection("voteparty").getBoolean("party");
		return party;
	}

	/**
	 * Counts one vote toward the party and saves it. When the incremented count reaches
	 * voteparty.need, the counter resets to 0 and a 30-second countdown starts that ends in
	 * startParty. Otherwise the new progress is broadcast.
	 */
	public void addPartyVote() {
		int has = plugin.getConfig().getConfigurationSection("voteparty").getInt("has") + 1;
		int need = plugin.getConfig().getConfigurationSection("voteparty").getInt("need");
		// Equality, not >=. With need 10 and a stored has of 9, this vote makes has 10 and starts
		// the party.
		if (has == need) {
			has = 0;
			// The counter is cleared and saved before the countdown, so votes arriving during it
			// count toward the next party.
			plugin.getConfig().set("voteparty.has", has);
			plugin.saveConfig();
			final String countmsg = plugin.getConfig().getConfigurationSection("voteparty").getString("count_message");
			final String reminder = plugin.getConfig().getConfigurationSection("voteparty").getString("reminder");
			final String finalcountmsg = plugin.getConfig().getConfigurationSection("voteparty").getString("final_message");
			final String startmsg = plugin.getConfig().getConfigurationSection("voteparty").getString("start_message");
			// The 30-second notice is sent here because the task's first run, with count 30,
			// matches none of its cases.
			plugin.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', countmsg.replace("%COUNT%", "30")));
			// Runs every 20 ticks, one second at the normal tick rate, starting with no delay;
			// count drops by one per run.
			new BukkitRunnable() {
				int count = 30;

				public void run() {
					// The schedule is keyed by seconds left: reminder at 27 and 17, count message
					// at 20, 10 and 5, final message at 3, 2 and 1, and the start message plus
					// startParty at 0.
					if (count == 20 || count == 10 || count == 5) {
						plugin.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', countmsg.replace("%COUNT%", "" + count)));
					}
					if (count == 27 || count == 17) {
						plugin.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', reminder));
					}
					if (count == 3 || count == 2 || count == 1) {
						plugin.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', finalcountmsg.replace("%COUNT%", "" + count)));
					}
					if (count == 0) {
						plugin.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', startmsg));
						startParty();
						// cancel stops further runs; the count-- below still executes once but
						// nothing reads it afterwards.
						this.cancel();
					}
					count--;
				}
			}.runTaskTimer(plugin, 0L, 20L);
		} else {
			plugin.getConfig().set("voteparty.has", has);
			plugin.saveConfig();
			// Read back after the save, so it equals the has just stored.
			final int have = plugin.getConfig().getConfigurationSection("voteparty").getInt("has");
			// Broadcast 10 ticks later. Example: has 4 and need 10 fill %CURRENT% with 4, %MAX%
			// with 10 and %NEED% with 6.
			new BukkitRunnable() {
				public void run() {
					// need is read again when the task runs, so a change made during the delay
					// shows in the message.
					int need = plugin.getConfig().getConfigurationSection("voteparty").getInt("need");
					int until = need - have;
					String stats = plugin.getConfig().getConfigurationSection("voteparty").getString("count");
					plugin.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', stats.replace("%CURRENT%", "" + have).replace("%MAX%", "" + need)
							.replace("%NEED%", "" + until)));
				}
			}.runTaskLater(plugin, 10L);
		}
	}

	/**
	 * Fires a firework at one of three configured spots, with a chance of 3 in 15 per call. It is
	 * called on every dropNextItem step, so fireworks go off at random while a party drops items.
	 */
	public void startFirework() {
		// Requires do_firework and an f3 entry under voteparty.firework; f1 and f2 are then read
		// from their own sections below.
		if (plugin.getConfig().getConfigurationSection("voteparty").getBoolean("do_firework") && plugin.getConfig().contains("voteparty.firework.f3")) {
			int x = plugin.getConfig().getConfigurationSection("voteparty.firework.f1").getInt("x");
			int y = plugin.getConfig().getConfigurationSection("voteparty.firework.f1").getInt("y");
			int z = plugin.getConfig().getConfigurationSection("voteparty.firework.f1").getInt("z");
			String w = plugin.getConfig().getConfigurationSection("voteparty.firework.f1").getString("w");
			World world = Bukkit.getWorld(w);
			Location loc = new Location(world, x, y, z);

			int x2 = plugin.getConfig().getConfigurationSection("voteparty.firework.f2").getInt("x");
			int y2 = plugin.getConfig().getConfigurationSection("voteparty.firework.f2").getInt("y");
			int z2 = plugin.getConfig().getConfigurationSection("voteparty.firework.f2").getInt("z");
			String w2 = plugin.getConfig().getConfigurationSection("voteparty.firework.f2").getString("w");
			World world2 = Bukkit.getWorld(w2);
			Location loc2 = new Location(world2, x2, y2, z2);

			int x3 = plugin.getConfig().getConfigurationSection("voteparty.firework.f3").getInt("x");
			int y3 = plugin.getConfig().getConfigurationSection("voteparty.firework.f3").getInt("y");
			int z3 = plugin.getConfig().getConfigurationSection("voteparty.firework.f3").getInt("z");
			String w3 = plugin.getConfig().getConfigurationSection("voteparty.firework.f3").getString("w");
			World world3 = Bukkit.getWorld(w3);
			Location loc3 = new Location(world3, x3, y3, z3);

			Random r = new Random();
			// nextInt(15) gives 0 to 14. The values 0, 1 and 2 pick f1, f2 or f3, and the other
			// twelve launch nothing.
			int c = r.nextInt(15);
			if (c == 0) {
				launchFirework(loc.getWorld(), loc);
			}
			if (c == 1) {
				launchFirework(loc2.getWorld(), loc2);
			}
			if (c == 2) {
				launchFirework(loc3.getWorld(), loc3);
			}
		}
	}

	/**
	 * Begins emptying one chest inventory c at location d. It advances the chest counter, then
	 * after 10 ticks drops slot 0 and hands slot 1 onward to dropNextItem. need is the inventory
	 * size, for example 27 for a single chest or 54 for a double chest inventory.
	 */
	public void dropItem(final Inventory c, final Location d) {
		int i = id.get(0);
		i++;
		id.put(0, i);
		final int need = c.getSize();
		// has stays 0 and is only used as has + 1, so the chain resumes at slot 1.
		final int has = 0;
		new BukkitRunnable() {
			public void run() {
				if (c.getItem(0) != null) {
					d.getWorld().dropItem(d, c.getItem(0));
					dropNextItem(c, d, has + 1, need);
				} else {
					dropNextItem(c, d, has + 1, need);
				}
			}
		}.runTaskLater(plugin, 10L);
	}

	/**
	 * Drops slot has of c at d and recurses with has + 1 until has reaches need. Filled slots wait
	 * 10 ticks each; empty slots recurse at once, so gaps in a chest pass within the same tick.
	 * Once every slot is handled, the chest counter in id selects the next chest, c2 to c5, whose
	 * inventory restarts the cycle through dropItem. Any other counter value ends the party with
	 * end_message.
	 */
	public void dropNextItem(final Inventory c, final Location d, final int has, final int need) {
		// Called once per slot, including empty ones, which is how fireworks accompany the drops.
		startFirework();
		if (has < need) {
			if (c.getItem(has) != null) {
				new BukkitRunnable() {
					public void run() {
						d.getWorld().dropItem(d, c.getItem(has));
						dropNextItem(c, d, has + 1, need);
					}
				}.runTaskLater(plugin, 10L);
			} else {
				dropNextItem(c, d, has + 1, need);
			}
		} else {
			// Trace: startParty stores 1 and dropItem raises it to 2 for chest c1, so finishing c1
			// sees 2 and loads c2. dropItem then raises it to 3, finishing c2 loads c3, and after
			// c5 the value 6 falls through to the end message.
			if (id.get(0) == 2) {
				// Any exception while locating the next chest ends the party with end_message. An
				// example is a missing section, where getConfigurationSection returns null.
				try {
					int x = plugin.getConfig().getConfigurationSection("voteparty.chests.c2").getInt("x");
					int y = plugin.getConfig().getConfigurationSection("voteparty.chests.c2").getInt("y");
					int z = plugin.getConfig().getConfigurationSection("voteparty.chests.c2").getInt("z");
					String w = plugin.getConfig().getConfigurationSection("voteparty.chests.c2").getString("w");
					World world = Bukkit.getWorld(w);
					Location loc = new Location(world, x, y, z);
					Block b = loc.getBlock();
					// If the block is not a chest, nothing further is scheduled and no end message
					// is sent.
					if (b.getType() == Material.CHEST) {
						if (b.getState() instanceof Chest) {
							Chest chest = (Chest) b.getState();
							// getInventory returns the combined inventory for a chest that is part
							// of a double chest; otherwise only this block's inventory is used.
							if (chest.getInventory() instanceof DoubleChestInventory) {
								dropItem(chest.getInventory(), d);
							} else {
								dropItem(chest.getBlockInventory(), d);
							}
						}
					}
				} catch (Exception e) {
					plugin.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getConfigurationSection("voteparty").getString("end_message")));
					return;
				}
			} else {
				// Same lookup for chest c3, then c4 and c5 in the branches below, each keyed by
				// the counter value one above its own number.
				if (id.get(0) == 3) {
					try {
						int x = plugin.getConfig().getConfigurationSection("voteparty.chests.c3").getInt("x");
						int y = plugin.getConfig().getConfigurationSection("voteparty.chests.c3").getInt("y");
						int z = plugin.getConfig().getConfigurationSection("voteparty.chests.c3").getInt("z");
						String w = plugin.getConfig().getConfigurationSection("voteparty.chests.c3").getString("w");
						World world = Bukkit.getWorld(w);
						Location loc = new Location(world, x, y, z);
						Block b = loc.getBlock();
						if (b.getType() == Material.CHEST) {
							if (b.getState() instanceof Chest) {
								Chest chest = (Chest) b.getState();
								if (chest.getInventory() instanceof DoubleChestInventory) {
									dropItem(chest.getInventory(), d);
								} else {
									dropItem(chest.getBlockInventory(), d);
								}
							}
						}
					} catch (Exception e) {
						plugin.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getConfigurationSection("voteparty").getString("end_message")));
						return;
					}
				} else {
					if (id.get(0) == 4) {
						try {
							int x = plugin.getConfig().getConfigurationSection("voteparty.chests.c4").getInt("x");
							int y = plugin.getConfig().getConfigurationSection("voteparty.chests.c4").getInt("y");
							int z = plugin.getConfig().getConfigurationSection("voteparty.chests.c4").getInt("z");
							String w = plugin.getConfig().getConfigurationSection("voteparty.chests.c4").getString("w");
							World world = Bukkit.getWorld(w);
							Location loc = new Location(world, x, y, z);
							Block b = loc.getBlock();
							if (b.getType() == Material.CHEST) {
								if (b.getState() instanceof Chest) {
									Chest chest = (Chest) b.getState();
									if (chest.getInventory() instanceof DoubleChestInventory) {
										dropItem(chest.getInventory(), d);
									} else {
										dropItem(chest.getBlockInventory(), d);
									}
								}
							}
						} catch (Exception e) {
							plugin.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getConfigurationSection("voteparty").getString("end_message")));
							return;
						}
					} else {
						if (id.get(0) == 5) {
							try {
								int x = plugin.getConfig().getConfigurationSection("voteparty.chests.c5").getInt("x");
								int y = plugin.getConfig().getConfigurationSection("voteparty.chests.c5").getInt("y");
								int z = plugin.getConfig().getConfigurationSection("voteparty.chests.c5").getInt("z");
								String w = plugin.getConfig().getConfigurationSection("voteparty.chests.c5").getString("w");
								World world = Bukkit.getWorld(w);
								Location loc = new Location(world, x, y, z);
								Block b = loc.getBlock();
								if (b.getType() == Material.CHEST) {
									if (b.getState() instanceof Chest) {
										Chest chest = (Chest) b.getState();
										if (chest.getInventory() instanceof DoubleChestInventory) {
											dropItem(chest.getInventory(), d);
										} else {
											dropItem(chest.getBlockInventory(), d);
										}
									}
								}
							} catch (Exception e) {
								plugin.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getConfigurationSection("voteparty").getString("end_message")));
								return;
							}
						} else {
							// No chest matches the counter (after c5 it is 6), so the party ends
							// here.
							String endmsg = plugin.getConfig().getConfigurationSection("voteparty").getString("end_message");
							plugin.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', endmsg));
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Starts a party at drop point voteparty.drop.d1 with chest c1. A missing drop or chests
	 * section produces a failure broadcast instead. The counter is reset to 1 before the first
	 * dropItem so that dropNextItem walks c1 to c5 in order.
	 */
	public void startParty() {
		if (plugin.getConfig().getConfigurationSection("voteparty").contains("drop")) {
			int xx = plugin.getConfig().getConfigurationSection("voteparty.drop.d1").getInt("x");
			int yy = plugin.getConfig().getConfigurationSection("voteparty.drop.d1").getInt("y");
			int zz = plugin.getConfig().getConfigurationSection("voteparty.drop.d1").getInt("z");
			String ww = plugin.getConfig().getConfigurationSection("voteparty.drop.d1").getString("w");
			// Exceptions outside the inner try are reported as a missing drop location. Those
			// raised while reading or opening chest c1 are reported as chest 1 not found.
			try {
				World world1 = Bukkit.getWorld(ww);
				final Location loc1 = new Location(world1, xx, yy, zz);
				if (plugin.getConfig().getConfigurationSection("voteparty").contains("chests")) {
					id.put(0, 1);
					try {
						int x = plugin.getConfig().getConfigurationSection("voteparty.chests.c1").getInt("x");
						int y = plugin.getConfig().getConfigurationSection("voteparty.chests.c1").getInt("y");
						int z = plugin.getConfig().getConfigurationSection("voteparty.chests.c1").getInt("z");
						String w = plugin.getConfig().getConfigurationSection("voteparty.chests.c1").getString("w");
						World world = Bukkit.getWorld(w);
						Location loc = new Location(world, x, y, z);
						Block b = loc.getBlock();
						if (b.getType() == Material.CHEST) {
							if (b.getState() instanceof Chest) {
								Chest chest = (Chest) b.getState();
								if (chest.getInventory() instanceof DoubleChestInventory) {
									dropItem(chest.getInventory(), loc1);
								} else {
									dropItem(chest.getBlockInventory(), loc1);
								}
							}
						}
					} catch (Exception e) {
						plugin.getServer().broadcastMessage(ChatColor.RED + "Chest 1 wasn't found.");
					}
				} else {
					plugin.getServer().broadcastMessage(ChatColor.RED + "Couldn't start vote party.");
					plugin.getServer().broadcastMessage(ChatColor.GRAY + "Chests weren't found.");
				}
			} catch (Exception e) {
				plugin.getServer().broadcastMessage(ChatColor.RED + "Drop location 1 wasn't found.");
			}
		} else {
			plugin.getServer().broadcastMessage(ChatColor.RED + "Couldn't start vote party.");
			plugin.getServer().broadcastMessage(ChatColor.GRAY + "Drop location wasn't found.");
		}
	}

	/**
	 * Gives amount of the crate item, placed by addItem into the player's inventory.
	 */
	public void giveCrate(Player player, int amount) {
		ItemStack i = getCrate();
		i.setAmount(amount);
		player.getInventory().addItem(i);
	}

	/**
	 * Returns the first ItemStack in the rewards file's vote_crate.type list, or an AIR stack when
	 * the list is empty. The list is cast to ArrayList, so the stored list must be of that type.
	 */
	public ItemStack getCrate() {
		ItemStack crate = null;
		ArrayList<ItemStack> c = (ArrayList<ItemStack>) plugin.getRewards().getConfigurationSection("vote_crate").getList("type");
		if (!c.isEmpty()) {
			crate = c.get(0);
		} else {
			crate = new ItemStack(Material.AIR);
		}
		return crate;
	}

	public boolean useMOTD() {
		if (plugin.getConfig().getConfigurationSection("messages").getBoolean("use_motd")) {
			return true;
		}
		return false;
	}

	public boolean useSigns() {
		if (plugin.getConfig().getConfigurationSection("signs").getBoolean("sign")) {
			return true;
		}
		return false;
	}

	public boolean doSound() {
		if (plugin.getConfig().getConfigurationSection("voting").getBoolean("sound")) {
			return true;
		}
		return false;
	}

	public boolean doEditorSound() {
		if (plugin.getConfig().getConfigurationSection("editor").getBoolean("sound")) {
			return true;
		}
		return false;
	}

	public boolean doCommands() {
		if (plugin.getConfig().getConfigurationSection("commands").getBoolean("use_commands")) {
			return true;
		}
		return false;
	}

	/**
	 * Unlike the other flags, this checks that the queue section exists before reading
	 * instant_cmd. True makes forwardVote run commands for offline voters instead of queueing
	 * them.
	 */
	public boolean skipQueue() {
		if (plugin.getConfig().contains("queue")) {
			if (plugin.getConfig().getConfigurationSection("queue").getBoolean("instant_cmd")) {
				return true;
			}
		}
		return false;
	}

	public boolean doFirework() {
		if (plugin.getConfig().getConfigurationSection("voting").getBoolean("firework")) {
			return true;
		}
		return false;
	}

	/**
	 * Spawns one firework entity and gives it a random effect. Flicker and trail are each on or
	 * off, the colour and fade colour come from the fifteen listed, the shape is one of four, and
	 * the power is 1 or 2. The entity is spawned through the world argument, not loc's own world.
	 */
	public void launchFirework(World world, Location loc) {

		FireworkEffect.Type[] types = { FireworkEffect.Type.BALL, FireworkEffect.Type.BALL_LARGE, FireworkEffect.Type.BURST, FireworkEffect.Type.STAR };
		Color[] colors = { Color.AQUA, Color.BLUE, Color.FUCHSIA, Color.GREEN, Color.LIME, Color.MAROON, Color.NAVY, Color.OLIVE, Color.ORANGE, Color.PURPLE, Color.RED, Color.SILVER, Color.WHITE, Color.TEAL,
				Color.YELLOW };

		Random random = new Random();

		Firework firework = (Firework) world.spawnEntity(loc, EntityType.FIREWORK);

		FireworkMeta fireworkMeta = firework.getFireworkMeta();

		fireworkMeta.addEffect(FireworkEffect.builder().flicker(random.nextBoolean()).withColor(colors[random.nextInt(colors.length)]).withFade(colors[random.nextInt(colors.length)]).with(types[random.nextInt(types.length)])
				.trail(random.nextBoolean()).build());

		// nextInt(2) is 0 or 1, so the power is 1 or 2.
		fireworkMeta.setPower(random.nextInt(2) + 1);

		// The meta is a separate object; the effect only takes hold once it is set back on the
		// firework.
		firework.setFireworkMeta(fireworkMeta);
	}

	/**
	 * Replays queued votes for name. Entries have the form name;service and match the name
	 * case-insensitively. Each match is removed and the votes file saved before its VotifierEvent
	 * is fired; callEvent runs the listeners synchronously, after the entry is already gone from
	 * disk.
	 */
	public void checkQueue(String name) {
		List<String> queue = plugin.getVotesConfig().getStringList("queue");
		// Matches are collected first so the queue list is not changed while it is being iterated.
		List<String> matches = new ArrayList<String>();
		for (String q : queue) {
			if (q.split(";")[0].equalsIgnoreCase(name)) {
				matches.add(q);
			}
		}
		String service;
		for (String entry : matches) {
			String[] data = entry.split(";");
			// An entry without a ';' has no data[1] and throws. Duplicate entries appear twice in
			// matches, and remove deletes one occurrence each time, so each queued vote replays
			// once.
			service = data[1];
			queue.remove(entry);
			plugin.getVotesConfig().set("queue", queue);
			plugin.saveVotesConfig();

			Vote vote = new Vote();
			vote.setUsername(name);
			vote.setServiceName(service);
			vote.setAddress("0.0.0.0");
			Date date = new Date();
			vote.setTimeStamp(String.valueOf(date.getTime()));

			plugin.getServer().getPluginManager().callEvent(new VotifierEvent(vote));
		}
	}

	/**
	 * Appends name;service and saves at once. The same name can be queued many times, one entry
	 * per vote.
	 */
	public void addQueue(String name, String service) {
		List<String> queue = plugin.getVotesConfig().getStringList("queue");
		queue.add(name + ";" + service);
		plugin.getVotesConfig().set("queue", queue);
		plugin.saveVotesConfig();
	}

	/**
	 * getInt returns 0 for a UUID with no entry under votes.
	 */
	public int getVotes(UUID uuid) {
		int votes = plugin.getVotesConfig().getConfigurationSection("votes").getInt(uuid.toString());
		return votes;
	}

	/**
	 * Increments and saves the player's count; a player with no entry gets 1.
	 */
	public void updateVotes(UUID uuid) {
		int votes = plugin.getVotesConfig().getConfigurationSection("votes").getInt(uuid.toString());
		int newVotes = votes + 1;
		plugin.getVotesConfig().set("votes." + uuid.toString(), newVotes);
		plugin.saveVotesConfig();
	}

	/**
	 * The durability/damage value is narrowed to short for the ItemStack constructor.
	 */
	public ItemStack craftItem(Material mat, int amount, int dura, String dname) {
		ItemStack stack = new ItemStack(mat, amount, (short) dura);
		ItemMeta meta = stack.getItemMeta();
		meta.setDisplayName(dname);
		stack.setItemMeta(meta);
		return stack;
	}

	/**
	 * Maps the server version string to a short label by substring, checked in order from 1.6 to
	 * 1.11. For example, a string containing 1.8.8 gives 1.8. When nothing matches, it returns the
	 * text "null", not a null reference.
	 */
	public String getVersion() {
		String v = Bukkit.getVersion();
		if (v.contains("1.6")) {
			v = "1.6";
			return v;
		}
		if (v.contains("1.7")) {
			v = "1.7";
			return v;
		}
		if (v.contains("1.8")) {
			v = "1.8";
			return v;
		}
		if (v.contains("1.9")) {
			v = "1.9";
			return v;
		}
		if (v.contains("1.10")) {
			v = "1.10";
			return v;
		}
		if (v.contains("1.11")) {
			v = "1.11";
			return v;
		} else {
			return "null";
		}
	}

	/**
	 * Plays the configured editor click sound at volume 2 and pitch 1, only when editor.sound is
	 * on. Sound.valueOf throws for a name the server's Sound enum lacks. The catch turns that into
	 * chat hints chosen by getVersion, with a separate outdated-version notice for labels other
	 * than 1.7 to 1.10.
	 */
	public void playSound(Player player) {
		String sounds = plugin.getConfig().getConfigurationSection("editor").getString("clicksound");
		if (doEditorSound()) {
			try {
				player.playSound(player.getLocation(), Sound.valueOf(sounds.toUpperCase()), 2, 1);
			} catch (Exception e) {
				player.sendMessage(ChatColor.RED + "[CustomVoting] ERROR: Invalid sound effect.");
				player.sendMessage(ChatColor.RED + "Edit the config at: editor > clicksound");
				player.sendMessage(ChatColor.RED + "If you do not know the soundeffects for " + getVersion() + ":");
				if (getVersion().contains("1.7") || getVersion().contains("1.8")) {
					player.sendMessage(ChatColor.GRAY + "https://goo.gl/xVQ5j4");
				} else {
					if (getVersion().contains("1.9") || getVersion().contains("1.10")) {
						player.sendMessage(ChatColor.GRAY + "https://goo.gl/3JQL9w");
						player.sendMessage(ChatColor.GRAY + "If a sound you took from 1.10 does not work in 1.9,");
						player.sendMessage(ChatColor.GRAY + "it does not exist. Choose a different one.");
					} else {
						player.sendMessage(ChatColor.DARK_RED + "Your minecraft version is outdated!");
					}
				}
			}
		}
	}

	/**
	 * Fills %NAME% and %SERVICE% from the vote and translates & colour codes before broadcasting.
	 */
	public void announceVote(Vote vote) {
		String name = vote.getUsername();
		String service = vote.getServiceName();
		String message = plugin.getConfig().getConfigurationSection("messages").getString("vote_message");

		plugin.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', message.replace("%NAME%", name).replace("%SERVICE%", service)));
	}

	/**
	 * With a chance of rewards.extra_rewards.chances percent, gives each item in the rewards
	 * file's extra_rewards.items its own 50% chance. nextInt(100) yields 0 to 99, so chances 25
	 * passes on 25 of the 100 values. A value of 0 never passes, and 100 or more always does.
	 */
	public void giveExtraRewards(Player player) {
		ArrayList<ItemStack> rewards = (ArrayList<ItemStack>) plugin.getRewards().getConfigurationSection("extra_rewards").getList("items");
		Random random = new Random();
		int chance = plugin.getConfig().getConfigurationSection("rewards.extra_rewards").getInt("chances");
		int cc = random.nextInt(100);
		if (cc < chance) {
			for (ItemStack r : rewards) {
				Random ra = new Random();
				int ch = ra.nextInt(2);
				if (ch == 1) {
					// The player receives a clone, so the configured stack itself is not handed
					// out.
					player.getInventory().addItem(r.clone());
				}
			}
		} else {
			return;
		}
	}

	/**
	 * Gives a clone of every stack listed under rewards.items, with no chance roll.
	 */
	public void giveRewards(Player player) {
		ArrayList<ItemStack> rewards = (ArrayList<ItemStack>) plugin.getRewards().getConfigurationSection("rewards").getList("items");
		for (ItemStack r : rewards) {
			player.getInventory().addItem(r.clone());
		}
	}

	/**
	 * Same as giveRewards, but from the crate_rewards list.
	 */
	public void giveCrateRewards(Player player) {
		ArrayList<ItemStack> rewards = (ArrayList<ItemStack>) plugin.getRewards().getConfigurationSection("crate_rewards").getList("items");
		for (ItemStack r : rewards) {
			player.getInventory().addItem(r.clone());
		}
	}

	/**
	 * getPlayerExact matches the whole name ignoring case and returns null when no such player is
	 * online.
	 */
	public Player getPlayer(String name) {
		Player player = Bukkit.getPlayerExact(name);
		return player;
	}

	public boolean isOnline(String name) {
		Player player = Bukkit.getPlayerExact(name);
		if (player == null) {
			return false;
		}
		return true;
	}

	/**
	 * True when rewards.extra_rewards.chance is set, which makes forwardVote add giveExtraRewards.
	 */
	public boolean checkSettings() {
		Boolean extra = plugin.getConfig().getConfigurationSection("rewards.extra_rewards").getBoolean("chance");
		if (extra) {
			return true;
		}
		return false;
	}

	/**
	 * Handles one incoming vote. Online voters get rewards, an announcement, a stored vote,
	 * commands and leaderboard handling via updateSigns, an optional firework at their position,
	 * and a party vote; the two online branches differ only in giveExtraRewards. Offline voters
	 * are queued for checkQueue unless queue.instant_cmd is set. In that case only the
	 * announcement and console commands run, and no rewards or vote count are given.
	 */
	public void forwardVote(Vote vote) {
		String name = vote.getUsername();
		if (isOnline(name)) {
			Player player = getPlayer(name);
			if (!checkSettings()) {
				giveRewards(player);
				announceVote(vote);
				// The count is stored before updateSigns so the leaderboard reads the new total.
				updateVotes(player.getUniqueId());
				updateSigns(name);
				if (doFirework()) {
					Location loc = player.getLocation();
					launchFirework(loc.getWorld(), loc);
				}
				if (doParty()) {
					addPartyVote();
				}
			} else {
				giveRewards(player);
				giveExtraRewards(player);
				announceVote(vote);
				updateVotes(player.getUniqueId());
				updateSigns(name);
				if (doFirework()) {
					Location loc = player.getLocation();
					launchFirework(loc.getWorld(), loc);
				}
				if (doParty()) {
					addPartyVote();
				}
			}
		} else {
			if (!skipQueue()) {
				addQueue(name, vote.getServiceName());
			} else {
				if (doCommands()) {
					announceVote(vote);
					// The name must consist of letters, digits and underscores before it is put
					// into console commands. Any other name stops here, after the announcement.
					if (!isPlayerName(name)) {
						return;
					}
					List<String> commands = plugin.getConfig().getConfigurationSection("commands").getStringList("commands");
					for (String cmds : commands) {
						// Each %NAME% in a configured command becomes the voter's name, and the
						// command runs as the console.
						cmds = cmds.replace("%NAME%", name);
						plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), cmds);
					}
				} else {
					return;
				}
			}
		}
	}

	private boolean isPlayerName(String name) {
		return name != null && name.matches("[A-Za-z0-9_]+");
	}

	/**
	 * Sets the owner of a skull block directly below or above loc to name, so heads under or over
	 * a leaderboard sign show that player. Blocks of other types are left alone.
	 */
	public void updateSkulls(Location loc, String name) {
		int x = loc.getBlockX();
		int y1 = loc.getBlockY() - 1;
		int y2 = loc.getBlockY() + 1;
		int z = loc.getBlockZ();
		World w = loc.getWorld();

		Location loc1 = new Location(w, x, y1, z);
		Location loc2 = new Location(w, x, y2, z);

		if (loc1.getBlock().getType() == Material.SKULL) {
			Skull s = (Skull) loc1.getBlock().getState();
			s.setOwner(name);
			s.update();
		}
		if (loc2.getBlock().getType() == Material.SKULL) {
			Skull s = (Skull) loc2.getBlock().getState();
			s.setOwner(name);
			s.update();
		}
	}

	/**
	 * Runs the configured commands for an online voter, then updates the top-three leaderboard
	 * kept in the config under top1 to top3 and shown on signs votes1 to votes3. Stored names are
	 * lowercase, so comparisons with name1 and name2 use pname in lowercase. An offline name does
	 * nothing here.
	 */
	public void updateSigns(String pname) {
		if (isOnline(pname)) {
			final Player player = getPlayer(pname);

			if (doCommands()) {
				List<String> commands = plugin.getConfig().getConfigurationSection("commands").getStringList("commands");
				for (String cmds : commands) {
					cmds = cmds.replace("%NAME%", pname);
					plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), cmds);
				}
			}
			// The voter's total, which already includes this vote when called from forwardVote.
			final int v = plugin.getVotesConfig().getConfigurationSection("votes").getInt(player.getUniqueId().toString());

			final int top1 = plugin.getConfig().getConfigurationSection("top1").getInt("votes");
			final String name1 = plugin.getConfig().getConfigurationSection("top1").getString("name");
			final int top2 = plugin.getConfig().getConfigurationSection("top2").getInt("votes");
			final String name2 = plugin.getConfig().getConfigurationSection("top2").getString("name");
			// Only third place's count is needed here; its name is simply overwritten.
			final int top3 = plugin.getConfig().getConfigurationSection("top3").getInt("votes");

			if (plugin.getConfig().contains("signs")) {
				if (plugin.getConfig().getConfigurationSection("signs").contains("votes1") && plugin.getConfig().getConfigurationSection("signs").contains("votes2")
						&& plugin.getConfig().getConfigurationSection("signs").contains("votes3")) {
					int x1 = plugin.getConfig().getConfigurationSection("signs.votes1").getInt("x");
					int y1 = plugin.getConfig().getConfigurationSection("signs.votes1").getInt("y");
					int z1 = plugin.getConfig().getConfigurationSection("signs.votes1").getInt("z");
					String world1 = plugin.getConfig().getConfigurationSection("signs.votes1").getString("world");
					World w1 = Bukkit.getWorld(world1);
					Location loc1 = new Location(w1, x1, y1, z1);
					Block b1 = loc1.getBlock();

					int x2 = plugin.getConfig().getConfigurationSection("signs.votes2").getInt("x");
					int y2 = plugin.getConfig().getConfigurationSection("signs.votes2").getInt("y");
					int z2 = plugin.getConfig().getConfigurationSection("signs.votes2").getInt("z");
					String world2 = plugin.getConfig().getConfigurationSection("signs.votes2").getString("world");
					World w2 = Bukkit.getWorld(world2);
					Location loc2 = new Location(w2, x2, y2, z2);
					Block b2 = loc2.getBlock();

					int x3 = plugin.getConfig().getConfigurationSection("signs.votes3").getInt("x");
					int y3 = plugin.getConfig().getConfigurationSection("signs.votes3").getInt("y");
					int z3 = plugin.getConfig().getConfigurationSection("signs.votes3").getInt("z");
					String world3 = plugin.getConfig().getConfigurationSection("signs.votes3").getString("world");
					World w3 = Bukkit.getWorld(world3);
					Location loc3 = new Location(w3, x3, y3, z3);
					Block b3 = loc3.getBlock();

					// All three blocks must be signs; otherwise a message names the first one
					// missing and nothing changes.
					if (b1.getType() == Material.SIGN_POST || b1.getType() == Material.WALL_SIGN) {
						if (b2.getType() == Material.SIGN_POST || b2.getType() == Material.WALL_SIGN) {
							if (b3.getType() == Material.SIGN_POST || b3.getType() == Material.WALL_SIGN) {
								Sign sign1 = (Sign) b1.getState();
								Sign sign2 = (Sign) b2.getState();
								Sign sign3 = (Sign) b3.getState();
								// A new leader: old second moves to third, old leader to second,
								// voter to first. Example: top1 alice 10 and top2 bob 8, with
								// voter dave at 11, gives dave 11, alice 10, bob 8. When the voter
								// was second, third place is left as it was.
								if (v > top1 && !name1.equals(pname.toLowerCase())) {
									if (!name2.equals(pname.toLowerCase())) {
										// The top3 values set here are written to disk by the
										// saveConfig below.
										plugin.getConfig().set("top3.name", name2);
										plugin.getConfig().set("top3.votes", top2);
										updateSkulls(loc3, name2);
										sign3.setLine(1, ChatColor.translateAlternateColorCodes('&', "&b" + name2));
										sign3.setLine(2, ChatColor.translateAlternateColorCodes('&', "&d" + top2 + " votes"));
										sign3.update(true);
									}
									plugin.getConfig().set("top2.name", name1);
									plugin.getConfig().set("top2.votes", top1);
									plugin.saveConfig();
									updateSkulls(loc2, name1);

									plugin.getConfig().set("top1.name", pname.toLowerCase());
									plugin.getConfig().set("top1.votes", v);
									plugin.saveConfig();
									updateSkulls(loc1, pname.toLowerCase());

									sign1.setLine(1, ChatColor.translateAlternateColorCodes('&', "&b" + pname.toLowerCase()));
									sign1.setLine(2, ChatColor.translateAlternateColorCodes('&', "&d" + v + " votes"));
									sign1.update(true);

									sign2.setLine(1, ChatColor.translateAlternateColorCodes('&', "&b" + name1));
									sign2.setLine(2, ChatColor.translateAlternateColorCodes('&', "&d" + top1 + " votes"));
									sign2.update(true);
								} else {
									// The leader gains votes, so only the first-place count and
									// sign change.
									if (v > top1 && name1.equals(pname.toLowerCase())) {
										plugin.getConfig().set("top1.name", pname.toLowerCase());
										plugin.getConfig().set("top1.votes", v);
										plugin.saveConfig();
										updateSkulls(loc1, pname.toLowerCase());
										sign1.setLine(1, ChatColor.translateAlternateColorCodes('&', "&b" + pname.toLowerCase()));
										sign1.setLine(2, ChatColor.translateAlternateColorCodes('&', "&d" + v + " votes"));
										sign1.update(true);
									} else {
										// The voter enters second place without passing the
										// leader, and the old second moves to third. Example: top1
										// 10 and top2 bob 8, with carol at 9, gives carol 9 in
										// second and bob 8 in third.
										if (v <= top1 && v > top2 && !name2.equals(pname.toLowerCase())) {
											plugin.getConfig().set("top3.name", name2);
											plugin.getConfig().set("top3.votes", top2);
											plugin.saveConfig();
											updateSkulls(loc3, name2);

											plugin.getConfig().set("top2.name", pname.toLowerCase());
											plugin.getConfig().set("top2.votes", v);
											plugin.saveConfig();
											updateSkulls(loc2, pname.toLowerCase());

											sign2.setLine(1, ChatColor.translateAlternateColorCodes('&', "&b" + pname.toLowerCase()));
											sign2.setLine(2, ChatColor.translateAlternateColorCodes('&', "&d" + v + " votes"));
											sign2.update(true);

											sign3.setLine(1, ChatColor.translateAlternateColorCodes('&', "&b" + name2));
											sign3.setLine(2, ChatColor.translateAlternateColorCodes('&', "&d" + top2 + " votes"));
											sign3.update(true);
										} else {
											// A voter already in second gains votes, so only that
											// row changes.
											if (v <= top1 && v > top2 && name2.equals(pname.toLowerCase())) {
												plugin.getConfig().set("top2.name", pname.toLowerCase());
												plugin.getConfig().set("top2.votes", v);
												plugin.saveConfig();
												updateSkulls(loc2, pname.toLowerCase());
												sign2.setLine(1, ChatColor.translateAlternateColorCodes('&', "&b" + pname.toLowerCase()));
												sign2.setLine(2, ChatColor.translateAlternateColorCodes('&', "&d" + v + " votes"));
												sign2.update(true);
											} else {
												// Takes third place when above the old third but not
												// above second. A total equal to or below top3
												// changes nothing.
												if (v <= top2 && v > top3) {
													plugin.getConfig().set("top3.name", pname.toLowerCase());
													plugin.getConfig().set("top3.votes", v);
													plugin.saveConfig();
													updateSkulls(loc3, pname.toLowerCase());
													sign3.setLine(1, ChatColor.translateAlternateColorCodes('&', "&b" + pname.toLowerCase()));
													sign3.setLine(2, ChatColor.translateAlternateColorCodes('&', "&d" + v + " votes"));
													sign3.update(true);
												}
											}
										}
									}
								}
							} else {
								System.out.print("[CustomVoting] Vote sign 3 is gone!");
							}
						} else {
							System.out.print("[CustomVoting] Vote sign 2 is gone!");
						}
					} else {
						System.out.print("[CustomVoting] Vote sign 1 is gone!");
					}
				} else {
					System.out.print("[CustomVoting] Missing vote signs.");
				}
			} else {
				System.out.print("[CustomVoting] Signs not found.");
			}
		} else {
			return;
		}
	}

}
