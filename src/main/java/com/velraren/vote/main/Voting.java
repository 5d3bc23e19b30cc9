/*
 * Counts votes that arrive through Votifier, hands reward items to the voter, and lets staff edit
 * the plugin's settings through chest menus and chat prompts. The plugin config is the shared
 * state: menu clicks and chat edits write keys such as voting.header, voting.motd, rewards.items,
 * extra_rewards.reward and crate_rewards, and the vote and block-place handlers read them back.
 * Reward items are stored as strings of the form "material;amount;data[;enchants][;name]", written
 * by the close handler and parsed by the click, vote and crate handlers. A click in a menu stores
 * a pending edit in editStates, and the player's next chat line completes it. Vote rewards whose
 * name holds %CRATE% get an id recorded in crate_id, and placing that item later opens the crate;
 * the top three voters are kept under top1..top3 and shown on signs whose positions are saved when
 * they are written.
 */
package com.velraren.vote.main;

import com.velraren.vote.commands.VoteCommands;
import com.vexsoftware.votifier.model.Vote;
import com.vexsoftware.votifier.model.VotifierEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Serves as the plugin entry point and as the single listener for every event it handles, so each
 * handler below shares one config object through getConfig().
 */
public class Voting extends JavaPlugin implements Listener {

	/**
	 * Maps a player to the edit their next chat line completes: "header", "link1" to "link4",
	 * "sound", "message" or "motd". Menu clicks set it on the main thread and the chat handler
	 * reads it first on the async chat thread, which is why it is a concurrent map.
	 */
	Map<UUID, String> editStates = new ConcurrentHashMap<UUID, String>();
	/**
	 * Holds the crate_id entry matched while one block placement runs, so it can be taken out of
	 * the config after the matching loop ends; the entry is removed again before that call
	 * returns.
	 */
	HashMap<UUID, String> openedCrates = new HashMap<UUID, String>();

	/**
	 * Resolved while the plugin object is constructed, through the inherited getServer(); it is
	 * used only to register this listener.
	 */
	PluginManager pluginManager = getServer().getPluginManager();

	/**
	 * Commands are bound first, then the config file is completed with defaults, then events start
	 * flowing, so handlers only run once the config holds every default key.
	 */
	@Override
	public void onEnable() {
		registerCommands();
		registerConfig();
		registerEvents();
	}

	/**
	 * Each command name gets its own VoteCommands bound to this plugin. All five names must be
	 * declared in the plugin descriptor, or getCommand returns null and enabling stops here.
	 */
	private void registerCommands() {
		this.getCommand("vote").setExecutor(new VoteCommands(this));
		this.getCommand("votes").setExecutor(new VoteCommands(this));
		this.getCommand("votereload").setExecutor(new VoteCommands(this));
		this.getCommand("votetop").setExecutor(new VoteCommands(this));
		this.getCommand("votesettings").setExecutor(new VoteCommands(this));
	}

	private void registerEvents() {
		// Registers every @EventHandler method of this class, including the Votifier handler, with
		// this plugin as owner.
		pluginManager.registerEvents(this, this);
	}

	/**
	 * copyDefaults merges the bundled default config into the loaded one and saveConfig writes it
	 * out, so keys the handlers read through getConfigurationSection without null checks exist on
	 * disk from the first start.
	 */
	private void registerConfig() {
		getConfig().options().copyDefaults(true);
		saveConfig();
	}

	/**
	 * On each join, sends the configured MOTD lines and makes sure the player has a vote counter
	 * entry.
	 */
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		Player player = e.getPlayer();

		List<String> motd = getConfig().getConfigurationSection("voting").getStringList("motd");
		for (String message : motd) {
			// The single "null" entry is the marker the MOTD editor writes when it clears the
			// list, so it is skipped and never shown.
			if (!message.equals("null")) {
				// Each line is shown with & colour codes translated and %NAME% replaced by the
				// joining player's name.
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', message.replace("%NAME%", player.getName())));
			}

		}

		// Vote counts are keyed by lowercase name under "votes". An existing count is left
		// untouched; a first-time player gets 0, so later getInt reads and the top-list logic find
		// a real entry.
		if (getConfig().getConfigurationSection("votes").contains(player.getName().toLowerCase())) {

		} else {
			getConfig().set("votes." + player.getName().toLowerCase(), 0);
			saveConfig();
		}

	}

	/**
	 * Dispatches a click by the title of the open inventory. Each block rebuilds the buttons it
	 * shows and compares the clicked stack with equals, which checks type, data, amount and meta,
	 * so only an exact copy of a button acts. Titles not listed here, such as the "Reward Editor"
	 * and "Crate Rewards" menus, get no click handling, so items can be moved freely and are saved
	 * when the menu closes.
	 */
	@EventHandler
	public void onClick(InventoryClickEvent e) {
		// The clicker is cast to Player without a check, since inventory clicks here come from
		// players.
		Player p = (Player) e.getWhoClicked();
		Inventory inv = e.getInventory();
		ItemStack i = e.getCurrentItem();

		// The title is the only key tying a click to a menu, so each string compared here must
		// match the title given to createInventory.
		if (inv.getName().equals("Vote Settings")) {

			// The second argument is the stack amount; the byte cast still yields an amount of 1.
			// This filler stack is the separator in every menu.
			ItemStack filler = new ItemStack(Material.IRON_FENCE, (byte) 1);
			ItemMeta Fifi = filler.getItemMeta();
			Fifi.setDisplayName(ChatColor.GRAY + "-");
			filler.setItemMeta(Fifi);

			ItemStack command = new ItemStack(Material.COMMAND, (byte) 1);
			ItemMeta ci = command.getItemMeta();
			ci.setDisplayName(ChatColor.RED + "Vote Command");
			command.setItemMeta(ci);

			ItemStack rewards = new ItemStack(Material.DIAMOND, (byte) 1);
			ItemMeta rem = rewards.getItemMeta();
			rem.setDisplayName(ChatColor.AQUA + "Rewards");
			rewards.setItemMeta(rem);

			ItemStack messages = new ItemStack(Material.SIGN, (byte) 1);
			ItemMeta mem = messages.getItemMeta();
			mem.setDisplayName(ChatColor.GOLD + "Messages");
			messages.setItemMeta(mem);

			ItemStack motd = new ItemStack(Material.STAINED_GLASS, (byte) 1, (short) 10);
			ItemMeta momem = motd.getItemMeta();
			momem.setDisplayName(ChatColor.LIGHT_PURPLE + "MOTD");
			motd.setItemMeta(momem);

			// An empty slot or a click outside the window gives a null item; the click is
			// cancelled and the method returns before any equals call on it.
			if (i == null) {
				e.setCancelled(true);
				return;
			}
			// Separator clicks are cancelled so fillers cannot be taken; the later checks still
			// run but none of them matches a filler.
			if (i.equals(filler)) {
				e.setCancelled(true);
			}

			if (i.equals(command)) {
				// The click sound comes from editor.clicksound and is uppercased to match the
				// Sound constant name; Sound.valueOf throws for a name that is not a constant, and
				// the rest of this branch then does not run.
				String sound = getConfig().getConfigurationSection("editor").getString("clicksound");
				p.playSound(p.getLocation(), Sound.valueOf(sound.toUpperCase()), 2, 1);
				e.setCancelled(true);

				// The settings menu is closed before the next menu opens, so the new menu's title
				// drives the next click.
				p.closeInventory();

				// A 9-slot menu with no holder; its title is what the "Vote Command Editor" block
				// below matches.
				Inventory comedit = Bukkit.createInventory(null, 9, "Vote Command Editor");

				ItemStack header = new ItemStack(Material.SEA_LANTERN, (byte) 1);
				ItemMeta he = header.getItemMeta();
				he.setDisplayName(ChatColor.AQUA + "Header");
				header.setItemMeta(he);

				ItemStack links = new ItemStack(Material.SIGN, (byte) 1);
				ItemMeta li = links.getItemMeta();
				li.setDisplayName(ChatColor.YELLOW + "Links");
				links.setItemMeta(li);

				ItemStack sound1 = new ItemStack(Material.NOTE_BLOCK, (byte) 1);
				ItemMeta so = sound1.getItemMeta();
				so.setDisplayName(ChatColor.GREEN + "Sound");
				sound1.setItemMeta(so);

				// Buttons sit in slots 2, 4 and 6 with separators in every other slot.
				comedit.setItem(0, filler);
				comedit.setItem(1, filler);
				comedit.setItem(2, header);
				comedit.setItem(3, filler);
				comedit.setItem(4, links);
				comedit.setItem(5, filler);
				comedit.setItem(6, sound1);
				comedit.setItem(7, filler);
				comedit.setItem(8, filler);

				p.openInventory(comedit);
			}
			// Opens the rewards submenu, handled by the "Edit Rewards" block below; openInventory
			// replaces the settings menu directly.
			if (i.equals(rewards)) {
				String sound = getConfig().getConfigurationSection("editor").getString("clicksound");
				p.playSound(p.getLocation(), Sound.valueOf(sound.toUpperCase()), 2, 1);
				e.setCancelled(true);

				Inventory rewar = Bukkit.createInventory(null, 9, "Edit Rewards");

				ItemStack vote = new ItemStack(Material.EMERALD, (byte) 1);
				ItemMeta vot = vote.getItemMeta();
				vot.setDisplayName(ChatColor.GREEN + "Edit Vote Rewards");
				vote.setItemMeta(vot);

				ItemStack extra = new ItemStack(Material.GOLD_INGOT, (byte) 1);
				ItemMeta ex = extra.getItemMeta();
				ex.setDisplayName(ChatColor.GOLD + "Edit Extra Rewards");
				extra.setItemMeta(ex);

				ItemStack crate = new ItemStack(Material.ENDER_CHEST, (byte) 1);
				ItemMeta cr = crate.getItemMeta();
				cr.setDisplayName(ChatColor.LIGHT_PURPLE + "Edit Crate Rewards");
				crate.setItemMeta(cr);

				rewar.setItem(0, filler);
				rewar.setItem(1, filler);
				rewar.setItem(2, vote);
				rewar.setItem(3, filler);
				rewar.setItem(4, extra);
				rewar.setItem(5, filler);
				rewar.setItem(6, crate);
				rewar.setItem(7, filler);
				rewar.setItem(8, filler);

				p.openInventory(rewar);
			}

			// Ends the menu and waits for one chat line, which becomes voting.vote_message.
			if (i.equals(messages)) {
				String sound = getConfig().getConfigurationSection("editor").getString("clicksound");
				p.playSound(p.getLocation(), Sound.valueOf(sound.toUpperCase()), 2, 1);
				e.setCancelled(true);

				p.closeInventory();

				p.sendMessage(ChatColor.AQUA + "Type your new Vote Message in chat. ");
				p.sendMessage(ChatColor.GRAY + "You may use colorcodes.");
				p.sendMessage("");
				p.sendMessage(ChatColor.GRAY + "%NAME% = username");
				p.sendMessage(ChatColor.GRAY + "%SERVICE = servicename");
				p.sendMessage("");
				p.sendMessage(ChatColor.GRAY + "Type 'cancel' to cancel.");

				// The state is stored after the prompt, so the player's very next chat line is
				// taken as the new message.
				editStates.put(p.getUniqueId(), "message");
			}

			// The MOTD is cleared as soon as this button is clicked, before any chat input;
			// cancelling later leaves just the marker entry, which onJoin skips.
			if (i.equals(motd)) {
				String sound = getConfig().getConfigurationSection("editor").getString("clicksound");
				p.playSound(p.getLocation(), Sound.valueOf(sound.toUpperCase()), 2, 1);
				e.setCancelled(true);

				p.closeInventory();

				p.sendMessage(ChatColor.AQUA + "Type your new MOTD Message in chat. ");
				p.sendMessage(ChatColor.GRAY + "You may use colorcodes.");
				p.sendMessage("");
				p.sendMessage(ChatColor.GRAY + "%NAME% = username");

				// The key is removed and saved first, then a one-entry list holding the "null"
				// marker is written; the chat editor replaces that marker with the first typed
				// line.
				getConfig().set("voting.motd", null);
				saveConfig();

				ArrayList<String> nulls = new ArrayList<String>();
				nulls.add("null");
				getConfig().set("voting.motd", nulls);
				saveConfig();

				// The "motd" state stays until the player types exit or cancel, so each chat line
				// adds one line.
				editStates.put(p.getUniqueId(), "motd");
			}

		}
		// Submenu for the three reward lists: regular vote rewards, the single extra reward and
		// the crate rewards.
		if (inv.getName().equals("Edit Rewards")) {

			ItemStack filler = new ItemStack(Material.IRON_FENCE, (byte) 1);
			ItemMeta Fifi = filler.getItemMeta();
			Fifi.setDisplayName(ChatColor.GRAY + "-");
			filler.setItemMeta(Fifi);

			ItemStack vote = new ItemStack(Material.EMERALD, (byte) 1);
			ItemMeta vot = vote.getItemMeta();
			vot.setDisplayName(ChatColor.GREEN + "Edit Vote Rewards");
			vote.setItemMeta(vot);

			ItemStack extra = new ItemStack(Material.GOLD_INGOT, (byte) 1);
			ItemMeta ex = extra.getItemMeta();
			ex.setDisplayName(ChatColor.GOLD + "Edit Extra Rewards");
			extra.setItemMeta(ex);

			ItemStack crate = new ItemStack(Material.ENDER_CHEST, (byte) 1);
			ItemMeta cr = crate.getItemMeta();
			cr.setDisplayName(ChatColor.LIGHT_PURPLE + "Edit Crate Rewards");
			crate.setItemMeta(cr);

			if (i == null) {
				e.setCancelled(true);
				return;
			}
			if (i.equals(filler)) {
				e.setCancelled(true);
			}

			// Shows the configured vote rewards as real items in a 27-slot menu; the player edits
			// them by moving items, and the close handler writes the menu back to rewards.items.
			if (i.equals(vote)) {
				String sound = getConfig().getConfigurationSection("editor").getString("clicksound");
				p.playSound(p.getLocation(), Sound.valueOf(sound.toUpperCase()), 2, 1);
				e.setCancelled(true);

				p.closeInventory();

				Inventory vot1 = Bukkit.createInventory(null, 27, "Reward Editor");

				List<String> items = getConfig().getConfigurationSection("rewards").getStringList("items");
				for (String item : items) {
					// Each entry splits on ";" into 3 to 5 fields. Example:
					// "diamond_sword;1;0;sharpness:5,durability:3;&bBlade" gives five fields:
					// material, amount, data, enchant list, name.
					String[] content = item.split(";");
					// Three fields means material, amount and data only.
					if (content.length == 3) {
						String material1 = content[0];
						String material = material1.toUpperCase();
						// Amount and data must be integers; parseInt throws NumberFormatException
						// on any other text, which stops the menu from opening.
						int amount = Integer.parseInt(content[1]);
						int data = Integer.parseInt(content[2]);

						// Material.valueOf needs the exact enum name, hence the uppercase; an
						// unknown name throws IllegalArgumentException. The data value goes in as
						// the stack's durability.
						ItemStack rewards = new ItemStack(Material.valueOf(material), amount, (short) data);
						// firstEmpty fills slots in list order and returns -1 once all 27 slots
						// are taken.
						vot1.setItem(vot1.firstEmpty(), rewards);
					}

					// With four fields the fourth is read as an enchant list if it holds a ":" and
					// as a display name otherwise, so a name containing a colon is treated as
					// enchants.
					if (content.length == 4) {
						String material1 = content[0];
						String material = material1.toUpperCase();
						int amount = Integer.parseInt(content[1]);
						int data = Integer.parseInt(content[2]);
						if (content[3].contains(":")) {
							// The enchant list is comma-separated name:level pairs, for example
							// "sharpness:5,durability:3".
							String[] enchantContent = content[3].split(",");
							ItemStack rewards = new ItemStack(Material.valueOf(material), amount, (short) data);
							ItemMeta rm = rewards.getItemMeta();
							for (String ench : enchantContent) {
								String[] enchants = ench.split(":");
								String enchant = enchants[0].toUpperCase();
								int level = Integer.parseInt(enchants[1]);
								// Names are looked up with Enchantment.getByName in uppercase; an
								// unknown name gives null.
								Enchantment ce = Enchantment.getByName(enchant);
								// The true flag lets a level above the enchantment's normal
								// maximum be applied.
								rm.addEnchant(ce, level, true);
							}
							rewards.setItemMeta(rm);
							vot1.setItem(vot1.firstEmpty(), rewards);
						} else {
							String name = content[3];
							ItemStack rewards = new ItemStack(Material.valueOf(material), amount, (short) data);
							ItemMeta rm = rewards.getItemMeta();
							rm.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
							rewards.setItemMeta(rm);
							vot1.setItem(vot1.firstEmpty(), rewards);
						}
					}
					// Five fields means enchants in the fourth field and the display name in the
					// fifth.
					if (content.length == 5) {
						String material1 = content[0];
						String material = material1.toUpperCase();
						int amount = Integer.parseInt(content[1]);
						int data = Integer.parseInt(content[2]);
						String name = content[4];
						String[] enchantContent = content[3].split(",");

						ItemStack rewards = new ItemStack(Material.valueOf(material), amount, (short) data);
						ItemMeta rm = rewards.getItemMeta();
						for (String ench : enchantContent) {
							String[] enchants = ench.split(":");
							String enchant = enchants[0].toUpperCase();
							int level = Integer.parseInt(enchants[1]);
							Enchantment ce = Enchantment.getByName(enchant);
							rm.addEnchant(ce, level, true);
						}
						// & colour codes in the stored name are turned into real colour codes for
						// display.
						rm.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
						rewards.setItemMeta(rm);
						vot1.setItem(vot1.firstEmpty(), rewards);
					}

				}

				p.openInventory(vot1);

			}
			// Shows the single extra reward in slot 4 of a 9-slot menu; the close handler reads
			// slot 4 back.
			if (i.equals(extra)) {
				String sound = getConfig().getConfigurationSection("editor").getString("clicksound");
				p.playSound(p.getLocation(), Sound.valueOf(sound.toUpperCase()), 2, 1);
				e.setCancelled(true);

				p.closeInventory();

				Inventory extr1 = Bukkit.createInventory(null, 9, "Extra Reward");

				String reward = getConfig().getConfigurationSection("extra_rewards").getString("reward");
				// The stored value uses the same field layout as reward list entries; an emptied
				// slot is saved as "air;0;0", which takes the three-field path here.
				String[] content = reward.split(";");
				if (content.length == 3) {
					String material = content[0].toUpperCase();
					int amount = Integer.parseInt(content[1]);
					int data = Integer.parseInt(content[2]);

					ItemStack rewards = new ItemStack(Material.valueOf(material), amount, (short) data);
					extr1.setItem(4, rewards);
				}

				if (content.length == 4) {
					String material = content[0].toUpperCase();
					int amount = Integer.parseInt(content[1]);
					int data = Integer.parseInt(content[2]);
					if (content[3].contains(":")) {
						String[] enchantContent = content[3].split(",");
						ItemStack rewards = new ItemStack(Material.valueOf(material), amount, (short) data);
						ItemMeta rm = rewards.getItemMeta();
						for (String ench : enchantContent) {
							String[] enchants = ench.split(":");
							String enchant = enchants[0].toUpperCase();
							int level = Integer.parseInt(enchants[1]);
							Enchantment ce = Enchantment.getByName(enchant);
							rm.addEnchant(ce, level, true);
						}
						rewards.setItemMeta(rm);
						extr1.setItem(4, rewards);
					} else {
						String name = content[3];
						ItemStack rewards = new ItemStack(Material.valueOf(material), amount, (short) data);
						ItemMeta rm = rewards.getItemMeta();
						rm.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
						rewards.setItemMeta(rm);
						extr1.setItem(4, rewards);
					}
				}
				if (content.length == 5) {
					String material = content[0].toUpperCase();
					int amount = Integer.parseInt(content[1]);
					int data = Integer.parseInt(content[2]);
					String name = content[4];
					String[] enchantContent = content[3].split(",");

					ItemStack rewards = new ItemStack(Material.valueOf(material), amount, (short) data);
					ItemMeta rm = rewards.getItemMeta();
					for (String ench : enchantContent) {
						String[] enchants = ench.split(":");
						String enchant = enchants[0].toUpperCase();
						int level = Integer.parseInt(enchants[1]);
						Enchantment ce = Enchantment.getByName(enchant);
						rm.addEnchant(ce, level, true);
					}
					rm.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
					rewards.setItemMeta(rm);
					extr1.setItem(4, rewards);
				}

				// Every slot but 4 is a separator, leaving slot 4 as the one place the player can
				// put the reward.
				extr1.setItem(0, filler);
				extr1.setItem(1, filler);
				extr1.setItem(2, filler);
				extr1.setItem(3, filler);

				extr1.setItem(5, filler);
				extr1.setItem(6, filler);
				extr1.setItem(7, filler);
				extr1.setItem(8, filler);

				p.openInventory(extr1);
			}
			// Crate rewards live in the top-level crate_rewards list, not under the rewards
			// section; the close handler writes this menu back to that list.
			if (i.equals(crate)) {
				String sound = getConfig().getConfigurationSection("editor").getString("clicksound");
				p.playSound(p.getLocation(), Sound.valueOf(sound.toUpperCase()), 2, 1);
				e.setCancelled(true);

				p.closeInventory();

				Inventory crat = Bukkit.createInventory(null, 27, "Crate Rewards");

				// Parsed with the same field rules as the vote reward list above.
				List<String> items = getConfig().getStringList("crate_rewards");
				for (String item : items) {
					String[] content = item.split(";");
					if (content.length == 3) {
						String material1 = content[0];
						String material = material1.toUpperCase();
						int amount = Integer.parseInt(content[1]);
						int data = Integer.parseInt(content[2]);

						ItemStack rewards = new ItemStack(Material.valueOf(material), amount, (short) data);
						crat.setItem(crat.firstEmpty(), rewards);
					}

					if (content.length == 4) {
						String material1 = content[0];
						String material = material1.toUpperCase();
						int amount = Integer.parseInt(content[1]);
						int data = Integer.parseInt(content[2]);
						if (content[3].contains(":")) {
							String[] enchantContent = content[3].split(",");
							ItemStack rewards = new ItemStack(Material.valueOf(material), amount, (short) data);
							ItemMeta rm = rewards.getItemMeta();
							for (String ench : enchantContent) {
								String[] enchants = ench.split(":");
								String enchant = enchants[0].toUpperCase();
								int level = Integer.parseInt(enchants[1]);
								Enchantment ce = Enchantment.getByName(enchant);
								rm.addEnchant(ce, level, true);
							}
							rewards.setItemMeta(rm);
							crat.setItem(crat.firstEmpty(), rewards);
						} else {
							String name = content[3];
							ItemStack rewards = new ItemStack(Material.valueOf(material), amount, (short) data);
							ItemMeta rm = rewards.getItemMeta();
							rm.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
							rewards.setItemMeta(rm);
							crat.setItem(crat.firstEmpty(), rewards);
						}
					}
					if (content.length == 5) {
						String material1 = content[0];
						String material = material1.toUpperCase();
						int amount = Integer.parseInt(content[1]);
						int data = Integer.parseInt(content[2]);
						String name = content[4];
						String[] enchantContent = content[3].split(",");

						ItemStack rewards = new ItemStack(Material.valueOf(material), amount, (short) data);
						ItemMeta rm = rewards.getItemMeta();
						for (String ench : enchantContent) {
							String[] enchants = ench.split(":");
							String enchant = enchants[0].toUpperCase();
							int level = Integer.parseInt(enchants[1]);
							Enchantment ce = Enchantment.getByName(enchant);
							rm.addEnchant(ce, level, true);
						}
						rm.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
						rewards.setItemMeta(rm);
						crat.setItem(crat.firstEmpty(), rewards);
					}

				}

				p.openInventory(crat);

			}

		}
		// Only separator clicks are cancelled, so the item in slot 4 can be taken out or replaced
		// before the menu closes.
		if (inv.getName().equals("Extra Reward")) {
			ItemStack filler = new ItemStack(Material.IRON_FENCE, (byte) 1);
			ItemMeta Fifi = filler.getItemMeta();
			Fifi.setDisplayName(ChatColor.GRAY + "-");
			filler.setItemMeta(Fifi);

			if (i == null) {
				e.setCancelled(true);
				return;
			}
			if (i.equals(filler)) {
				e.setCancelled(true);
			}
		}
		// Editor for the header, the four vote links and the vote sound.
		if (inv.getName().equals("Vote Command Editor")) {
			ItemStack filler = new ItemStack(Material.IRON_FENCE, (byte) 1);
			ItemMeta Fifi = filler.getItemMeta();
			Fifi.setDisplayName(ChatColor.GRAY + "-");
			filler.setItemMeta(Fifi);

			ItemStack header = new ItemStack(Material.SEA_LANTERN, (byte) 1);
			ItemMeta he = header.getItemMeta();
			he.setDisplayName(ChatColor.AQUA + "Header");
			header.setItemMeta(he);

			ItemStack links = new ItemStack(Material.SIGN, (byte) 1);
			ItemMeta li = links.getItemMeta();
			li.setDisplayName(ChatColor.YELLOW + "Links");
			links.setItemMeta(li);

			ItemStack sound = new ItemStack(Material.NOTE_BLOCK, (byte) 1);
			ItemMeta so = sound.getItemMeta();
			so.setDisplayName(ChatColor.GREEN + "Sound");
			sound.setItemMeta(so);

			if (i == null) {
				e.setCancelled(true);
				return;
			}
			if (i.equals(filler)) {
				e.setCancelled(true);
			}

			// Closes the menu and waits for one chat line, which becomes voting.header.
			if (i.equals(header)) {
				String soundeff = getConfig().getConfigurationSection("editor").getString("clicksound");
				p.playSound(p.getLocation(), Sound.valueOf(soundeff.toUpperCase()), 2, 1);
				e.setCancelled(true);
				p.closeInventory();

				p.sendMessage(ChatColor.AQUA + "Type your new Vote Header in chat. ");
				p.sendMessage(ChatColor.GRAY + "You may use colorcodes.");
				p.sendMessage("");
				p.sendMessage(ChatColor.GRAY + "Type 'cancel' to cancel.");

				editStates.put(p.getUniqueId(), "header");
			}
			// Opens the link submenu, with one button per link in slots 1, 3, 5 and 7.
			if (i.equals(links)) {
				String soundeff = getConfig().getConfigurationSection("editor").getString("clicksound");
				p.playSound(p.getLocation(), Sound.valueOf(soundeff.toUpperCase()), 2, 1);
				e.setCancelled(true);
				p.closeInventory();

				Inventory linken = Bukkit.createInventory(null, 9, "Vote Links");

				// The four buttons differ in data value and name, so equals tells them apart in
				// the "Vote Links" block.
				ItemStack Link1 = new ItemStack(Material.STAINED_GLASS, (byte) 1, (short) 10);
				ItemMeta li1 = Link1.getItemMeta();
				li1.setDisplayName(ChatColor.GREEN + "Vote Link 1");
				Link1.setItemMeta(li1);

				ItemStack Link2 = new ItemStack(Material.STAINED_GLASS, (byte) 1, (short) 1);
				ItemMeta li2 = Link2.getItemMeta();
				li2.setDisplayName(ChatColor.GREEN + "Vote Link 2");
				Link2.setItemMeta(li2);

				ItemStack Link3 = new ItemStack(Material.STAINED_GLASS, (byte) 1, (short) 5);
				ItemMeta li3 = Link3.getItemMeta();
				li3.setDisplayName(ChatColor.GREEN + "Vote Link 3");
				Link3.setItemMeta(li3);

				ItemStack Link4 = new ItemStack(Material.STAINED_GLASS, (byte) 1, (short) 4);
				ItemMeta li4 = Link4.getItemMeta();
				li4.setDisplayName(ChatColor.GREEN + "Vote Link 4");
				Link4.setItemMeta(li4);

				linken.setItem(0, filler);
				linken.setItem(1, Link1);
				linken.setItem(2, filler);
				linken.setItem(3, Link2);
				linken.setItem(4, filler);
				linken.setItem(5, Link3);
				linken.setItem(6, filler);
				linken.setItem(7, Link4);
				linken.setItem(8, filler);

				p.openInventory(linken);
			}
			// Opens a sound picker with four preset sounds and a button that asks for a sound name
			// in chat.
			if (i.equals(sound)) {
				String soundeff = getConfig().getConfigurationSection("editor").getString("clicksound");
				p.playSound(p.getLocation(), Sound.valueOf(soundeff.toUpperCase()), 2, 1);
				e.setCancelled(true);
				p.closeInventory();

				Inventory soundsgg = Bukkit.createInventory(null, 9, "Sound Suggestions");

				ItemStack level = new ItemStack(Material.EXP_BOTTLE, (byte) 1);
				ItemMeta leme = level.getItemMeta();
				leme.setDisplayName(ChatColor.AQUA + "Level Up");
				ArrayList<String> ohw = new ArrayList<String>();
				ohw.add(ChatColor.GRAY + "Sound Effect");
				leme.setLore(ohw);
				level.setItemMeta(leme);

				ItemStack moo = new ItemStack(Material.MONSTER_EGG, (byte) 1, (short) 92);
				ItemMeta mome = moo.getItemMeta();
				mome.setDisplayName(ChatColor.GREEN + "Moohh");
				ArrayList<String> mi = new ArrayList<String>();
				mi.add(ChatColor.GRAY + "Sound Effect");
				mome.setLore(mi);
				moo.setItemMeta(mome);

				ItemStack fire = new ItemStack(Material.FIREWORK, (byte) 1);
				ItemMeta feme = fire.getItemMeta();
				feme.setDisplayName(ChatColor.DARK_RED + "Firework");
				ArrayList<String> fi = new ArrayList<String>();
				fi.add(ChatColor.GRAY + "Sound Effect");
				feme.setLore(fi);
				fire.setItemMeta(feme);

				ItemStack chest = new ItemStack(Material.CHEST, (byte) 1);
				ItemMeta chme = chest.getItemMeta();
				chme.setDisplayName(ChatColor.GOLD + "Chest-Open");
				ArrayList<String> ce = new ArrayList<String>();
				ce.add(ChatColor.GRAY + "Sound Effect");
				chme.setLore(ce);
				chest.setItemMeta(chme);

				ItemStack none = new ItemStack(Material.ENDER_CHEST, (byte) 1);
				ItemMeta noe = none.getItemMeta();
				noe.setDisplayName(ChatColor.LIGHT_PURPLE + "Something Else");
				ArrayList<String> ne = new ArrayList<String>();
				ne.add(ChatColor.GRAY + "Click to choose.");
				noe.setLore(ne);
				none.setItemMeta(noe);

				// Presets sit in slots 0, 2, 4 and 6, and the chat-entry button in slot 8.
				soundsgg.setItem(0, level);
				soundsgg.setItem(1, filler);
				soundsgg.setItem(2, moo);
				soundsgg.setItem(3, filler);
				soundsgg.setItem(4, fire);
				soundsgg.setItem(5, filler);
				soundsgg.setItem(6, chest);
				soundsgg.setItem(7, filler);
				soundsgg.setItem(8, none);

				p.openInventory(soundsgg);

			}

		}
		// The four presets write voting.soundeffect at once and play the chosen sound as a
		// preview; the fifth button hands over to chat input.
		if (inv.getName().equals("Sound Suggestions")) {
			ItemStack filler = new ItemStack(Material.IRON_FENCE, (byte) 1);
			ItemMeta Fifi = filler.getItemMeta();
			Fifi.setDisplayName(ChatColor.GRAY + "-");
			filler.setItemMeta(Fifi);

			ItemStack level = new ItemStack(Material.EXP_BOTTLE, (byte) 1);
			ItemMeta leme = level.getItemMeta();
			leme.setDisplayName(ChatColor.AQUA + "Level Up");
			ArrayList<String> ohw = new ArrayList<String>();
			ohw.add(ChatColor.GRAY + "Sound Effect");
			leme.setLore(ohw);
			level.setItemMeta(leme);

			ItemStack moo = new ItemStack(Material.MONSTER_EGG, (byte) 1, (short) 92);
			ItemMeta mome = moo.getItemMeta();
			mome.setDisplayName(ChatColor.GREEN + "Moohh");
			ArrayList<String> mi = new ArrayList<String>();
			mi.add(ChatColor.GRAY + "Sound Effect");
			mome.setLore(mi);
			moo.setItemMeta(mome);

			ItemStack fire = new ItemStack(Material.FIREWORK, (byte) 1);
			ItemMeta feme = fire.getItemMeta();
			feme.setDisplayName(ChatColor.DARK_RED + "Firework");
			ArrayList<String> fi = new ArrayList<String>();
			fi.add(ChatColor.GRAY + "Sound Effect");
			feme.setLore(fi);
			fire.setItemMeta(feme);

			ItemStack chest = new ItemStack(Material.CHEST, (byte) 1);
			ItemMeta chme = chest.getItemMeta();
			chme.setDisplayName(ChatColor.GOLD + "Chest-Open");
			ArrayList<String> ce = new ArrayList<String>();
			ce.add(ChatColor.GRAY + "Sound Effect");
			chme.setLore(ce);
			chest.setItemMeta(chme);

			ItemStack none = new ItemStack(Material.ENDER_CHEST, (byte) 1);
			ItemMeta noe = none.getItemMeta();
			noe.setDisplayName(ChatColor.LIGHT_PURPLE + "Something Else");
			ArrayList<String> ne = new ArrayList<String>();
			ne.add(ChatColor.GRAY + "Click to choose.");
			noe.setLore(ne);
			none.setItemMeta(noe);

			if (i == null) {
				e.setCancelled(true);
				return;
			}
			if (i.equals(filler)) {
				e.setCancelled(true);
			}

			if (i.equals(level)) {
				p.playSound(p.getLocation(), Sound.LEVEL_UP, 2, 1);
				e.setCancelled(true);
				// The stored value is the lowercase form of the constant played as the preview
				// just above.
				getConfig().set("voting.soundeffect", "level_up");
				saveConfig();
				p.closeInventory();
				p.sendMessage(ChatColor.GREEN + "Sound-Effect changed to 'level_up'.");
			}
			if (i.equals(moo)) {
				p.playSound(p.getLocation(), Sound.COW_HURT, 2, 1);
				e.setCancelled(true);
				getConfig().set("voting.soundeffect", "cow_hurt");
				saveConfig();
				p.closeInventory();
				p.sendMessage(ChatColor.GREEN + "Sound-Effect changed to 'cow_hurt'.");
			}
			if (i.equals(fire)) {
				p.playSound(p.getLocation(), Sound.FIREWORK_TWINKLE, 2, 1);
				e.setCancelled(true);
				getConfig().set("voting.soundeffect", "firework_twinkle");
				saveConfig();
				p.closeInventory();
				p.sendMessage(ChatColor.GREEN + "Sound-Effect changed to 'firework_twinkle'.");
			}
			if (i.equals(chest)) {
				p.playSound(p.getLocation(), Sound.CHEST_OPEN, 2, 1);
				e.setCancelled(true);
				getConfig().set("voting.soundeffect", "chest_open");
				saveConfig();
				p.closeInventory();
				p.sendMessage(ChatColor.GREEN + "Sound-Effect changed to 'chest_open'.");
			}
			// Falls back to chat: the next line is saved as voting.soundeffect by the chat
			// handler.
			if (i.equals(none)) {
				String soundeff = getConfig().getConfigurationSection("editor").getString("clicksound");
				p.playSound(p.getLocation(), Sound.valueOf(soundeff.toUpperCase()), 2, 1);
				e.setCancelled(true);

				// The state is set before the menu closes, so nothing the player types after the
				// prompt is missed.
				editStates.put(p.getUniqueId(), "sound");
				p.closeInventory();

				p.sendMessage(ChatColor.AQUA + "Type the new sound effect's name in chat.");
				p.sendMessage("");
				p.sendMessage(ChatColor.GRAY + "Don't know the names? Check out:");
				p.sendMessage(ChatColor.GRAY + "" + ChatColor.ITALIC + "https://sounds.example/bukkit/Sound.java");
				p.sendMessage("");
				p.sendMessage(ChatColor.GRAY + "Type 'cancel' to cancel.");
			}
		}
		// Each of the four link buttons starts a chat edit for its own key, link1 to link4.
		if (inv.getName().equals("Vote Links")) {

			ItemStack filler = new ItemStack(Material.IRON_FENCE, (byte) 1);
			ItemMeta Fifi = filler.getItemMeta();
			Fifi.setDisplayName(ChatColor.GRAY + "-");
			filler.setItemMeta(Fifi);

			ItemStack Link1 = new ItemStack(Material.STAINED_GLASS, (byte) 1, (short) 10);
			ItemMeta li1 = Link1.getItemMeta();
			li1.setDisplayName(ChatColor.GREEN + "Vote Link 1");
			Link1.setItemMeta(li1);

			ItemStack Link2 = new ItemStack(Material.STAINED_GLASS, (byte) 1, (short) 1);
			ItemMeta li2 = Link2.getItemMeta();
			li2.setDisplayName(ChatColor.GREEN + "Vote Link 2");
			Link2.setItemMeta(li2);

			ItemStack Link3 = new ItemStack(Material.STAINED_GLASS, (byte) 1, (short) 5);
			ItemMeta li3 = Link3.getItemMeta();
			li3.setDisplayName(ChatColor.GREEN + "Vote Link 3");
			Link3.setItemMeta(li3);

			ItemStack Link4 = new ItemStack(Material.STAINED_GLASS, (byte) 1, (short) 4);
			ItemMeta li4 = Link4.getItemMeta();
			li4.setDisplayName(ChatColor.GREEN + "Vote Link 4");
			Link4.setItemMeta(li4);

			if (i == null) {
				e.setCancelled(true);
				return;
			}
			if (i.equals(filler)) {
				e.setCancelled(true);
			}

			if (i.equals(Link1)) {
				String soundeff = getConfig().getConfigurationSection("editor").getString("clicksound");
				p.playSound(p.getLocation(), Sound.valueOf(soundeff.toUpperCase()), 2, 1);
				e.setCancelled(true);
				p.closeInventory();

				p.sendMessage(ChatColor.AQUA + "Type your new Vote Link in chat. ");
				p.sendMessage(ChatColor.GRAY + "You may use colorcodes.");
				p.sendMessage("");
				p.sendMessage(ChatColor.GRAY + "Type 'cancel' to cancel.");

				// The chat handler saves the next line to voting.link1.
				editStates.put(p.getUniqueId(), "link1");

			}
			if (i.equals(Link2)) {
				String soundeff = getConfig().getConfigurationSection("editor").getString("clicksound");
				p.playSound(p.getLocation(), Sound.valueOf(soundeff.toUpperCase()), 2, 1);
				e.setCancelled(true);
				p.closeInventory();

				p.sendMessage(ChatColor.AQUA + "Type your new Vote Link in chat. ");
				p.sendMessage(ChatColor.GRAY + "You may use colorcodes.");
				p.sendMessage("");
				p.sendMessage(ChatColor.GRAY + "Type 'cancel' to cancel.");

				editStates.put(p.getUniqueId(), "link2");

			}
			if (i.equals(Link3)) {
				String soundeff = getConfig().getConfigurationSection("editor").getString("clicksound");
				p.playSound(p.getLocation(), Sound.valueOf(soundeff.toUpperCase()), 2, 1);
				e.setCancelled(true);
				p.closeInventory();

				p.sendMessage(ChatColor.AQUA + "Type your new Vote Link in chat. ");
				p.sendMessage(ChatColor.GRAY + "You may use colorcodes.");
				p.sendMessage("");
				p.sendMessage(ChatColor.GRAY + "Type 'cancel' to cancel.");

				editStates.put(p.getUniqueId(), "link3");

			}
			if (i.equals(Link4)) {
				String soundeff = getConfig().getConfigurationSection("editor").getString("clicksound");
				p.playSound(p.getLocation(), Sound.valueOf(soundeff.toUpperCase()), 2, 1);
				e.setCancelled(true);
				p.closeInventory();

				p.sendMessage(ChatColor.AQUA + "Type your new Vote Link in chat. ");
				p.sendMessage(ChatColor.GRAY + "You may use colorcodes.");
				p.sendMessage("");
				p.sendMessage(ChatColor.GRAY + "Type 'cancel' to cancel.");

				editStates.put(p.getUniqueId(), "link4");

			}

		}
	}

	@EventHandler
	public void onPlayerChat(final AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		String m = e.getMessage();

		// Chat comes on its own thread: the edit is carried out on the main thread, where the menus use the same settings
		if (e.isAsynchronous() && editStates.containsKey(p.getUniqueId())) {
			// Cancelling the real event keeps the typed value out of public chat.
			e.setCancelled(true);
			new BukkitRunnable() {
				@Override
				public void run() {
					// The first constructor argument false marks the copy as synchronous, so the
					// recursive call skips this block; the copy is passed straight to this method
					// and is not fired to other listeners.
					onPlayerChat(new AsyncPlayerChatEvent(false, e.getPlayer(), e.getMessage(), e.getRecipients()));
				}
			}.runTask(this);
			return;
		}

		// Repeats the pending-edit check on the main thread, where the edit is applied.
		if (editStates.containsKey(p.getUniqueId())) {

			// "cancel" is matched case-insensitively and ends any pending edit, MOTD editing
			// included, without saving anything.
			if (m.toLowerCase().equals("cancel")) {
				e.setCancelled(true);
				editStates.remove(p.getUniqueId());
				p.sendMessage(ChatColor.RED + "Cancelled.");
			} else {

				// Every branch checks the state and removes it after saving, so at most one of
				// these branches acts on a message; the MOTD branch is the one that keeps its
				// state.
				if (editStates.containsKey(p.getUniqueId()) && editStates.get(p.getUniqueId()).equals("header")) {

					if (editStates.containsKey(p.getUniqueId())) {

						e.setCancelled(true);
						// The raw text, with its & codes, is what gets saved; codes are translated
						// only when the value is shown.
						getConfig().set("voting.header", m);
						saveConfig();
						p.sendMessage(ChatColor.GREEN + "Vote Header changed.");
						p.sendMessage("");
						p.sendMessage(ChatColor.GRAY + "The new Vote Header looks like:");
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', m));
						editStates.remove(p.getUniqueId());

					}

				}

				if (editStates.containsKey(p.getUniqueId()) && editStates.get(p.getUniqueId()).equals("link1")) {

					if (editStates.containsKey(p.getUniqueId())) {

						e.setCancelled(true);
						// Link values are saved as typed; the preview below shows them with colour
						// codes applied.
						getConfig().set("voting.link1", m);
						saveConfig();
						p.sendMessage(ChatColor.GREEN + "Vote Link 1 changed.");
						p.sendMessage("");
						p.sendMessage(ChatColor.GRAY + "The new Vote Link looks like:");
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', m));
						editStates.remove(p.getUniqueId());

					}

				}

				if (editStates.containsKey(p.getUniqueId()) && editStates.get(p.getUniqueId()).equals("link2")) {

					if (editStates.containsKey(p.getUniqueId())) {

						e.setCancelled(true);
						getConfig().set("voting.link2", m);
						saveConfig();
						p.sendMessage(ChatColor.GREEN + "Vote Link 2 changed.");
						p.sendMessage("");
						p.sendMessage(ChatColor.GRAY + "The new Vote Link looks like:");
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', m));
						editStates.remove(p.getUniqueId());

					}

				}

				if (editStates.containsKey(p.getUniqueId()) && editStates.get(p.getUniqueId()).equals("link3")) {

					if (editStates.containsKey(p.getUniqueId())) {

						e.setCancelled(true);
						getConfig().set("voting.link3", m);
						saveConfig();
						p.sendMessage(ChatColor.GREEN + "Vote Link 3 changed.");
						p.sendMessage("");
						p.sendMessage(ChatColor.GRAY + "The new Vote Link looks like:");
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', m));
						editStates.remove(p.getUniqueId());

					}

				}

				if (editStates.containsKey(p.getUniqueId()) && editStates.get(p.getUniqueId()).equals("link4")) {

					if (editStates.containsKey(p.getUniqueId())) {

						e.setCancelled(true);
						getConfig().set("voting.link4", m);
						saveConfig();
						p.sendMessage(ChatColor.GREEN + "Vote Link 4 changed.");
						p.sendMessage("");
						p.sendMessage(ChatColor.GRAY + "The new Vote Link looks like:");
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', m));
						editStates.remove(p.getUniqueId());

					}

				}

				if (editStates.containsKey(p.getUniqueId()) && editStates.get(p.getUniqueId()).equals("sound")) {

					if (editStates.containsKey(p.getUniqueId())) {

						e.setCancelled(true);
						// The typed name is saved as typed, without checking that it names a sound
						// constant.
						getConfig().set("voting.soundeffect", m);
						saveConfig();
						p.sendMessage(ChatColor.GREEN + "Sound Effect changed.");
						editStates.remove(p.getUniqueId());

					}

				}

				if (editStates.containsKey(p.getUniqueId()) && editStates.get(p.getUniqueId()).equals("message")) {

					if (editStates.containsKey(p.getUniqueId())) {

						e.setCancelled(true);
						// Stored with its %NAME% and %SERVICE% placeholders, which the vote
						// handler fills in for each vote.
						getConfig().set("voting.vote_message", m);
						saveConfig();
						p.sendMessage(ChatColor.GREEN + "Vote Message changed.");
						p.sendMessage("");
						p.sendMessage(ChatColor.GRAY + "The new Vote Message looks like:");
						// The preview swaps the placeholders for the sample words "username" and
						// "servicename".
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', m.replace("%NAME%", "username").replace("%SERVICE%", "servicename")));
						editStates.remove(p.getUniqueId());

					}

				}

				// MOTD editing stays active across messages; typing "exit" ends it here, and
				// "cancel" ends it in the check above.
				if (editStates.containsKey(p.getUniqueId()) && editStates.get(p.getUniqueId()).equals("motd")) {

					if (m.toLowerCase().equals("exit")) {
						e.setCancelled(true);
						editStates.remove(p.getUniqueId());
						p.sendMessage(ChatColor.RED + "You have quit the MOTD editor.");
					} else {

						if (editStates.containsKey(p.getUniqueId())) {

							e.setCancelled(true);

							// Example: after the menu click the list is ["null"]; typing
							// "&aWelcome" makes it ["&aWelcome"], and then typing "Hi %NAME%"
							// makes it ["&aWelcome", "Hi %NAME%"].
							List<String> motd1 = getConfig().getConfigurationSection("voting").getStringList("motd");
							// Reads the first entry, so the list must hold at least one line; the
							// menu click supplies the marker entry.
							if (motd1.get(0).equals("null")) {
								// Any section-sign colour codes are turned into & codes, so stored
								// lines use one notation that the join handler translates.
								motd1.set(0, m.replace("§", "&"));

								getConfig().set("voting.motd", motd1);
								saveConfig();
								p.sendMessage(ChatColor.GREEN + "MOTD changed.");
								p.sendMessage("");
								p.sendMessage(ChatColor.GRAY + "The new MOTD looks like:");
								for (String motd2 : motd1) {
									p.sendMessage(ChatColor.translateAlternateColorCodes('&', motd2.replace("%NAME%", "username")));
								}
								p.sendMessage("");
								p.sendMessage(ChatColor.GRAY + "You can add more lines to your motd by continueing.");
								p.sendMessage(ChatColor.GRAY + "Exit this editor by typing 'exit'.");
								// Returning here stops the same line from also being appended by
								// the code below.
								return;
							}
							// Any line after the first is appended, and the whole list is saved
							// and shown again after each line.
							motd1.add(m.replace("§", "&"));

							getConfig().set("voting.motd", motd1);
							saveConfig();
							p.sendMessage(ChatColor.GREEN + "MOTD changed.");
							p.sendMessage("");
							p.sendMessage(ChatColor.GRAY + "The new MOTD looks like:");
							for (String motd2 : motd1) {
								p.sendMessage(ChatColor.translateAlternateColorCodes('&', motd2.replace("%NAME%", "username")));
							}
							p.sendMessage("");
							p.sendMessage(ChatColor.GRAY + "You can add more lines to your motd by continueing.");
							p.sendMessage(ChatColor.GRAY + "Exit this editor by typing 'exit'.");

						}

					}

				}

			}

		}

	}

	/**
	 * Writes the editable menus back to the config when they close, turning each item into the
	 * same "material;amount;data;enchants;name" string the parsers read.
	 */
	@EventHandler
	public void onInvClose(InventoryCloseEvent e) {
		Player p = (Player) e.getPlayer();

		Inventory inv = e.getInventory();
		// getContents has one element per slot, with null for each empty slot.
		ItemStack[] content = inv.getContents();

		if (inv.getName().equals("Crate Rewards")) {
			// The old list is removed and saved before the new one is built, so the saved list
			// holds only the items in the menu at close time.
			getConfig().set("crate_rewards", null);
			saveConfig();

			ArrayList<String> reward = new ArrayList<String>();

			for (ItemStack contents : content) {

				if (contents != null) {
					String name1 = contents.getType().toString().toLowerCase();
					int amount = contents.getAmount();
					// The durability goes in the data field, the same value the parser passes to
					// the ItemStack constructor.
					int data = contents.getDurability();
					String ench = "";
					String name = "";

					if (contents.getItemMeta().hasEnchants()) {
						for (Map.Entry<Enchantment, Integer> enchantment : contents.getItemMeta().getEnchants().entrySet()) {
							String enchant = enchantment.getKey().getName().toLowerCase();
							int level = enchantment.getValue();
							// Each pair is prefixed with a comma, so the string starts with one,
							// for example ",sharpness:5,durability:3"; the cleanup below removes
							// that leading comma.
							ench = ench + "," + enchant + ":" + level;
						}
					}

					if (contents.getItemMeta().hasDisplayName()) {
						// Section-sign colour codes become & codes, matching how names are stored
						// elsewhere.
						name = contents.getItemMeta().getDisplayName().replace("§", "&");

					}

					// All five fields are joined, then empty ones are collapsed. Examples:
					// "stone;64;0;;" becomes "stone;64;0;", which splits into 3 fields;
					// "stone;1;0;;&aRock" becomes "stone;1;0;&aRock" (4 fields, name);
					// "bow;1;0;,power:2;" becomes "bow;1;0;power:2;" (4 fields, enchants).
					String reward2 = name1 + ";" + amount + ";" + data + ";" + ench + ";" + name;
					reward.add(reward2.replace(";;", ";").replace(";,", ";"));
				}

			}
			getConfig().set("crate_rewards", reward);
			saveConfig();

			p.sendMessage(ChatColor.GREEN + "Crate Rewards updated.");

		}
		if (inv.getName().equals("Reward Editor")) {
			// The whole rewards section is removed, then only rewards.items is written back, so no
			// other key under rewards survives a close of this menu.
			getConfig().set("rewards", null);
			saveConfig();

			ArrayList<String> reward = new ArrayList<String>();

			for (ItemStack contents : content) {

				if (contents != null) {
					String name1 = contents.getType().toString().toLowerCase();
					int amount = contents.getAmount();
					int data = contents.getDurability();
					String ench = "";
					String name = "";

					if (contents.getItemMeta().hasEnchants()) {
						for (Map.Entry<Enchantment, Integer> enchantment : contents.getItemMeta().getEnchants().entrySet()) {
							String enchant = enchantment.getKey().getName().toLowerCase();
							int level = enchantment.getValue();
							ench = ench + "," + enchant + ":" + level;
						}
					}

					if (contents.getItemMeta().hasDisplayName()) {
						name = contents.getItemMeta().getDisplayName().replace("§", "&");

					}

					String reward2 = name1 + ";" + amount + ";" + data + ";" + ench + ";" + name;
					reward.add(reward2.replace(";;", ";").replace(";,", ";"));
				}

			}
			// Written under the rewards section, where the click handler and the vote handler read
			// it.
			getConfig().set("rewards.items", reward);
			saveConfig();

			p.sendMessage(ChatColor.GREEN + "Vote Rewards updated.");

		}
		if (inv.getName().equals("Extra Reward")) {

			// The old value is removed first so an empty slot does not leave the previous reward
			// in place.
			getConfig().set("extra_rewards.reward", null);
			saveConfig();

			// Only slot 4 counts, since every other slot of this menu holds a separator.
			if (inv.getItem(4) != null) {

				ItemStack i = inv.getItem(4);
				String name1 = i.getType().toString().toLowerCase();
				int amount = i.getAmount();
				int data = i.getDurability();
				String ench = "";
				String name = "";

				if (i.getItemMeta().hasEnchants()) {
					for (Map.Entry<Enchantment, Integer> enchantment : i.getItemMeta().getEnchants().entrySet()) {
						String enchant = enchantment.getKey().getName().toLowerCase();
						int level = enchantment.getValue();
						ench = ench + "," + enchant + ":" + level;
					}
				}

				if (i.getItemMeta().hasDisplayName()) {
					name = i.getItemMeta().getDisplayName().replace("§", "&");

				}

				// Same join-and-collapse as the list menus, producing 3 to 5 fields.
				String reward = name1 + ";" + amount + ";" + data + ";" + ench + ";" + name;
				getConfig().set("extra_rewards.reward", reward.replace(";;", ";").replace(";,", ";"));
				saveConfig();

			} else {
				// An empty slot is stored as "air;0;0", a three-field entry the parsers read back
				// as air.
				getConfig().set("extra_rewards.reward", "air;0;0");
				saveConfig();
			}

			p.sendMessage(ChatColor.GREEN + "Extra Reward updated.");

		}
	}

	/**
	 * Runs once per vote reported by Votifier. It builds the broadcast message, finds the voter
	 * online, raises their count, gives the regular rewards (plus the extra reward when the chance
	 * roll succeeds), runs the configured console commands and updates the top-three signs.
	 */
	@EventHandler(priority = EventPriority.NORMAL)
	public void onVotifierEvent(VotifierEvent event) {
		Vote vote = event.getVote();
		String playerName = vote.getUsername();
		String service = vote.getServiceName();

		// The configured message gets the voter's name and the voting service filled in for %NAME%
		// and %SERVICE%.
		String votemessage = getConfig().getConfigurationSection("voting").getString("vote_message").replace("%NAME%", playerName).replace("%SERVICE%", service);

		if (playerName == null)
			return;
		// The voter must be online under exactly this name; otherwise nothing is counted or given.
		Player p = Bukkit.getPlayerExact(playerName);
		if (p == null)
			return;

		// The count is read and written under the lowercase name, the same key onJoin creates, and
		// saved at once.
		int votes = getConfig().getConfigurationSection("votes").getInt(p.getName().toLowerCase());
		getConfig().set("votes." + p.getName().toLowerCase(), votes + 1);
		saveConfig();

		Random r = new Random();
		// c is uniformly 0 to 99, so "c < chance" succeeds in chance out of 100 cases: with
		// chances set to 25, rolls 0 to 24 give the extra reward.
		int c = r.nextInt(100);

		// Both the percentage and the on/off flag are read from the extra_rewards.chances section.
		int chance = getConfig().getConfigurationSection("extra_rewards.chances").getInt("chances");

		// When the flag is false the roll is ignored and only the regular rewards are given,
		// through the outer else branch.
		if (getConfig().getConfigurationSection("extra_rewards.chances").getBoolean("chance")) {
			if (c < chance) {
				getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', votemessage));

				// Both lists are read before any item is given; the extra reward is handled after
				// all regular reward entries.
				List<String> items = getConfig().getConfigurationSection("rewards").getStringList("items");
				String reward = getConfig().getConfigurationSection("extra_rewards").getString("reward");

				for (String item : items) {
					String[] content = item.split(";");
					if (content.length == 3) {
						String material1 = content[0];
						String material = material1.toUpperCase();
						int amount = Integer.parseInt(content[1]);
						int data = Integer.parseInt(content[2]);

						ItemStack rewards = new ItemStack(Material.valueOf(material), amount, (short) data);
						// addItem fills the player's inventory.
						p.getInventory().addItem(rewards);
					}

					if (content.length == 4) {
						String material1 = content[0];
						String material = material1.toUpperCase();
						int amount = Integer.parseInt(content[1]);
						int data = Integer.parseInt(content[2]);
						if (content[3].contains(":")) {
							String[] enchantContent = content[3].split(",");
							ItemStack rewards = new ItemStack(Material.valueOf(material), amount, (short) data);
							ItemMeta rm = rewards.getItemMeta();
							for (String ench : enchantContent) {
								String[] enchants = ench.split(":");
								String enchant = enchants[0].toUpperCase();
								int level = Integer.parseInt(enchants[1]);
								Enchantment ce = Enchantment.getByName(enchant);
								rm.addEnchant(ce, level, true);
							}
							rewards.setItemMeta(rm);
							p.getInventory().addItem(rewards);
						} else {
							String name = content[3];

							ItemStack rewards = new ItemStack(Material.valueOf(material), amount, (short) data);
							ItemMeta rm = rewards.getItemMeta();

							// A name holding %CRATE% marks a crate item: a fresh id is made,
							// recorded with the voter's UUID in crate_id, and written into the
							// item's name.
							if (name.contains("%CRATE%")) {
								String apk = "x;x;x;x;x;x";
								String[] app = apk.split(";");
								String ki = "";

								// Six draws of 0 to 999 are joined as plain decimal text without
								// padding; draws 7, 512, 30, 999, 0 and 48 give "751230999048", so
								// ids are 6 to 18 digits long.
								for (String a : app) {
									Random ran = new Random();
									int saf = ran.nextInt(1000);
									ki = ki + saf;
									a = a + ki;
								}

								// Each id is stored as "id;uuid", which the block-place handler
								// splits to check both the id and the owner.
								List<String> crate = getConfig().getStringList("crate_id");
								crate.add(ki + ";" + p.getUniqueId().toString());
								getConfig().set("crate_id", crate);
								saveConfig();

								// The name is colour-translated first and the placeholder replaced
								// after. A crate opens only if its whole display name equals the
								// id, so only a name of exactly "%CRATE%" yields an item that
								// opens.
								rm.setDisplayName(ChatColor.translateAlternateColorCodes('&', name).replace("%CRATE%", ki));
								rewards.setItemMeta(rm);
								p.getInventory().addItem(rewards);
							} else {
								rm.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
								rewards.setItemMeta(rm);
								p.getInventory().addItem(rewards);
							}

						}
					}
					// Five fields: enchants from the fourth field, name from the fifth, with the
					// same %CRATE% handling as the four-field case.
					if (content.length == 5) {
						String material1 = content[0];
						String material = material1.toUpperCase();
						int amount = Integer.parseInt(content[1]);
						int data = Integer.parseInt(content[2]);
						String name = content[4];
						String[] enchantContent = content[3].split(",");

						ItemStack rewards = new ItemStack(Material.valueOf(material), amount, (short) data);
						ItemMeta rm = rewards.getItemMeta();
						for (String ench : enchantContent) {
							String[] enchants = ench.split(":");
							String enchant = enchants[0].toUpperCase();
							int level = Integer.parseInt(enchants[1]);
							Enchantment ce = Enchantment.getByName(enchant);
							rm.addEnchant(ce, level, true);
						}

						if (name.contains("%CRATE%")) {
							String apk = "x;x;x;x;x;x";
							String[] app = apk.split(";");
							String ki = "";

							for (String a : app) {
								Random ran = new Random();
								int saf = ran.nextInt(1000);
								ki = ki + saf;
								a = a + ki;
							}

							List<String> crate = getConfig().getStringList("crate_id");
							crate.add(ki + ";" + p.getUniqueId().toString());
							getConfig().set("crate_id", crate);
							saveConfig();

							rm.setDisplayName(ChatColor.translateAlternateColorCodes('&', name).replace("%CRATE%", ki));
							rewards.setItemMeta(rm);
							p.getInventory().addItem(rewards);
						} else {
							rm.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
							rewards.setItemMeta(rm);
							p.getInventory().addItem(rewards);
						}

					}

				}
				// Extra Rewards //
				String[] content = reward.split(";");
				// The extra reward goes through the same field-count parsing as the regular
				// entries.
				if (content.length == 3) {
					String material1 = content[0];
					String material = material1.toUpperCase();
					int amount = Integer.parseInt(content[1]);
					int data = Integer.parseInt(content[2]);

					ItemStack rewards = new ItemStack(Material.valueOf(material), amount, (short) data);
					p.getInventory().addItem(rewards);
				}

				if (content.length == 4) {
					String material1 = content[0];
					String material = material1.toUpperCase();
					int amount = Integer.parseInt(content[1]);
					int data = Integer.parseInt(content[2]);
					if (content[3].contains(":")) {
						String[] enchantContent = content[3].split(",");
						ItemStack rewards = new ItemStack(Material.valueOf(material), amount, (short) data);
						ItemMeta rm = rewards.getItemMeta();
						for (String ench : enchantContent) {
							String[] enchants = ench.split(":");
							String enchant = enchants[0].toUpperCase();
							int level = Integer.parseInt(enchants[1]);
							Enchantment ce = Enchantment.getByName(enchant);
							rm.addEnchant(ce, level, true);
						}
						rewards.setItemMeta(rm);
						p.getInventory().addItem(rewards);
					} else {
						String name = content[3];

						ItemStack rewards = new ItemStack(Material.valueOf(material), amount, (short) data);
						ItemMeta rm = rewards.getItemMeta();
						// An extra reward can also be a crate, with its own id recorded in the
						// same way.
						if (name.contains("%CRATE%")) {
							String apk = "x;x;x;x;x;x";
							String[] app = apk.split(";");
							String ki = "";

							for (String a : app) {
								Random ran = new Random();
								int saf = ran.nextInt(1000);
								ki = ki + saf;
								a = a + ki;
							}

							List<String> crate = getConfig().getStringList("crate_id");
							crate.add(ki + ";" + p.getUniqueId().toString());
							getConfig().set("crate_id", crate);
							saveConfig();

							rm.setDisplayName(ChatColor.translateAlternateColorCodes('&', name).replace("%CRATE%", ki));
							rewards.setItemMeta(rm);
							p.getInventory().addItem(rewards);
						} else {
							rm.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
							rewards.setItemMeta(rm);
							p.getInventory().addItem(rewards);
						}
					}
				}
				if (content.length == 5) {
					String material1 = content[0];
					String material = material1.toUpperCase();
					int amount = Integer.parseInt(content[1]);
					int data = Integer.parseInt(content[2]);
					String name = content[4];
					String[] enchantContent = content[3].split(",");

					ItemStack rewards = new ItemStack(Material.valueOf(material), amount, (short) data);
					ItemMeta rm = rewards.getItemMeta();
					for (String ench : enchantContent) {
						String[] enchants = ench.split(":");
						String enchant = enchants[0].toUpperCase();
						int level = Integer.parseInt(enchants[1]);
						Enchantment ce = Enchantment.getByName(enchant);
						rm.addEnchant(ce, level, true);
					}

					if (name.contains("%CRATE%")) {
						String apk = "x;x;x;x;x;x";
						String[] app = apk.split(";");
						String ki = "";

						for (String a : app) {
							Random ran = new Random();
							int saf = ran.nextInt(1000);
							ki = ki + saf;
							a = a + ki;
						}

						List<String> crate = getConfig().getStringList("crate_id");
						crate.add(ki + ";" + p.getUniqueId().toString());
						getConfig().set("crate_id", crate);
						saveConfig();

						rm.setDisplayName(ChatColor.translateAlternateColorCodes('&', name).replace("%CRATE%", ki));
						rewards.setItemMeta(rm);
						p.getInventory().addItem(rewards);
					} else {
						rm.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
						rewards.setItemMeta(rm);
						p.getInventory().addItem(rewards);
					}

				}

			} else {
				// The roll failed: the message is broadcast and only the regular rewards are
				// given.
				getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', votemessage));

				List<String> items = getConfig().getConfigurationSection("rewards").getStringList("items");

				for (String item : items) {
					String[] content = item.split(";");
					if (content.length == 3) {
						String material1 = content[0];
						String material = material1.toUpperCase();
						int amount = Integer.parseInt(content[1]);
						int data = Integer.parseInt(content[2]);

						ItemStack rewards = new ItemStack(Material.valueOf(material), amount, (short) data);
						p.getInventory().addItem(rewards);
					}

					if (content.length == 4) {
						String material1 = content[0];
						String material = material1.toUpperCase();
						int amount = Integer.parseInt(content[1]);
						int data = Integer.parseInt(content[2]);
						if (content[3].contains(":")) {
							String[] enchantContent = content[3].split(",");
							ItemStack rewards = new ItemStack(Material.valueOf(material), amount, (short) data);
							ItemMeta rm = rewards.getItemMeta();
							for (String ench : enchantContent) {
								String[] enchants = ench.split(":");
								String enchant = enchants[0].toUpperCase();
								int level = Integer.parseInt(enchants[1]);
								Enchantment ce = Enchantment.getByName(enchant);
								rm.addEnchant(ce, level, true);
							}
							rewards.setItemMeta(rm);
							p.getInventory().addItem(rewards);
						} else {
							String name = content[3];

							ItemStack rewards = new ItemStack(Material.valueOf(material), amount, (short) data);
							ItemMeta rm = rewards.getItemMeta();

							if (name.contains("%CRATE%")) {
								String apk = "x;x;x;x;x;x";
								String[] app = apk.split(";");
								String ki = "";

								for (String a : app) {
									Random ran = new Random();
									int saf = ran.nextInt(1000);
									ki = ki + saf;
									a = a + ki;
								}

								List<String> crate = getConfig().getStringList("crate_id");
								crate.add(ki + ";" + p.getUniqueId().toString());
								getConfig().set("crate_id", crate);
								saveConfig();

								rm.setDisplayName(ChatColor.translateAlternateColorCodes('&', name).replace("%CRATE%", ki));
								rewards.setItemMeta(rm);
								p.getInventory().addItem(rewards);
							} else {
								rm.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
								rewards.setItemMeta(rm);
								p.getInventory().addItem(rewards);
							}

						}
					}
					if (content.length == 5) {
						String material1 = content[0];
						String material = material1.toUpperCase();
						int amount = Integer.parseInt(content[1]);
						int data = Integer.parseInt(content[2]);
						String name = content[4];
						String[] enchantContent = content[3].split(",");

						ItemStack rewards = new ItemStack(Material.valueOf(material), amount, (short) data);
						ItemMeta rm = rewards.getItemMeta();
						for (String ench : enchantContent) {
							String[] enchants = ench.split(":");
							String enchant = enchants[0].toUpperCase();
							int level = Integer.parseInt(enchants[1]);
							Enchantment ce = Enchantment.getByName(enchant);
							rm.addEnchant(ce, level, true);
						}
						if (name.contains("%CRATE%")) {
							String apk = "x;x;x;x;x;x";
							String[] app = apk.split(";");
							String ki = "";

							for (String a : app) {
								Random ran = new Random();
								int saf = ran.nextInt(1000);
								ki = ki + saf;
								a = a + ki;
							}

							List<String> crate = getConfig().getStringList("crate_id");
							crate.add(ki + ";" + p.getUniqueId().toString());
							getConfig().set("crate_id", crate);
							saveConfig();

							rm.setDisplayName(ChatColor.translateAlternateColorCodes('&', name).replace("%CRATE%", ki));
							rewards.setItemMeta(rm);
							p.getInventory().addItem(rewards);
						} else {
							rm.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
							rewards.setItemMeta(rm);
							p.getInventory().addItem(rewards);
						}

					}

				}
			}
		} else {
			// Chance disabled: broadcast and regular rewards only, parsed the same way as above.
			getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', votemessage));

			List<String> items = getConfig().getConfigurationSection("rewards").getStringList("items");

			for (String item : items) {
				String[] content = item.split(";");
				if (content.length == 3) {
					String material1 = content[0];
					String material = material1.toUpperCase();
					int amount = Integer.parseInt(content[1]);
					int data = Integer.parseInt(content[2]);

					ItemStack rewards = new ItemStack(Material.valueOf(material), amount, (short) data);
					p.getInventory().addItem(rewards);
				}

				if (content.length == 4) {
					String material1 = content[0];
					String material = material1.toUpperCase();
					int amount = Integer.parseInt(content[1]);
					int data = Integer.parseInt(content[2]);
					if (content[3].contains(":")) {
						String[] enchantContent = content[3].split(",");
						ItemStack rewards = new ItemStack(Material.valueOf(material), amount, (short) data);
						ItemMeta rm = rewards.getItemMeta();
						for (String ench : enchantContent) {
							String[] enchants = ench.split(":");
							String enchant = enchants[0].toUpperCase();
							int level = Integer.parseInt(enchants[1]);
							Enchantment ce = Enchantment.getByName(enchant);
							rm.addEnchant(ce, level, true);
						}
						rewards.setItemMeta(rm);
						p.getInventory().addItem(rewards);
					} else {
						String name = content[3];

						ItemStack rewards = new ItemStack(Material.valueOf(material), amount, (short) data);
						ItemMeta rm = rewards.getItemMeta();
						if (name.contains("%CRATE%")) {
							String apk = "x;x;x;x;x;x";
							String[] app = apk.split(";");
							String ki = "";

							for (String a : app) {
								Random ran = new Random();
								int saf = ran.nextInt(1000);
								ki = ki + saf;
								a = a + ki;
							}

							List<String> crate = getConfig().getStringList("crate_id");
							crate.add(ki + ";" + p.getUniqueId().toString());
							getConfig().set("crate_id", crate);
							saveConfig();

							rm.setDisplayName(ChatColor.translateAlternateColorCodes('&', name).replace("%CRATE%", ki));
							rewards.setItemMeta(rm);
							p.getInventory().addItem(rewards);
						} else {
							rm.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
							rewards.setItemMeta(rm);
							p.getInventory().addItem(rewards);
						}

					}
				}
				if (content.length == 5) {
					String material1 = content[0];
					String material = material1.toUpperCase();
					int amount = Integer.parseInt(content[1]);
					int data = Integer.parseInt(content[2]);
					String name = content[4];
					String[] enchantContent = content[3].split(",");

					ItemStack rewards = new ItemStack(Material.valueOf(material), amount, (short) data);
					ItemMeta rm = rewards.getItemMeta();
					for (String ench : enchantContent) {
						String[] enchants = ench.split(":");
						String enchant = enchants[0].toUpperCase();
						int level = Integer.parseInt(enchants[1]);
						Enchantment ce = Enchantment.getByName(enchant);
						rm.addEnchant(ce, level, true);
					}
					if (name.contains("%CRATE%")) {
						String apk = "x;x;x;x;x;x";
						String[] app = apk.split(";");
						String ki = "";

						for (String a : app) {
							Random ran = new Random();
							int saf = ran.nextInt(1000);
							ki = ki + saf;
							a = a + ki;
						}

						List<String> crate = getConfig().getStringList("crate_id");
						crate.add(ki + ";" + p.getUniqueId().toString());
						getConfig().set("crate_id", crate);
						saveConfig();

						rm.setDisplayName(ChatColor.translateAlternateColorCodes('&', name).replace("%CRATE%", ki));
						rewards.setItemMeta(rm);
						p.getInventory().addItem(rewards);
					} else {
						rm.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
						rewards.setItemMeta(rm);
						p.getInventory().addItem(rewards);
					}

				}

			}

		}

		// Each configured command runs as the console exactly as written; no placeholder is filled
		// in here.
		List<String> commands = getConfig().getConfigurationSection("voting").getStringList("commands");
		for (String command : commands) {
			getServer().dispatchCommand(getServer().getConsoleSender(), command);

		}

		// Update Sign
		int pvotes = getConfig().getConfigurationSection("votes").getInt(p.getName().toLowerCase());

		// Get Topvotes1 //
		int vo1 = getConfig().getConfigurationSection("top1").getInt("votes");
		// The cached top-three names and counts from before this vote; every comparison below uses
		// these values, not ones written during this call.
		String na1 = getConfig().getConfigurationSection("top1").getString("name");

		// Get Topvotes2 //
		int vo2 = getConfig().getConfigurationSection("top2").getInt("votes");
		String na2 = getConfig().getConfigurationSection("top2").getString("name");

		// Get Topvotes3 //
		int vo3 = getConfig().getConfigurationSection("top3").getInt("votes");

		// Sign positions are the ones saved when each [Votes] topN sign was written.
		int vx1 = getConfig().getConfigurationSection("signs.votes1").getInt("x");
		int vy1 = getConfig().getConfigurationSection("signs.votes1").getInt("y");
		int vz1 = getConfig().getConfigurationSection("signs.votes1").getInt("z");
		String vw1 = getConfig().getConfigurationSection("signs.votes1").getString("world");

		// The world is looked up by its stored name among the loaded worlds.
		World vws1 = Bukkit.getWorld(vw1);
		Location vl1 = new Location(vws1, vx1, vy1, vz1);
		Block vb1 = vl1.getBlock();

		int vx2 = getConfig().getConfigurationSection("signs.votes2").getInt("x");
		int vy2 = getConfig().getConfigurationSection("signs.votes2").getInt("y");
		int vz2 = getConfig().getConfigurationSection("signs.votes2").getInt("z");
		String vw2 = getConfig().getConfigurationSection("signs.votes2").getString("world");

		World vws2 = Bukkit.getWorld(vw2);
		Location vl2 = new Location(vws2, vx2, vy2, vz2);
		Block vb2 = vl2.getBlock();

		int vx3 = getConfig().getConfigurationSection("signs.votes3").getInt("x");
		int vy3 = getConfig().getConfigurationSection("signs.votes3").getInt("y");
		int vz3 = getConfig().getConfigurationSection("signs.votes3").getInt("z");
		String vw3 = getConfig().getConfigurationSection("signs.votes3").getString("world");

		World vws3 = Bukkit.getWorld(vw3);
		Location vl3 = new Location(vws3, vx3, vy3, vz3);
		Block vb3 = vl3.getBlock();

		// The ranking is only updated while all three saved positions still hold signs, so the
		// top1..top3 keys change only together with the signs.
		if (vb1.getType().equals(Material.SIGN_POST) || vb1.getType().equals(Material.WALL_SIGN)) {
			if (vb2.getType().equals(Material.SIGN_POST) || vb2.getType().equals(Material.WALL_SIGN)) {
				if (vb3.getType().equals(Material.SIGN_POST) || vb3.getType().equals(Material.WALL_SIGN)) {
					Sign status1 = (Sign) vb1.getState();
					Sign status2 = (Sign) vb2.getState();
					Sign status3 = (Sign) vb3.getState();

					// The voter passes the leader and is not the leader. Example: top1 alice 10,
					// top2 bob 8, top3 cara 5, and dan reaches 11: top3 becomes bob 8, top2 alice
					// 10 and top1 dan 11.
					if (pvotes > vo1 && !na1.equals(playerName.toLowerCase())) {
						// Top3 //
						if (!na2.equals(playerName.toLowerCase())) {
							getConfig().set("top3.name", na2);
							getConfig().set("top3.votes", vo2);
							status3.setLine(1, ChatColor.translateAlternateColorCodes('&', "&b" + na2));
							status3.setLine(2, ChatColor.translateAlternateColorCodes('&', "&d" + vo2 + " votes"));
							// update(true) forces the new lines onto the block.
							status3.update(true);
						}

						// Top2 //
						getConfig().set("top2.name", na1);
						getConfig().set("top2.votes", vo1);
						// This save also stores the top3 values set above.
						saveConfig();

						// Top1 //
						getConfig().set("top1.name", playerName.toLowerCase());
						getConfig().set("top1.votes", pvotes);
						saveConfig();

						// Status1
						status1.setLine(1, ChatColor.translateAlternateColorCodes('&', "&b" + playerName.toLowerCase()));
						status1.setLine(2, ChatColor.translateAlternateColorCodes('&', "&d" + pvotes + " votes"));
						status1.update(true);

						// Status2
						status2.setLine(1, ChatColor.translateAlternateColorCodes('&', "&b" + na1));
						status2.setLine(2, ChatColor.translateAlternateColorCodes('&', "&d" + vo1 + " votes"));
						status2.update(true);

					} else if (pvotes > vo1 && na1.equals(playerName.toLowerCase())) {
						// Top1 //
						getConfig().set("top1.name", playerName.toLowerCase());
						getConfig().set("top1.votes", pvotes);
						saveConfig();

						status1.setLine(1, ChatColor.translateAlternateColorCodes('&', "&b" + playerName.toLowerCase()));
						status1.setLine(2, ChatColor.translateAlternateColorCodes('&', "&d" + pvotes + " votes"));
						status1.update(true);

					}

					// The voter passes second place but not the leader. Example: top1 10, top2 bob
					// 8, top3 cara 5, and cara reaches 9: top3 becomes bob 8 and top2 becomes cara
					// 9.
					if (pvotes <= vo1 && pvotes > vo2 && !na2.equals(playerName.toLowerCase())) {
						// Top3//
						getConfig().set("top3.name", na2);
						getConfig().set("top3.votes", vo2);
						saveConfig();

						// Top2 //
						getConfig().set("top2.name", playerName.toLowerCase());
						getConfig().set("top2.votes", pvotes);
						saveConfig();

						// Status2 //
						status2.setLine(1, ChatColor.translateAlternateColorCodes('&', "&b" + playerName.toLowerCase()));
						status2.setLine(2, ChatColor.translateAlternateColorCodes('&', "&d" + pvotes + " votes"));
						status2.update(true);

						// Status3
						status3.setLine(1, ChatColor.translateAlternateColorCodes('&', "&b" + na2));
						status3.setLine(2, ChatColor.translateAlternateColorCodes('&', "&d" + vo2 + " votes"));
						status3.update(true);
					} else if (pvotes <= vo1 && pvotes > vo2 && na2.equals(playerName.toLowerCase())) {
						// Top2 //
						getConfig().set("top2.name", playerName.toLowerCase());
						getConfig().set("top2.votes", pvotes);
						saveConfig();

						status2.setLine(1, ChatColor.translateAlternateColorCodes('&', "&b" + playerName.toLowerCase()));
						status2.setLine(2, ChatColor.translateAlternateColorCodes('&', "&d" + pvotes + " votes"));
						status2.update(true);

					}

					// The voter passes third place but not second, for example erin reaching 6
					// while top2 is 8 and top3 is 5; this check has no name test, so third place
					// is simply set to the voter.
					if (pvotes <= vo2 && pvotes > vo3) {
						// Top3 //
						getConfig().set("top3.name", playerName.toLowerCase());
						getConfig().set("top3.votes", pvotes);
						saveConfig();

						// Status3 //
						status3.setLine(1, ChatColor.translateAlternateColorCodes('&', "&b" + playerName.toLowerCase()));
						status3.setLine(2, ChatColor.translateAlternateColorCodes('&', "&d" + pvotes + " votes"));
						status3.update(true);

					}

				}

			}

		}
		// Update Sign End//
	}

	// Create Signs //
	@EventHandler
	public void onSignChange(SignChangeEvent e) {

		// A sign reading "[Votes]" and "top1" is turned into the first-place sign, and its block
		// position is saved for the vote handler.
		if (e.getLine(0).equals("[Votes]") && e.getLine(1).equals("top1")) {
			String top1 = getConfig().getConfigurationSection("top1").getString("name");
			int votes1 = getConfig().getConfigurationSection("top1").getInt("votes");

			e.setLine(0, ChatColor.translateAlternateColorCodes('&', "&4&lTop 1:"));
			e.setLine(1, ChatColor.translateAlternateColorCodes('&', "&b" + top1));
			e.setLine(2, ChatColor.translateAlternateColorCodes('&', "&d" + votes1 + " votes"));

			// Lokation //
			int x = e.getBlock().getLocation().getBlockX();
			int y = e.getBlock().getLocation().getBlockY();
			int z = e.getBlock().getLocation().getBlockZ();

			String wo = e.getBlock().getLocation().getWorld().getName();

			// Only one position is kept per rank, so writing a new top1 sign replaces the stored
			// position of the old one.
			getConfig().set("signs.votes1.x", x);
			getConfig().set("signs.votes1.y", y);
			getConfig().set("signs.votes1.z", z);
			getConfig().set("signs.votes1.world", wo);
			saveConfig();

		}
		// Same as the top1 case, for second place and the signs.votes2 position.
		if (e.getLine(0).equals("[Votes]") && e.getLine(1).equals("top2")) {
			String top2 = getConfig().getConfigurationSection("top2").getString("name");
			int votes2 = getConfig().getConfigurationSection("top2").getInt("votes");

			e.setLine(0, ChatColor.translateAlternateColorCodes('&', "&c&lTop 2:"));
			e.setLine(1, ChatColor.translateAlternateColorCodes('&', "&b" + top2));
			e.setLine(2, ChatColor.translateAlternateColorCodes('&', "&d" + votes2 + " votes"));

			// Lokation //
			int x = e.getBlock().getLocation().getBlockX();
			int y = e.getBlock().getLocation().getBlockY();
			int z = e.getBlock().getLocation().getBlockZ();

			String wo = e.getBlock().getLocation().getWorld().getName();

			getConfig().set("signs.votes2.x", x);
			getConfig().set("signs.votes2.y", y);
			getConfig().set("signs.votes2.z", z);
			getConfig().set("signs.votes2.world", wo);
			saveConfig();

		}
		// Same as the top1 case, for third place and the signs.votes3 position.
		if (e.getLine(0).equals("[Votes]") && e.getLine(1).equals("top3")) {
			String top3 = getConfig().getConfigurationSection("top3").getString("name");
			int votes3 = getConfig().getConfigurationSection("top3").getInt("votes");

			e.setLine(0, ChatColor.translateAlternateColorCodes('&', "&e&lTop 3:"));
			e.setLine(1, ChatColor.translateAlternateColorCodes('&', "&b" + top3));
			e.setLine(2, ChatColor.translateAlternateColorCodes('&', "&d" + votes3 + " votes"));

			// Lokation //
			int x = e.getBlock().getLocation().getBlockX();
			int y = e.getBlock().getLocation().getBlockY();
			int z = e.getBlock().getLocation().getBlockZ();

			String wo = e.getBlock().getLocation().getWorld().getName();

			getConfig().set("signs.votes3.x", x);
			getConfig().set("signs.votes3.y", y);
			getConfig().set("signs.votes3.z", z);
			getConfig().set("signs.votes3.world", wo);
			saveConfig();

		}

		// The rank branches have already replaced the first line with coloured text, so this only
		// matches a "[Votes]" sign whose second line is not a rank; it becomes a decorative title
		// sign with no saved position.
		if (e.getLine(0).equals("[Votes]")) {
			e.setLine(0, ChatColor.translateAlternateColorCodes('&', "&d----------"));
			e.setLine(1, ChatColor.translateAlternateColorCodes('&', "&5&kkk&b&lTop Voters&5&kkk"));
			e.setLine(2, ChatColor.translateAlternateColorCodes('&', "&d----------"));
		}
	}

	// onBlockPlace //
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent e) {
		// Placing an ender chest whose name matches a crate id owned by the placer opens the crate
		// instead of placing the block.
		Player p = e.getPlayer();
		ItemStack place = e.getItemInHand();
		// The held item's display name is compared with the stored ids; an item without a name
		// gives null and matches none of them.
		String name = place.getItemMeta().getDisplayName();
		List<String> crates = getConfig().getStringList("crate_id");

		// Only ender chests are checked, so a crate reward must use that material for it to be
		// opened.
		if (place.getType().equals(Material.ENDER_CHEST)) {
			for (String crate : crates) {
				// Each entry is "id;uuid", as written by the vote and crate reward code.
				String[] args = crate.split(";");
				String display = args[0];
				String uuid = args[1];

				// Both the id and the owner's UUID must match, so a crate only opens for the
				// player it was given to.
				if (!display.equals(name)) {
					continue;
				} else if (!p.getUniqueId().toString().equals(uuid)) {
					continue;
				} else {
					// The placement is cancelled so no block appears, and the held crate is taken
					// from the inventory.
					e.setCancelled(true);
					p.getInventory().removeItem(p.getItemInHand());
					// The matched entry is kept so it can be removed from crate_id once the loop
					// ends.
					openedCrates.put(p.getUniqueId(), crate);

					World world = p.getLocation().getWorld();
					// A firework with one red effect and power 1 is spawned where the block would
					// have gone.
					Firework firework = (Firework) world.spawnEntity(e.getBlock().getLocation(), EntityType.FIREWORK);
					FireworkMeta fwm = firework.getFireworkMeta();
					FireworkEffect.Builder builder = FireworkEffect.builder();
					builder.withColor(Color.RED);
					fwm.addEffect(builder.build());
					fwm.setPower(1);
					firework.setFireworkMeta(fwm);

					// The open message comes from crate_open_message with %NAME% set to the
					// placer.
					String message = getConfig().getString("crate_open_message");
					getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', message.replace("%NAME%", p.getName())));

					// Each crate_rewards entry is parsed with the same field rules as the vote
					// rewards; a name with %CRATE% here gives a new crate with its own id.
					List<String> citems = getConfig().getStringList("crate_rewards");
					for (String citem : citems) {
						String[] content1 = citem.split(";");
						if (content1.length == 3) {
							String material1 = content1[0];
							String material = material1.toUpperCase();
							int amount = Integer.parseInt(content1[1]);
							int data = Integer.parseInt(content1[2]);

							ItemStack rewards = new ItemStack(Material.valueOf(material), amount, (short) data);

							p.getInventory().addItem(rewards);

						}
						if (content1.length == 4) {
							String material1 = content1[0];
							String material = material1.toUpperCase();
							int amount = Integer.parseInt(content1[1]);
							int data = Integer.parseInt(content1[2]);
							if (content1[3].contains(":")) {
								String[] enchantContent = content1[3].split(",");
								ItemStack rewards = new ItemStack(Material.valueOf(material), amount, (short) data);
								ItemMeta rm = rewards.getItemMeta();
								for (String ench : enchantContent) {
									String[] enchants = ench.split(":");
									String enchant = enchants[0].toUpperCase();
									int level = Integer.parseInt(enchants[1]);
									Enchantment ce = Enchantment.getByName(enchant);
									rm.addEnchant(ce, level, true);
								}
								rewards.setItemMeta(rm);
								p.getInventory().addItem(rewards);
							} else {
								String name1 = content1[3];

								ItemStack rewards = new ItemStack(Material.valueOf(material), amount, (short) data);
								ItemMeta rm = rewards.getItemMeta();
								if (name1.contains("%CRATE%")) {
									// The id is built the same way as for vote rewards: six draws
									// of 0 to 999 joined as text.
									String apk = "x;x;x;x;x;x";
									String[] app = apk.split(";");
									String ki = "";

									for (String a : app) {
										Random ran = new Random();
										int saf = ran.nextInt(1000);
										ki = ki + saf;
										a = a + ki;
									}

									// The list is read again here, so ids added during this loop
									// are kept.
									List<String> crate1 = getConfig().getStringList("crate_id");
									crate1.add(ki + ";" + p.getUniqueId().toString());
									getConfig().set("crate_id", crate1);
									saveConfig();

									rm.setDisplayName(ChatColor.translateAlternateColorCodes('&', name1).replace("%CRATE%", ki));
									rewards.setItemMeta(rm);
									p.getInventory().addItem(rewards);
								} else {
									rm.setDisplayName(ChatColor.translateAlternateColorCodes('&', name1));
									rewards.setItemMeta(rm);
									p.getInventory().addItem(rewards);
								}

							}
						}
						if (content1.length == 5) {
							String material1 = content1[0];
							String material = material1.toUpperCase();
							int amount = Integer.parseInt(content1[1]);
							int data = Integer.parseInt(content1[2]);
							String name1 = content1[4];
							String[] enchantContent = content1[3].split(",");

							ItemStack rewards = new ItemStack(Material.valueOf(material), amount, (short) data);
							ItemMeta rm = rewards.getItemMeta();
							for (String ench : enchantContent) {
								String[] enchants = ench.split(":");
								String enchant = enchants[0].toUpperCase();
								int level = Integer.parseInt(enchants[1]);
								Enchantment ce = Enchantment.getByName(enchant);
								rm.addEnchant(ce, level, true);
							}

							if (name1.contains("%CRATE%")) {
								String apk = "x;x;x;x;x;x";
								String[] app = apk.split(";");
								String ki = "";

								for (String a : app) {
									Random ran = new Random();
									int saf = ran.nextInt(1000);
									ki = ki + saf;
									a = a + ki;
								}

								List<String> crate1 = getConfig().getStringList("crate_id");
								crate1.add(ki + ";" + p.getUniqueId().toString());
								getConfig().set("crate_id", crate1);
								saveConfig();

								rm.setDisplayName(ChatColor.translateAlternateColorCodes('&', name1).replace("%CRATE%", ki));
								rewards.setItemMeta(rm);
								p.getInventory().addItem(rewards);
							} else {
								rm.setDisplayName(ChatColor.translateAlternateColorCodes('&', name1));
								rewards.setItemMeta(rm);
								p.getInventory().addItem(rewards);
							}

						}

					}

				}
			}

			// crate_id is read again because crate rewards given above may have added new ids; the
			// opened entry is removed from this fresh list so those new ids stay. remove drops the
			// first equal entry and does nothing if no crate matched.
			crates = getConfig().getStringList("crate_id");
			crates.remove(openedCrates.get(p.getUniqueId()));
			getConfig().set("crate_id", crates);
			saveConfig();

			// The per-player entry is dropped so the next placement starts with no matched crate.
			openedCrates.remove(p.getUniqueId());
		}

	}
}
