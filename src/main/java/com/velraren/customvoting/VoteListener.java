/*
 * Handles the plugin's Bukkit events: incoming Votifier votes are passed straight to API, and the
 * other handlers run in-game setup and vote features. Settings menus are chest inventories told
 * apart by title, and buttons are told apart by comparing the clicked item with freshly crafted
 * stacks. A button opens another menu, flips a config value, or records a pending edit in
 * pendingEdits, which the chat handler later uses to store the typed text. Reward lists are edited
 * as item inventories and written back to the rewards file on close. The vote party tool is used
 * in order (drop point, then up to five chests, then three firework points), and signs, crates and
 * joins share the same config and votes files through the plugin.
 */
package com.velraren.customvoting;

import com.vexsoftware.votifier.model.Vote;
import com.vexsoftware.votifier.model.VotifierEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Keeps no state besides pendingEdits and its two collaborators. Every handler rereads the
 * plugin's config and reward files on each event, so a value set by one handler is seen by the
 * next event.
 */
public class VoteListener implements Listener {
    /**
     * Maps a player's UUID to the setting they will type next in chat: message, motd, extra,
     * header, link1 to link4, or sound. onClick puts an entry, and onPlayerChat reads it and
     * removes it once the edit is stored or the player types cancel. A concurrent map is used
     * because onPlayerChat first checks it on the asynchronous chat thread, while clicks write it
     * on the main thread. Clicking a second button replaces the key.
     */
    Map<UUID, String> pendingEdits = new ConcurrentHashMap<UUID, String>();
    private API api;
    /**
     * Source of the config, rewards and votes files, and the owner passed when scheduling tasks.
     */
    private Main plugin;

    /**
     * Stores both references as given; every handler dereferences them without a null check.
     */
    public VoteListener(Main plugin, API api) {
        this.plugin = plugin;
        this.api = api;
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onVotifierEvent(VotifierEvent event) {
        // All handling of the vote happens in API.forwardVote; this listener does nothing else
        // with it.
        Vote vote = event.getVote();
        api.forwardVote(vote);
    }

    /**
     * Reports whether the whole text parses as a base-10 int. For example, 42 and -7 give true,
     * while 4.5, an empty string, 12abc and 3000000000 (beyond int range) give false. Used by the
     * extra-reward chance input before the value is parsed again.
     */
    public boolean isInt(String text) {
        try {
            // Only whether this throws matters; the parsed value is discarded.
            Integer.parseInt(text);

            /* the String is a int */
            return true;

        } catch (NumberFormatException nfe) {
            return false;

            /* the String isn't a int */
        }
    }


    /** Called when the player interacts.
     * Used by the VoteParty tools to select the drop point, the chests and the firework points.
     */
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Both setup tools are rebuilt on every interaction and compared with the held item by
        // equals. The held stack must therefore match exactly in material, amount of one, the
        // craftItem arguments and display name; a stack of two tools would not be recognised.
        Player player = event.getPlayer();
        ItemStack wand = api.craftItem(Material.DIAMOND_AXE, 1, 0, ChatColor.LIGHT_PURPLE + "VoteParty Tool");
        // The firework-point tool is handed to the player by this method once the fifth chest is
        // chosen.
        ItemStack fwand = api.craftItem(Material.FIREWORK, 1, 0, ChatColor.RED + "VoteParty Tool");
        Action action = event.getAction();

        //----------------------------------//
        //---Set Firework Drop Locations----//
        //----------------------------------//

        if (player.getItemInHand().equals(fwand)) {
            // Firework points come from left clicks only. Each click fills the next key, f1, f2 or
            // f3, under voteparty.firework, chosen by counting the keys already there.
            if (action == Action.LEFT_CLICK_BLOCK) {
                // Cancelling stops the left click from starting to break the clicked block.
                event.setCancelled(true);
                Block b = event.getClickedBlock();

                // With no firework subsection yet, this click becomes point 1.
                if (!plugin.getConfig().getConfigurationSection("voteparty").contains("firework")) {
                    int x = b.getX();
                    // The stored height is one above the clicked block, so the point is the space
                    // on top of it. Clicking a block at y 64 stores 64 + 1 = 65.
                    int y = b.getY() + 1;
                    int z = b.getZ();
                    String w = b.getWorld().getName();

                    plugin.getConfig().set("voteparty.firework.f1.x", x);
                    plugin.getConfig().set("voteparty.firework.f1.y", y);
                    plugin.getConfig().set("voteparty.firework.f1.z", z);
                    plugin.getConfig().set("voteparty.firework.f1.w", w);
                    plugin.saveConfig();

                    player.sendMessage(ChatColor.GREEN + "Selected firework point " + ChatColor.GRAY + "1" + ChatColor.GREEN + ".");

                    return;
                } else {
                    // getKeys(false) counts only the direct children (f1, f2, ...), not their x,
                    // y, z and w values.
                    Set<String> set = plugin.getConfig().getConfigurationSection("voteparty.firework").getKeys(false);

                    // One existing key means f1 is set, so this click stores f2.
                    if (set.size() == 1) {
                        int x = b.getX();
                        int y = b.getY() + 1;
                        int z = b.getZ();
                        String w = b.getWorld().getName();

                        plugin.getConfig().set("voteparty.firework.f2.x", x);
                        plugin.getConfig().set("voteparty.firework.f2.y", y);
                        plugin.getConfig().set("voteparty.firework.f2.z", z);
                        plugin.getConfig().set("voteparty.firework.f2.w", w);
                        plugin.saveConfig();

                        player.sendMessage(ChatColor.GREEN + "Selected firework point " + ChatColor.GRAY + "2" + ChatColor.GREEN + ".");

                        return;
                    }

                    // Two keys means this click stores the third and last point. With three keys
                    // already present, nothing below matches and the click only stays cancelled.
                    if (set.size() == 2) {
                        int x = b.getX();
                        int y = b.getY() + 1;
                        int z = b.getZ();
                        String w = b.getWorld().getName();

                        plugin.getConfig().set("voteparty.firework.f3.x", x);
                        plugin.getConfig().set("voteparty.firework.f3.y", y);
                        plugin.getConfig().set("voteparty.firework.f3.z", z);
                        plugin.getConfig().set("voteparty.firework.f3.w", w);
                        plugin.saveConfig();

                        player.sendMessage(ChatColor.GREEN + "Selected firework point " + ChatColor.GRAY + "3" + ChatColor.GREEN + ".");
                        // Clearing the hand ends setup: the tool is no longer held, so later
                        // clicks reach neither branch.
                        player.setItemInHand(new ItemStack(Material.AIR));
                        player.sendMessage("");
                        player.sendMessage(ChatColor.GREEN + "VoteParty has been setup.");
                    }
                }
            }
        }

        //---------------------------------//
        //------------Chest Points---------//
        //---------------------------------//
        if (player.getItemInHand().equals(wand)) {

            //-----Activate Tool-----//
            if (action == Action.LEFT_CLICK_BLOCK) {
                // A left click with the drop-point tool records the drop point once. If
                // voteparty.drop already exists the click does nothing here, and the tool is used
                // for choosing chests with right clicks.
                Block b = event.getClickedBlock();

                if (!plugin.getConfig().getConfigurationSection("voteparty").contains("drop")) {
                    int x = b.getX();
                    // Unlike firework points, the drop point keeps the clicked block's own height.
                    int y = b.getY();
                    int z = b.getZ();
                    String w = b.getWorld().getName();

                    plugin.getConfig().set("voteparty.drop.d1.x", x);
                    plugin.getConfig().set("voteparty.drop.d1.y", y);
                    plugin.getConfig().set("voteparty.drop.d1.z", z);
                    plugin.getConfig().set("voteparty.drop.d1.w", w);
                    plugin.saveConfig();

                    player.sendMessage(ChatColor.GREEN + "Selected drop point " + ChatColor.GRAY + "1" + ChatColor.GREEN + ".");
                    player.sendMessage("");
                    player.sendMessage(ChatColor.GREEN + "Right click the chests you want to be used.");
                }
            } else

                //-----Setting of Chests------//
                if (action == Action.RIGHT_CLICK_BLOCK) {
                    // Cancelling keeps the clicked chest from opening while it is being selected.
                    event.setCancelled(true);
                    Block b = event.getClickedBlock();

                    // Only chest blocks count; right clicks on other blocks are cancelled and
                    // ignored.
                    if (b.getType() == Material.CHEST) {
                        // Chests can only be chosen after the drop point exists, which enforces
                        // the order drop point first, then chests.
                        if (plugin.getConfig().getConfigurationSection("voteparty").contains("drop")) {
                            // When no chests section exists yet, the click falls to the else
                            // branch and becomes c1. Otherwise the number of existing keys picks
                            // the next key.
                            if (plugin.getConfig().getConfigurationSection("voteparty").contains("chests")) {
                                // Counting keys picks the next name: with c1, c2 and c3 stored the
                                // size is 3, so the click writes c4.
                                Set<String> set = plugin.getConfig().getConfigurationSection("voteparty.chests").getKeys(false);

                                // With only c1 stored, a chest not already used becomes c2.
                                if (set.size() == 1) {
                                    // API.chestIsUsed rejects a chest stored before. Nothing is
                                    // written and the count stays the same, so the next valid
                                    // chest still fills this key.
                                    if (!api.chestIsUsed(b)) {
                                        int x = b.getX();
                                        int y = b.getY();
                                        int z = b.getZ();
                                        String w = b.getWorld().getName();

                                        plugin.getConfig().set("voteparty.chests.c2.x", x);
                                        plugin.getConfig().set("voteparty.chests.c2.y", y);
                                        plugin.getConfig().set("voteparty.chests.c2.z", z);
                                        plugin.getConfig().set("voteparty.chests.c2.w", w);
                                        plugin.saveConfig();

                                        player.sendMessage(ChatColor.GREEN + "Selected chest " + ChatColor.GRAY + "2" + ChatColor.GREEN + ".");
                                        return;
                                    } else {
                                        player.sendMessage(ChatColor.RED + "That chest was selected already.");
                                    }
                                } else if (set.size() == 2) {
                                    // Same duplicate check before storing c3.
                                    if (api.chestIsUsed(b)) {
                                        player.sendMessage(ChatColor.RED + "That chest was selected already.");
                                    } else {
                                        int x = b.getX();
                                        int y = b.getY();
                                        int z = b.getZ();
                                        String w = b.getWorld().getName();

                                        plugin.getConfig().set("voteparty.chests.c3.x", x);
                                        plugin.getConfig().set("voteparty.chests.c3.y", y);
                                        plugin.getConfig().set("voteparty.chests.c3.z", z);
                                        plugin.getConfig().set("voteparty.chests.c3.w", w);
                                        plugin.saveConfig();

                                        player.sendMessage(ChatColor.GREEN + "Selected chest " + ChatColor.GRAY + "3" + ChatColor.GREEN + ".");
                                        return;
                                    }

                                } else if (set.size() == 3) {
                                    if (api.chestIsUsed(b)) {
                                        player.sendMessage(ChatColor.RED + "That chest was selected already.");
                                    } else {
                                        int x = b.getX();
                                        int y = b.getY();
                                        int z = b.getZ();
                                        String w = b.getWorld().getName();

                                        plugin.getConfig().set("voteparty.chests.c4.x", x);
                                        plugin.getConfig().set("voteparty.chests.c4.y", y);
                                        plugin.getConfig().set("voteparty.chests.c4.z", z);
                                        plugin.getConfig().set("voteparty.chests.c4.w", w);
                                        plugin.saveConfig();

                                        player.sendMessage(ChatColor.GREEN + "Selected chest " + ChatColor.GRAY + "4" + ChatColor.GREEN + ".");
                                        return;
                                    }

                                } else if (set.size() == 4) {
                                    //DONE SETTING CHESTS. NOW SELECT FIREWORKS
                                    if (api.chestIsUsed(b)) {
                                        player.sendMessage(ChatColor.RED + "That chest was selected already.");
                                    } else {
                                        int x = b.getX();
                                        int y = b.getY();
                                        int z = b.getZ();
                                        String w = b.getWorld().getName();

                                        // The fifth chest is the last one. With five keys already
                                        // stored no branch matches, and further right clicks on
                                        // chests do nothing.
                                        plugin.getConfig().set("voteparty.chests.c5.x", x);
                                        plugin.getConfig().set("voteparty.chests.c5.y", y);
                                        plugin.getConfig().set("voteparty.chests.c5.z", z);
                                        plugin.getConfig().set("voteparty.chests.c5.w", w);
                                        plugin.saveConfig();

                                        player.sendMessage(ChatColor.GREEN + "Selected chest " + ChatColor.GRAY + "5" + ChatColor.GREEN + ".");
                                        // The drop-point tool in hand is swapped for the
                                        // firework-point tool, so the next click goes to the
                                        // firework branch above.
                                        player.setItemInHand(fwand);
                                        player.sendMessage("");
                                        player.sendMessage(ChatColor.GRAY + "Right or left click blocks to use as");
                                        player.sendMessage(ChatColor.GRAY + "firework launch location.");
                                        return;
                                    }

                                }
                            } else {
                                // First chest: no earlier chest exists, so there is no duplicate
                                // check.
                                int x = b.getX();
                                int y = b.getY();
                                int z = b.getZ();
                                String w = b.getWorld().getName();

                                plugin.getConfig().set("voteparty.chests.c1.x", x);
                                plugin.getConfig().set("voteparty.chests.c1.y", y);
                                plugin.getConfig().set("voteparty.chests.c1.z", z);
                                plugin.getConfig().set("voteparty.chests.c1.w", w);
                                plugin.saveConfig();

                                player.sendMessage(ChatColor.GREEN + "Selected chest " + ChatColor.GRAY + "1" + ChatColor.GREEN + ".");
                            }
                        }
                    }
                }
        }
    }

    /** Is called when a player executes a command.
     * Used for alternative vote commands.
     * Used by vote command
     */
    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent event) {
        // Lets a configured command name act like the vote command. The raw command text is
        // intercepted before any command lookup and answered from the voting section of the
        // config.
        Player player = event.getPlayer();
        // Splitting on spaces keeps the command word, with its leading slash, in the first
        // element; arguments are ignored.
        String[] cmd = event.getMessage().split(" ");

        // Nothing happens unless vote_command.use_alternative is true.
        if (plugin.getConfig().getConfigurationSection("vote_command").getBoolean("use_alternative")) {
            String newCommand = plugin.getConfig().getConfigurationSection("vote_command").getString("alternative_command");

            // Every slash is removed and the rest is compared case-sensitively. With
            // alternative_command set to votes, /votes matches, while /Votes and /votes2 do not.
            if (cmd[0].replace("/", "").equals(newCommand)) {
                // Cancelling keeps the server from also trying to run the typed command.
                event.setCancelled(true);

                // The header and eight prefix/link pairs are read on every use, so edits made
                // through the menus and chat show up on the next command.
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

                // & followed by a code is turned into the colour character, so a value like &aVote
                // here: shows in green.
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

                // Output is the header, a blank line, then each prefix directly followed by its
                // link, one pair per line, for all eight pairs in order.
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

                // The sound name may be stored in any case; it is uppercased before being looked
                // up as a Sound constant.
                String sounds = plugin.getConfig().getConfigurationSection("voting").getString("soundeffect");

                // Playing depends on the switch read by API.doSound; the listing above is sent
                // either way.
                if (api.doSound()) {
                    try {
                        // Volume 2 and pitch 1. Sound.valueOf throws for a name that is not a
                        // constant of the running server's Sound enum, and a null name fails as
                        // well; both are caught below.
                        player.playSound(player.getLocation(), Sound.valueOf(sounds.toUpperCase()), 2, 1);
                    } catch (Exception e) {
                        // A failure stops nothing else. The player only gets help text naming the
                        // config entry to fix.
                        player.sendMessage(ChatColor.RED + "[CustomVoting] ERROR: Invalid sound effect.");
                        player.sendMessage(ChatColor.RED + "Edit the config at: voting > soundeffect");
                        player.sendMessage(ChatColor.RED + "If you do not know the soundeffects for " + api.getVersion() + ":");
                        // The text from API.getVersion picks which reference to point to. Any
                        // version not matched by these substrings gets the outdated notice
                        // instead.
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
            }
        }
    }

    //THINGS HAPPENING IN INVENTORIES
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // Drives every settings menu. Menus are told apart by inventory title, and buttons by
        // equality with newly crafted items. The material, third argument and name passed to
        // craftItem here must match the ones used where each menu is built, or clicks stop being
        // recognised. Each title is checked in turn, independent of the others.
        Player player = (Player) event.getWhoClicked();
        // getInventory gives the top inventory of the open view, so the title test passes even
        // when the click lands in the player's own inventory below it.
        Inventory inv = event.getInventory();
        // Null when the click lands outside any slot. Each menu section below that returns early
        // cancels the click before comparing items.
        ItemStack item = event.getCurrentItem();

        // Vote Settings is the nine-slot main menu, rebuilt the same way by each Back button
        // further down.
        if (inv.getName().equals("Vote Settings")) {
            // Filler pads the unused slots of every menu; a click on it is only cancelled.
            ItemStack filler = api.craftItem(Material.IRON_FENCE, 1, 0, ChatColor.GRAY + "-");

            /* Vote Settings GUI */
            ItemStack voteCommandButton = api.craftItem(Material.COMMAND, 1, 0, ChatColor.RED + "Vote Command");
            ItemStack rewardsButton = api.craftItem(Material.DIAMOND, 1, 0, ChatColor.AQUA + "Rewards");
            ItemStack messagesButton = api.craftItem(Material.SIGN, 1, 0, ChatColor.YELLOW + "Messages");
            ItemStack motdButton = api.craftItem(Material.STAINED_GLASS, 1, 10, ChatColor.GRAY + "MOTD");
            ItemStack otherSettingsButton = api.craftItem(Material.LEVER, 1, 0, ChatColor.GREEN + "Other Settings");

            // Clicks outside a slot are cancelled and nothing else happens.
            if (item == null) {
                event.setCancelled(true);
                return;
            }

            /* Transform to Other Settings GUI */
            if (item.equals(otherSettingsButton)) {
                // A button click plays API's click sound and cancels the click so the button is
                // not picked up, then builds and opens the next menu.
                api.playSound(player);
                event.setCancelled(true);

                // Each setting has two look-alikes, differing in the third craftItem argument (5
                // or 14) for commands, and chest or ender chest for extra rewards. The one placed
                // shows the current state and also decides which toggle branch handles the next
                // click.
                ItemStack voteCommandsOn = api.craftItem(Material.STAINED_GLASS, 1, 5, ChatColor.GREEN + "Vote Commands");
                ItemStack voteCommandsOff = api.craftItem(Material.STAINED_GLASS, 1, 14, ChatColor.RED + "Vote Commands");
                ItemStack extraRewardsFalse = api.craftItem(Material.CHEST, 1, 0, ChatColor.RED + "Extra Rewards - false");
                ItemStack extraRewardsTrue = api.craftItem(Material.ENDER_CHEST, 1, 0, ChatColor.GREEN + "Extra Rewards - true");
                ItemStack extraRewardChance = api.craftItem(Material.RED_ROSE, 1, 1, ChatColor.AQUA + "Extra Reward Chance");
                ItemStack back = api.craftItem(Material.COMPASS, 1, 0, ChatColor.RED + "Back");

                // Eighteen slots in two rows: settings at slots 2, 4 and 6 of the first row, and
                // Back centred in the second row at slot 13.
                Inventory otherSettings = Bukkit.createInventory(null, 18, "Other Settings");

                otherSettings.setItem(0, filler);
                otherSettings.setItem(1, filler);
                // API.doCommands and API.checkSettings give the current state at the moment the
                // menu opens.
                if (api.doCommands()) {
                    otherSettings.setItem(2, voteCommandsOn);
                } else {
                    otherSettings.setItem(2, voteCommandsOff);
                }
                otherSettings.setItem(3, filler);
                if (api.checkSettings()) {
                    otherSettings.setItem(4, extraRewardsTrue);
                } else {
                    otherSettings.setItem(4, extraRewardsFalse);
                }
                otherSettings.setItem(5, filler);
                otherSettings.setItem(6, extraRewardChance);
                otherSettings.setItem(7, filler);
                otherSettings.setItem(8, filler);

                otherSettings.setItem(9, filler);
                otherSettings.setItem(10, filler);
                otherSettings.setItem(11, filler);
                otherSettings.setItem(12, filler);
                otherSettings.setItem(13, back);
                otherSettings.setItem(14, filler);
                otherSettings.setItem(15, filler);
                otherSettings.setItem(16, filler);
                otherSettings.setItem(17, filler);

                player.openInventory(otherSettings);
            }

            /* Iron fence does nothing */
            if (item.equals(filler)) {
                event.setCancelled(true);
            }

            /* Transform to Edit Vote Commands GUI */
            if (item.equals(voteCommandButton)) {
                api.playSound(player);
                event.setCancelled(true);
                // Closing first fires the close event for Vote Settings, which onInvClose ignores,
                // because it only handles reward and crate titles.
                player.closeInventory();

                // Eighteen slots: Header at 2, Links at 4, Sound at 6, Back at 13.
                Inventory votecmd = Bukkit.createInventory(null, 18, "Vote Command Editor");

                ItemStack header = api.craftItem(Material.SEA_LANTERN, 1, 0, ChatColor.AQUA + "Header");
                ItemStack links = api.craftItem(Material.SIGN, 1, 0, ChatColor.YELLOW + "Links");
                ItemStack sound = api.craftItem(Material.NOTE_BLOCK, 1, 0, ChatColor.GREEN + "Sound");
                ItemStack back = api.craftItem(Material.COMPASS, 1, 0, ChatColor.RED + "Back");

                votecmd.setItem(0, filler);
                votecmd.setItem(1, filler);
                votecmd.setItem(2, header);
                votecmd.setItem(3, filler);
                votecmd.setItem(4, links);
                votecmd.setItem(5, filler);
                votecmd.setItem(6, sound);
                votecmd.setItem(7, filler);
                votecmd.setItem(8, filler);

                votecmd.setItem(9, filler);
                votecmd.setItem(10, filler);
                votecmd.setItem(11, filler);
                votecmd.setItem(12, filler);
                votecmd.setItem(13, back);
                votecmd.setItem(14, filler);
                votecmd.setItem(15, filler);
                votecmd.setItem(16, filler);
                votecmd.setItem(17, filler);

                player.openInventory(votecmd);
            }

            /* Transform to Edit Rewards GUI */
            if (item.equals(rewardsButton)) {
                api.playSound(player);
                event.setCancelled(true);

                // Eighteen slots: vote rewards at 1, extra rewards at 3, crate rewards at 5, vote
                // crate at 7, Back at 13.
                Inventory rewards = Bukkit.createInventory(null, 18, "Edit Rewards");

                ItemStack editRewardsButton = api.craftItem(Material.EMERALD, 1, 0, ChatColor.GREEN + "Edit Vote Rewards");
                ItemStack editExtraButton = api.craftItem(Material.GOLD_INGOT, 1, 0, ChatColor.GOLD + "Edit Extra Rewards");
                ItemStack editCrateButton = api.craftItem(Material.ENDER_CHEST, 1, 0, ChatColor.GRAY + "Edit Crate Rewards");
                ItemStack voteCrateButton = api.craftItem(Material.DIAMOND_BLOCK, 1, 0, ChatColor.LIGHT_PURPLE + "Vote Crate");
                ItemStack back = api.craftItem(Material.COMPASS, 1, 0, ChatColor.RED + "Back");

                rewards.setItem(0, filler);
                rewards.setItem(1, editRewardsButton);
                rewards.setItem(2, filler);
                rewards.setItem(3, editExtraButton);
                rewards.setItem(4, filler);
                rewards.setItem(5, editCrateButton);
                rewards.setItem(6, filler);
                rewards.setItem(7, voteCrateButton);
                rewards.setItem(8, filler);

                rewards.setItem(9, filler);
                rewards.setItem(10, filler);
                rewards.setItem(11, filler);
                rewards.setItem(12, filler);
                rewards.setItem(13, back);
                rewards.setItem(14, filler);
                rewards.setItem(15, filler);
                rewards.setItem(16, filler);
                rewards.setItem(17, filler);

                player.openInventory(rewards);
            }

            /* Opens message editor - you can put in colorcodes*/
            if (item.equals(messagesButton)) {
                // Messages has no submenu: the menu is closed and the next chat line becomes the
                // vote message.
                api.playSound(player);
                event.setCancelled(true);
                player.closeInventory();

                player.sendMessage(ChatColor.AQUA + "Type your new Vote Message in chat. ");
                player.sendMessage(ChatColor.GRAY + "You may use colorcodes.");
                player.sendMessage("");
                player.sendMessage(ChatColor.GRAY + "%NAME% = username");
                player.sendMessage(ChatColor.GRAY + "%SERVICE% = servicename");
                player.sendMessage("");
                player.sendMessage(ChatColor.GRAY + "Type 'cancel' to cancel.");

                // Marks the player so that onPlayerChat stores their next chat line at
                // messages.vote_message.
                pendingEdits.put(player.getUniqueId(), "message");
            }

            /* Opens motd editor - you can put in color codes*/
            if (item.equals(motdButton)) {
                // The MOTD editor collects any number of chat lines until the player types exit.
                api.playSound(player);
                event.setCancelled(true);
                player.closeInventory();

                player.sendMessage(ChatColor.AQUA + "Type your new MOTD Message in chat. ");
                player.sendMessage(ChatColor.GRAY + "You may use colorcodes.");
                player.sendMessage("");
                player.sendMessage(ChatColor.GRAY + "%NAME% = username");

                // The old MOTD is removed as soon as the button is clicked, before anything is
                // typed. Leaving the editor without typing leaves only the placeholder.
                plugin.getConfig().set("messages.motd", null);
                plugin.saveConfig();

                // A single entry with the text null is written as a placeholder. onPlayerChat
                // overwrites it with the first typed line and appends later lines, and onJoin
                // skips any line equal to null. Example: after typing &aWelcome and then Have fun,
                // the list is [&aWelcome, Have fun].
                ArrayList<String> motd = new ArrayList<String>();
                motd.add("null");
                plugin.getConfig().set("messages.motd", motd);
                plugin.saveConfig();

                // The motd edit stays pending across several chat lines, unlike the other edits,
                // which end after one line.
                pendingEdits.put(player.getUniqueId(), "motd");
            }
        }

        // Other Settings holds toggles for vote commands and extra rewards, plus a chat prompt for
        // the extra reward chance.
        if (inv.getName().equals("Other Settings")) {
            /* Needed items */
            ItemStack filler = api.craftItem(Material.IRON_FENCE, 1, 0, ChatColor.GRAY + "-");
            // These must match the items placed when the menu is opened from Vote Settings,
            // including the third craftItem argument 5 or 14, or the toggles are never recognised.
            ItemStack voteCommandsOn = api.craftItem(Material.STAINED_GLASS, 1, 5, ChatColor.GREEN + "Vote Commands");
            ItemStack voteCommandsOff = api.craftItem(Material.STAINED_GLASS, 1, 14, ChatColor.RED + "Vote Commands");
            ItemStack extraRewardsFalse = api.craftItem(Material.CHEST, 1, 0, ChatColor.RED + "Extra Rewards - false");
            ItemStack extraRewardsTrue = api.craftItem(Material.ENDER_CHEST, 1, 0, ChatColor.GREEN + "Extra Rewards - true");
            ItemStack extraRewardChance = api.craftItem(Material.RED_ROSE, 1, 1, ChatColor.AQUA + "Extra Reward Chance");
            ItemStack back = api.craftItem(Material.COMPASS, 1, 0, ChatColor.RED + "Back");

            if (item == null) {
                event.setCancelled(true);
                return;
            }

            /* Back button
             * Goes back to the Vote Settings GUI */
            if (item.equals(back)) {
                // Back rebuilds the nine-slot Vote Settings menu: command at 0, rewards at 2,
                // messages at 4, other settings at 6, MOTD at 8, with filler between.
                api.playSound(player);
                event.setCancelled(true);

                Inventory voteSettings = Bukkit.createInventory(null, 9, "Vote Settings");

                ItemStack voteCommandButton = api.craftItem(Material.COMMAND, 1, 0, ChatColor.RED + "Vote Command");
                ItemStack rewardsButton = api.craftItem(Material.DIAMOND, 1, 0, ChatColor.AQUA + "Rewards");
                ItemStack messagesButton = api.craftItem(Material.SIGN, 1, 0, ChatColor.YELLOW + "Messages");
                ItemStack motdButton = api.craftItem(Material.STAINED_GLASS, 1, 10, ChatColor.GRAY + "MOTD");
                ItemStack otherSettingsButton = api.craftItem(Material.LEVER, 1, 0, ChatColor.GREEN + "Other Settings");

                voteSettings.setItem(0, voteCommandButton);
                voteSettings.setItem(1, filler);
                voteSettings.setItem(2, rewardsButton);
                voteSettings.setItem(3, filler);
                voteSettings.setItem(4, messagesButton);
                voteSettings.setItem(5, filler);
                voteSettings.setItem(6, otherSettingsButton);
                voteSettings.setItem(7, filler);
                voteSettings.setItem(8, motdButton);

                player.openInventory(voteSettings);
            }

            /* Iron Fence does nothing  */
            if (item.equals(filler)) {
                event.setCancelled(true);
            }

            /* Turn Vote Commands on and off, enables or disables plugin commands */
            if (item.equals(voteCommandsOn)) {
                // Clicking the on item turns commands off. The clicked slot gets the off item, so
                // the open menu shows the new state without being rebuilt, and
                // commands.use_commands is saved as false. Clicking again reverses both.
                event.setCancelled(true);
                api.playSound(player);

                // getSlot is the index within the clicked inventory, which is this menu when one
                // of its own toggles is clicked.
                int slot = event.getSlot();
                inv.setItem(slot, voteCommandsOff);

                plugin.getConfig().set("commands.use_commands", false);
                plugin.saveConfig();
            }

            // item was read before the slot was swapped, so a click handled by the branch above
            // does not also match here and flip the value back.
            if (item.equals(voteCommandsOff)) {
                event.setCancelled(true);
                api.playSound(player);

                int slot = event.getSlot();
                inv.setItem(slot, voteCommandsOn);

                plugin.getConfig().set("commands.use_commands", true);
                plugin.saveConfig();
            }

            /* Turn Extra Rewards on and off - enables or disables extra rewards */
            if (item.equals(extraRewardsFalse)) {
                // Same pattern for extra rewards: the chest item means off and the ender chest
                // means on, with the boolean saved at rewards.extra_rewards.chance.
                event.setCancelled(true);
                api.playSound(player);

                int slot = event.getSlot();
                inv.setItem(slot, extraRewardsTrue);

                plugin.getConfig().set("rewards.extra_rewards.chance", true);
                plugin.saveConfig();
            }

            // As with the command toggle, item still holds the clicked stack, so this branch and
            // the one above never both run for one click.
            if (item.equals(extraRewardsTrue)) {
                event.setCancelled(true);
                api.playSound(player);

                int slot = event.getSlot();
                inv.setItem(slot, extraRewardsFalse);

                plugin.getConfig().set("rewards.extra_rewards.chance", false);
                plugin.saveConfig();
            }

            /* Extra Reward chance: asks for the new chance in chat */
            if (item.equals(extraRewardChance)) {
                // No sound is played here; the menu closes and the chance is asked for in chat.
                event.setCancelled(true);
                player.closeInventory();
                // onPlayerChat keeps this edit pending until it gets a whole number no higher than
                // 100, or the player types cancel.
                pendingEdits.put(player.getUniqueId(), "extra");
                player.sendMessage(ChatColor.GREEN + "Write down the chance you want the extra reward to be.");
            }
        }

        // Edit Rewards: each button opens an item inventory loaded from the rewards file, which
        // onInvClose saves back when it closes.
        if (inv.getName().equals("Edit Rewards")) {

            ItemStack filler = api.craftItem(Material.IRON_FENCE, 1, 0, ChatColor.GRAY + "-");
            ItemStack editRewardsButton = api.craftItem(Material.EMERALD, 1, 0, ChatColor.GREEN + "Edit Vote Rewards");
            ItemStack editExtraButton = api.craftItem(Material.GOLD_INGOT, 1, 0, ChatColor.GOLD + "Edit Extra Rewards");
            ItemStack editCrateButton = api.craftItem(Material.ENDER_CHEST, 1, 0, ChatColor.GRAY + "Edit Crate Rewards");
            ItemStack voteCrateButton = api.craftItem(Material.DIAMOND_BLOCK, 1, 0, ChatColor.LIGHT_PURPLE + "Vote Crate");
            ItemStack back = api.craftItem(Material.COMPASS, 1, 0, ChatColor.RED + "Back");

            if (item == null) {
                event.setCancelled(true);
                return;
            }

            /* Back button
             * Goes back to the Vote Settings GUI */
            if (item.equals(back)) {
                // Same Vote Settings rebuild as the Back button in Other Settings; both must keep
                // the main menu's items and slots identical.
                api.playSound(player);
                event.setCancelled(true);

                Inventory voteSettings = Bukkit.createInventory(null, 9, "Vote Settings");

                ItemStack voteCommandButton = api.craftItem(Material.COMMAND, 1, 0, ChatColor.RED + "Vote Command");
                ItemStack rewardsButton = api.craftItem(Material.DIAMOND, 1, 0, ChatColor.AQUA + "Rewards");
                ItemStack messagesButton = api.craftItem(Material.SIGN, 1, 0, ChatColor.YELLOW + "Messages");
                ItemStack motdButton = api.craftItem(Material.STAINED_GLASS, 1, 10, ChatColor.GRAY + "MOTD");
                ItemStack otherSettingsButton = api.craftItem(Material.LEVER, 1, 0, ChatColor.GREEN + "Other Settings");

                voteSettings.setItem(0, voteCommandButton);
                voteSettings.setItem(1, filler);
                voteSettings.setItem(2, rewardsButton);
                voteSettings.setItem(3, filler);
                voteSettings.setItem(4, messagesButton);
                voteSettings.setItem(5, filler);
                voteSettings.setItem(6, otherSettingsButton);
                voteSettings.setItem(7, filler);
                voteSettings.setItem(8, motdButton);

                player.openInventory(voteSettings);
            }

            /* Vote Crate button: Opens the Vote Crate editor */
            if (item.equals(voteCrateButton)) {
                // Vote Crate shows a nine-slot row of filler, with slot 4 left open for the crate
                // item.
                event.setCancelled(true);
                player.closeInventory();

                Inventory voteCrate = Bukkit.createInventory(null, 9, "Vote Crate");
                voteCrate.setItem(0, filler);
                voteCrate.setItem(1, filler);
                voteCrate.setItem(2, filler);
                voteCrate.setItem(3, filler);
                voteCrate.setItem(5, filler);
                voteCrate.setItem(6, filler);
                voteCrate.setItem(7, filler);
                voteCrate.setItem(8, filler);

                // vote_crate.type in the rewards file is a list of item stacks. onInvClose writes
                // back only slot 4, so after any close the list has at most one entry.
                ArrayList<ItemStack> rewards = (ArrayList<ItemStack>) plugin.getRewards().getConfigurationSection("vote_crate").getList("type");
                for (ItemStack reward : rewards) {
                    // Every entry goes into slot 4, so when the list holds several items, the last
                    // one is the one shown.
                    voteCrate.setItem(4, reward);
                }

                player.openInventory(voteCrate);
            }

            /* Iron Fence does nothing */
            if (item.equals(filler)) {
                event.setCancelled(true);
            }

            /* Opens the Vote Rewards editor */
            if (item.equals(editRewardsButton)) {
                // Vote Rewards has 27 free slots filled from rewards.items. Whatever is left in
                // the inventory when it closes becomes the new list.
                api.playSound(player);
                event.setCancelled(true);
                player.closeInventory();

                Inventory voteRewards = Bukkit.createInventory(null, 27, "Vote Rewards");

                ArrayList<ItemStack> rewards = (ArrayList<ItemStack>) plugin.getRewards().getConfigurationSection("rewards").getList("items");
                for (ItemStack reward : rewards) {
                    // firstEmpty places the items in list order from slot 0, with no gaps between
                    // them.
                    voteRewards.setItem(voteRewards.firstEmpty(), reward);
                }

                player.openInventory(voteRewards);
            }

            /* Opens the Extra Rewards editor */
            if (item.equals(editExtraButton)) {
                api.playSound(player);
                event.setCancelled(true);
                player.closeInventory();

                Inventory extraRewards = Bukkit.createInventory(null, 27, "Extra Rewards");

                // Same layout, filled from extra_rewards.items.
                ArrayList<ItemStack> rewards = (ArrayList<ItemStack>) plugin.getRewards().getConfigurationSection("extra_rewards").getList("items");
                for (ItemStack reward : rewards) {
                    extraRewards.setItem(extraRewards.firstEmpty(), reward);
                }

                player.openInventory(extraRewards);
            }

            /* Open the Crate Rewards editor */
            if (item.equals(editCrateButton)) {
                api.playSound(player);
                event.setCancelled(true);
                player.closeInventory();

                Inventory crateRewards = Bukkit.createInventory(null, 27, "Crate Rewards");

                // Same layout, filled from crate_rewards.items.
                ArrayList<ItemStack> rewards = (ArrayList<ItemStack>) plugin.getRewards().getConfigurationSection("crate_rewards").getList("items");
                for (ItemStack reward : rewards) {
                    crateRewards.setItem(crateRewards.firstEmpty(), reward);
                }

                player.openInventory(crateRewards);
            }
        }

        /* Edit the Vote Crate
         * Only the middle slot holds the crate item, the rest are fillers */
        if (inv.getName().equals("Vote Crate")) {
            // Only filler clicks are blocked here. Slot 4 stays free, so the player can take the
            // current crate item out and put another in.
            ItemStack filler = api.craftItem(Material.IRON_FENCE, 1, 0, ChatColor.GRAY + "-");

            // Needs its own null check, because this section does not return early for clicks
            // outside the slots.
            if (item != null && item.equals(filler)) {
                event.setCancelled(true);
            }
        }

        /* Clicks in the vote command editor - edit header, links and the sound that's played */
        if (inv.getName().equals("Vote Command Editor")) {
            // Vote Command Editor: Header asks for chat input, while Links and Sound open further
            // menus.
            ItemStack filler = api.craftItem(Material.IRON_FENCE, 1, 0, ChatColor.GRAY + "-");
            ItemStack headerButton = api.craftItem(Material.SEA_LANTERN, 1, 0, ChatColor.AQUA + "Header");
            ItemStack linksButton = api.craftItem(Material.SIGN, 1, 0, ChatColor.YELLOW + "Links");
            ItemStack soundButton = api.craftItem(Material.NOTE_BLOCK, 1, 0, ChatColor.GREEN + "Sound");
            ItemStack back = api.craftItem(Material.COMPASS, 1, 0, ChatColor.RED + "Back");

            if (item == null) {
                event.setCancelled(true);
                return;
            }

            /* Back button
             * Goes back to the Vote Settings GUI */
            if (item.equals(back)) {
                // Back returns to the main Vote Settings menu.
                api.playSound(player);
                event.setCancelled(true);

                Inventory voteSettings = Bukkit.createInventory(null, 9, "Vote Settings");

                ItemStack voteCommandButton = api.craftItem(Material.COMMAND, 1, 0, ChatColor.RED + "Vote Command");
                ItemStack rewardsButton = api.craftItem(Material.DIAMOND, 1, 0, ChatColor.AQUA + "Rewards");
                ItemStack messagesButton = api.craftItem(Material.SIGN, 1, 0, ChatColor.YELLOW + "Messages");
                ItemStack motdButton = api.craftItem(Material.STAINED_GLASS, 1, 10, ChatColor.GRAY + "MOTD");
                ItemStack otherSettingsButton = api.craftItem(Material.LEVER, 1, 0, ChatColor.GREEN + "Other Settings");

                voteSettings.setItem(0, voteCommandButton);
                voteSettings.setItem(1, filler);
                voteSettings.setItem(2, rewardsButton);
                voteSettings.setItem(3, filler);
                voteSettings.setItem(4, messagesButton);
                voteSettings.setItem(5, filler);
                voteSettings.setItem(6, otherSettingsButton);
                voteSettings.setItem(7, filler);
                voteSettings.setItem(8, motdButton);

                player.openInventory(voteSettings);
            }

            /* Iron fence does nothing */
            if (item.equals(filler)) {
                event.setCancelled(true);
            }

            /* Header button
             * Opens up the message editor */
            if (item.equals(headerButton)) {
                // The next chat line becomes voting.header, the first line printed by the
                // alternative vote command.
                api.playSound(player);
                event.setCancelled(true);
                player.closeInventory();


                player.sendMessage(ChatColor.AQUA + "Type your new Vote Header in chat. ");
                player.sendMessage(ChatColor.GRAY + "You may use colorcodes.");
                player.sendMessage("");
                player.sendMessage(ChatColor.GRAY + "Type 'cancel' to cancel.");

                pendingEdits.put(player.getUniqueId(), "header");
            }

            /* Links button
             * Opens up the Vote Link editor */
            if (item.equals(linksButton)) {
                // Links opens the four-button Vote Links menu.
                api.playSound(player);
                event.setCancelled(true);
                player.closeInventory();

                Inventory links = Bukkit.createInventory(null, 18, "Vote Links");

                // The four buttons differ in the third craftItem argument and in their names. The
                // Vote Links section rebuilds them with the same arguments to recognise clicks.
                ItemStack linkButton1 = api.craftItem(Material.STAINED_GLASS, 1, 10, ChatColor.GREEN + "Vote Link 1");
                ItemStack linkButton2 = api.craftItem(Material.STAINED_GLASS, 1, 1, ChatColor.GREEN + "Vote Link 2");
                ItemStack linkButton3 = api.craftItem(Material.STAINED_GLASS, 1, 5, ChatColor.GREEN + "Vote Link 3");
                ItemStack linkButton4 = api.craftItem(Material.STAINED_GLASS, 1, 4, ChatColor.GREEN + "Vote Link 4");

                links.setItem(0, filler);
                links.setItem(1, linkButton1);
                links.setItem(2, filler);
                links.setItem(3, linkButton2);
                links.setItem(4, filler);
                links.setItem(5, linkButton3);
                links.setItem(6, filler);
                links.setItem(7, linkButton4);
                links.setItem(8, filler);

                links.setItem(9, filler);
                links.setItem(10, filler);
                links.setItem(11, filler);
                links.setItem(12, filler);
                links.setItem(13, back);
                links.setItem(14, filler);
                links.setItem(15, filler);
                links.setItem(16, filler);
                links.setItem(17, filler);

                player.openInventory(links);
            }

            /* Sound suggestions, lets you choose between different sounds - can test sounds out */
            if (item.equals(soundButton)) {
                // Sound opens a menu of suggested sounds. Each suggestion button previews and
                // saves a sound, and Other asks for a name in chat.
                api.playSound(player);
                event.setCancelled(true);
                player.closeInventory();

                Inventory soundSuggestions = Bukkit.createInventory(null, 18, "Sound Suggestions");

                // Lore is part of what equals compares, so the Sound Suggestions section below
                // adds the same lore line to its copies.
                ItemStack levelUpButton = api.craftItem(Material.EXP_BOTTLE, 1, 0, ChatColor.AQUA + "Level Up");
                ArrayList<String> lore1 = new ArrayList<String>();
                lore1.add(ChatColor.GRAY + "Sound Effect");
                ItemMeta levelUpMeta = levelUpButton.getItemMeta();
                levelUpMeta.setLore(lore1);
                levelUpButton.setItemMeta(levelUpMeta);
                ItemStack moohhButton = api.craftItem(Material.MONSTER_EGG, 1, 92, ChatColor.GREEN + "Moohh");
                ArrayList<String> lore2 = new ArrayList<String>();
                lore2.add(ChatColor.GRAY + "Sound Effect");
                ItemMeta moohhMeta = moohhButton.getItemMeta();
                moohhMeta.setLore(lore2);
                moohhButton.setItemMeta(moohhMeta);
                ItemStack fireworkButton = api.craftItem(Material.FIREWORK, 1, 0, ChatColor.DARK_RED + "Firework");
                ArrayList<String> lore3 = new ArrayList<String>();
                lore3.add(ChatColor.GRAY + "Sound Effect");
                ItemMeta fireworkMeta = fireworkButton.getItemMeta();
                fireworkMeta.setLore(lore3);
                fireworkButton.setItemMeta(fireworkMeta);
                ItemStack chestButton = api.craftItem(Material.CHEST, 1, 0, ChatColor.GOLD + "Chest-Open");
                ArrayList<String> lore5 = new ArrayList<String>();
                lore5.add(ChatColor.GRAY + "Sound Effect");
                ItemMeta chestMeta = chestButton.getItemMeta();
                chestMeta.setLore(lore5);
                chestButton.setItemMeta(chestMeta);
                ItemStack otherButton = api.craftItem(Material.ENDER_CHEST, 1, 0, ChatColor.GRAY + "Other");
                ArrayList<String> lore6 = new ArrayList<String>();
                lore6.add(ChatColor.GRAY + "Click to choose.");
                ItemMeta otherMeta = otherButton.getItemMeta();
                otherMeta.setLore(lore6);
                otherButton.setItemMeta(otherMeta);

                // First row: four sound buttons at 0, 2, 4 and 6, and Other at 8. Second row: Back
                // at 13.
                soundSuggestions.setItem(0, levelUpButton);
                soundSuggestions.setItem(1, filler);
                soundSuggestions.setItem(2, moohhButton);
                soundSuggestions.setItem(3, filler);
                soundSuggestions.setItem(4, fireworkButton);
                soundSuggestions.setItem(5, filler);
                soundSuggestions.setItem(6, chestButton);
                soundSuggestions.setItem(7, filler);
                soundSuggestions.setItem(8, otherButton);

                soundSuggestions.setItem(9, filler);
                soundSuggestions.setItem(10, filler);
                soundSuggestions.setItem(11, filler);
                soundSuggestions.setItem(12, filler);
                soundSuggestions.setItem(13, back);
                soundSuggestions.setItem(14, filler);
                soundSuggestions.setItem(15, filler);
                soundSuggestions.setItem(16, filler);
                soundSuggestions.setItem(17, filler);

                player.openInventory(soundSuggestions);
            }
        }

        /* Sound suggestions
         * Level up, cow, firework and chest sound buttons, plus one to type in another sound */
        if (inv.getName().equals("Sound Suggestions")) {
            // The buttons are rebuilt with identical names and lore so that clicks can be matched.
            ItemStack filler = api.craftItem(Material.IRON_FENCE, 1, 0, ChatColor.GRAY + "-");
            ItemStack levelUpButton = api.craftItem(Material.EXP_BOTTLE, 1, 0, ChatColor.AQUA + "Level Up");
            ArrayList<String> lore1 = new ArrayList<String>();
            lore1.add(ChatColor.GRAY + "Sound Effect");
            ItemMeta levelUpMeta = levelUpButton.getItemMeta();
            levelUpMeta.setLore(lore1);
            levelUpButton.setItemMeta(levelUpMeta);
            ItemStack moohhButton = api.craftItem(Material.MONSTER_EGG, 1, 92, ChatColor.GREEN + "Moohh");
            ArrayList<String> lore2 = new ArrayList<String>();
            lore2.add(ChatColor.GRAY + "Sound Effect");
            ItemMeta moohhMeta = moohhButton.getItemMeta();
            moohhMeta.setLore(lore2);
            moohhButton.setItemMeta(moohhMeta);
            ItemStack fireworkButton = api.craftItem(Material.FIREWORK, 1, 0, ChatColor.DARK_RED + "Firework");
            ArrayList<String> lore3 = new ArrayList<String>();
            lore3.add(ChatColor.GRAY + "Sound Effect");
            ItemMeta fireworkMeta = fireworkButton.getItemMeta();
            fireworkMeta.setLore(lore3);
            fireworkButton.setItemMeta(fireworkMeta);
            ItemStack chestButton = api.craftItem(Material.CHEST, 1, 0, ChatColor.GOLD + "Chest-Open");
            ArrayList<String> lore5 = new ArrayList<String>();
            lore5.add(ChatColor.GRAY + "Sound Effect");
            ItemMeta chestMeta = chestButton.getItemMeta();
            chestMeta.setLore(lore5);
            chestButton.setItemMeta(chestMeta);
            ItemStack otherButton = api.craftItem(Material.ENDER_CHEST, 1, 0, ChatColor.GRAY + "Other");
            ArrayList<String> lore6 = new ArrayList<String>();
            lore6.add(ChatColor.GRAY + "Click to choose.");
            ItemMeta otherMeta = otherButton.getItemMeta();
            otherMeta.setLore(lore6);
            otherButton.setItemMeta(otherMeta);
            ItemStack back = api.craftItem(Material.COMPASS, 1, 0, ChatColor.RED + "Back");

            if (item == null) {
                event.setCancelled(true);
                return;
            }

            /* Back button
             * Goes back to the vote command editor */
            if (item.equals(back)) {
                // Back returns to the Vote Command Editor, not to the main menu.
                api.playSound(player);
                event.setCancelled(true);
                player.closeInventory();

                Inventory votecmd = Bukkit.createInventory(null, 18, "Vote Command Editor");

                ItemStack headerButton = api.craftItem(Material.SEA_LANTERN, 1, 0, ChatColor.AQUA + "Header");
                ItemStack linksButton = api.craftItem(Material.SIGN, 1, 0, ChatColor.YELLOW + "Links");
                ItemStack soundButton = api.craftItem(Material.NOTE_BLOCK, 1, 0, ChatColor.GREEN + "Sound");

                votecmd.setItem(0, filler);
                votecmd.setItem(1, filler);
                votecmd.setItem(2, headerButton);
                votecmd.setItem(3, filler);
                votecmd.setItem(4, linksButton);
                votecmd.setItem(5, filler);
                votecmd.setItem(6, soundButton);
                votecmd.setItem(7, filler);
                votecmd.setItem(8, filler);

                votecmd.setItem(9, filler);
                votecmd.setItem(10, filler);
                votecmd.setItem(11, filler);
                votecmd.setItem(12, filler);
                votecmd.setItem(13, back);
                votecmd.setItem(14, filler);
                votecmd.setItem(15, filler);
                votecmd.setItem(16, filler);
                votecmd.setItem(17, filler);

                player.openInventory(votecmd);
            }

            /* Iron Fence does nothing */
            if (item.equals(filler)) {
                event.setCancelled(true);
            }

            /* Exp sound button: plays the level up sound and sets it as the vote sound */
            if (item.equals(levelUpButton)) {
                // The sound name comes from editor.suggestions.experience in the config, not from
                // a constant here.
                String sound = plugin.getConfig().getConfigurationSection("editor.suggestions").getString("experience");
                // Uppercased for Sound.valueOf; the lowercased form is what gets saved below.
                // Example: level_up is played as LEVEL_UP and saved as level_up.
                sound = sound.toUpperCase();
                try {
                    // Plays the sound once as a preview at volume 2, pitch 1.
                    player.playSound(player.getLocation(), Sound.valueOf(sound.toUpperCase()), 2, 1);
                } catch (Exception e) {
                    player.sendMessage(ChatColor.RED + "[CustomVoting] ERROR: Invalid sound effect.");
                    player.sendMessage(ChatColor.RED + "Edit the config at: editor > clicksound > experience");
                    player.sendMessage(ChatColor.RED + "If you do not know the soundeffects for " + api.getVersion() + ":");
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
                // This runs whether or not the preview worked, so a name the server does not know
                // is still stored at voting.soundeffect.
                event.setCancelled(true);

                // Saved in lowercase; onCommand uppercases it again before the lookup.
                plugin.getConfig().set("voting.soundeffect", sound.toLowerCase());
                plugin.saveConfig();


                player.closeInventory();
                // The menu closes and the player sees the stored name.
                player.sendMessage(ChatColor.GREEN + "Sound-Effect changed to '" + sound.toLowerCase() + "'.");
            }

            /* Cow sound button: plays the cow sound and sets it as the vote sound */
            if (item.equals(moohhButton)) {
                // Same steps as the level-up button, reading editor.suggestions.cow.
                String sound = plugin.getConfig().getConfigurationSection("editor.suggestions").getString("cow");
                sound = sound.toUpperCase();
                try {
                    player.playSound(player.getLocation(), Sound.valueOf(sound.toUpperCase()), 2, 1);
                } catch (Exception e) {
                    player.sendMessage(ChatColor.RED + "[CustomVoting] ERROR: Invalid sound effect.");
                    player.sendMessage(ChatColor.RED + "Edit the config at: editor > clicksound > cow");
                    player.sendMessage(ChatColor.RED + "If you do not know the soundeffects for " + api.getVersion() + ":");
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
                event.setCancelled(true);

                plugin.getConfig().set("voting.soundeffect", sound.toLowerCase());
                plugin.saveConfig();


                player.closeInventory();
                player.sendMessage(ChatColor.GREEN + "Sound-Effect changed to '" + sound.toLowerCase() + "'.");
            }

            /* Firework sound button: plays the firework sound and sets it as the vote sound */
            if (item.equals(fireworkButton)) {
                // Same steps, reading editor.suggestions.firework.
                String sound = plugin.getConfig().getConfigurationSection("editor.suggestions").getString("firework");
                sound = sound.toUpperCase();
                try {
                    player.playSound(player.getLocation(), Sound.valueOf(sound.toUpperCase()), 2, 1);
                } catch (Exception e) {
                    player.sendMessage(ChatColor.RED + "[CustomVoting] ERROR: Invalid sound effect.");
                    player.sendMessage(ChatColor.RED + "Edit the config at: editor > clicksound > firework");
                    player.sendMessage(ChatColor.RED + "If you do not know the soundeffects for " + api.getVersion() + ":");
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
                event.setCancelled(true);

                plugin.getConfig().set("voting.soundeffect", sound.toLowerCase());
                plugin.saveConfig();

                player.closeInventory();
                player.sendMessage(ChatColor.GREEN + "Sound-Effect changed to '" + sound.toLowerCase() + "'.");
            }

            /* Chest sound button: plays the chest open sound and sets it as the vote sound */
            if (item.equals(chestButton)) {
                // Same steps, reading editor.suggestions.chest.
                String sound = plugin.getConfig().getConfigurationSection("editor.suggestions").getString("chest");
                sound = sound.toUpperCase();
                try {
                    player.playSound(player.getLocation(), Sound.valueOf(sound.toUpperCase()), 2, 1);
                } catch (Exception e) {
                    player.sendMessage(ChatColor.RED + "[CustomVoting] ERROR: Invalid sound effect.");
                    player.sendMessage(ChatColor.RED + "Edit the config at: editor > clicksound > chest");
                    player.sendMessage(ChatColor.RED + "If you do not know the soundeffects for " + api.getVersion() + ":");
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
                event.setCancelled(true);

                plugin.getConfig().set("voting.soundeffect", sound.toLowerCase());
                plugin.saveConfig();

                player.closeInventory();
                player.sendMessage(ChatColor.GREEN + "Sound-Effect changed to '" + sound.toLowerCase() + "'.");
            }

            /* Other button: Lets you choose a sound other than the ones suggested in the menu  */
            if (item.equals(otherButton)) {
                // Other defers to chat: the next line is saved as typed at voting.soundeffect,
                // with no check that it names a real sound.
                api.playSound(player);
                event.setCancelled(true);

                pendingEdits.put(player.getUniqueId(), "sound");

                player.closeInventory();

                player.sendMessage(ChatColor.AQUA + "Type the new sound effect's name in chat.");
                player.sendMessage("");
                player.sendMessage(ChatColor.GRAY + "Don't know the names? Check out:");
                player.sendMessage(ChatColor.GRAY + "" + ChatColor.ITALIC + "https://repo.example/Spigot-1.8/blob/master/org/bukkit/Sound.java");
                player.sendMessage("");
                player.sendMessage(ChatColor.GRAY + "Type 'cancel' to cancel.");
            }
        }

        /* Vote links
         * Four link buttons and a back button */
        if (inv.getName().equals("Vote Links")) {
            // Vote Links: each of the four buttons starts a chat edit for one link.
            ItemStack filler = api.craftItem(Material.IRON_FENCE, 1, 0, ChatColor.GRAY + "-");
            ItemStack linkButton1 = api.craftItem(Material.STAINED_GLASS, 1, 10, ChatColor.GREEN + "Vote Link 1");
            ItemStack linkButton2 = api.craftItem(Material.STAINED_GLASS, 1, 1, ChatColor.GREEN + "Vote Link 2");
            ItemStack linkButton3 = api.craftItem(Material.STAINED_GLASS, 1, 5, ChatColor.GREEN + "Vote Link 3");
            ItemStack linkButton4 = api.craftItem(Material.STAINED_GLASS, 1, 4, ChatColor.GREEN + "Vote Link 4");
            ItemStack back = api.craftItem(Material.COMPASS, 1, 0, ChatColor.RED + "Back");

            if (item == null) {
                event.setCancelled(true);
                return;
            }

            /* Back button
             * Goes back to the Vote Command Editor */
            if (item.equals(back)) {
                // Back returns to the Vote Command Editor.
                api.playSound(player);
                event.setCancelled(true);
                player.closeInventory();

                Inventory votecmd = Bukkit.createInventory(null, 18, "Vote Command Editor");

                ItemStack headerButton = api.craftItem(Material.SEA_LANTERN, 1, 0, ChatColor.AQUA + "Header");
                ItemStack linksButton = api.craftItem(Material.SIGN, 1, 0, ChatColor.YELLOW + "Links");
                ItemStack soundButton = api.craftItem(Material.NOTE_BLOCK, 1, 0, ChatColor.GREEN + "Sound");

                votecmd.setItem(0, filler);
                votecmd.setItem(1, filler);
                votecmd.setItem(2, headerButton);
                votecmd.setItem(3, filler);
                votecmd.setItem(4, linksButton);
                votecmd.setItem(5, filler);
                votecmd.setItem(6, soundButton);
                votecmd.setItem(7, filler);
                votecmd.setItem(8, filler);

                votecmd.setItem(9, filler);
                votecmd.setItem(10, filler);
                votecmd.setItem(11, filler);
                votecmd.setItem(12, filler);
                votecmd.setItem(13, back);
                votecmd.setItem(14, filler);
                votecmd.setItem(15, filler);
                votecmd.setItem(16, filler);
                votecmd.setItem(17, filler);

                player.openInventory(votecmd);
            }

            /* Iron Fence does nothing */
            if (item.equals(filler)) {
                event.setCancelled(true);
            }

            /* Vote Link 1 button
             * You can put in colorcodes */
            if (item.equals(linkButton1)) {
                // The menu is closed before the prompt so the player can type in chat straight
                // away.
                api.playSound(player);
                event.setCancelled(true);
                player.closeInventory();

                player.sendMessage(ChatColor.AQUA + "Type your new Vote Link in chat. ");
                player.sendMessage(ChatColor.GRAY + "You may use colorcodes.");
                player.sendMessage("");
                player.sendMessage(ChatColor.GRAY + "Type 'cancel' to cancel.");

                // Marks the player for the link1 edit handled in onPlayerChat; the three buttons
                // below do the same with their own keys.
                pendingEdits.put(player.getUniqueId(), "link1");
            }

            /* Vote Link 2 button
             * You can put in colorcodes */
            if (item.equals(linkButton2)) {
                api.playSound(player);
                event.setCancelled(true);
                player.closeInventory();

                player.sendMessage(ChatColor.AQUA + "Type your new Vote Link in chat. ");
                player.sendMessage(ChatColor.GRAY + "You may use colorcodes.");
                player.sendMessage("");
                player.sendMessage(ChatColor.GRAY + "Type 'cancel' to cancel.");

                pendingEdits.put(player.getUniqueId(), "link2");
            }

            /* Vote Link 3 button
             * You can put in colorcodes */
            if (item.equals(linkButton3)) {
                api.playSound(player);
                event.setCancelled(true);
                player.closeInventory();

                player.sendMessage(ChatColor.AQUA + "Type your new Vote Link in chat. ");
                player.sendMessage(ChatColor.GRAY + "You may use colorcodes.");
                player.sendMessage("");
                player.sendMessage(ChatColor.GRAY + "Type 'cancel' to cancel.");

                pendingEdits.put(player.getUniqueId(), "link3");
            }

            /* Vote Link 4 button
             * You can put in colorcodes */
            if (item.equals(linkButton4)) {
                api.playSound(player);
                event.setCancelled(true);
                player.closeInventory();

                player.sendMessage(ChatColor.AQUA + "Type your new Vote Link in chat. ");
                player.sendMessage(ChatColor.GRAY + "You may use colorcodes.");
                player.sendMessage("");
                player.sendMessage(ChatColor.GRAY + "Type 'cancel' to cancel.");

                pendingEdits.put(player.getUniqueId(), "link4");
            }
        }
    }

    /**
     * Writes edited reward inventories back to the rewards file when they close. This runs on
     * every close, including closes caused by opening another menu, so the save and its message
     * happen however the player leaves.
     */
    @EventHandler
    public void onInvClose(InventoryCloseEvent event) {
        Player player = (Player) event.getPlayer();
        Inventory inv = event.getInventory();
        // Snapshot of every slot, with null for empty slots.
        ItemStack[] contents = event.getInventory().getContents();

        // The title decides which list is replaced.
        if (inv.getName().equals("Vote Rewards")) {
            // The whole rewards section is cleared before the new list is written, so any other
            // key stored under rewards in that file goes with it.
            plugin.getRewards().set("rewards", null);
            plugin.saveRewards();
            ArrayList<ItemStack> content = new ArrayList<ItemStack>();
            // Empty slots are skipped, so gaps vanish. Items in slots 0, 5 and 20 are saved as a
            // three-item list and reopen in slots 0, 1 and 2.
            for (ItemStack stack : contents) {
                if (stack != null) {
                    content.add(stack);
                }
            }
            // Saved even when empty, so closing an empty inventory leaves an empty list rather
            // than no key.
            plugin.getRewards().set("rewards.items", content);
            plugin.saveRewards();
            player.sendMessage(ChatColor.GREEN + "Vote Rewards updated.");
        }

        // Only the items key is cleared here, then rewritten the same way.
        if (inv.getName().equals("Extra Rewards")) {
            plugin.getRewards().set("extra_rewards.items", null);
            plugin.saveRewards();
            ArrayList<ItemStack> content = new ArrayList<ItemStack>();
            for (ItemStack stack : contents) {
                if (stack != null) {
                    content.add(stack);
                }
            }
            plugin.getRewards().set("extra_rewards.items", content);
            plugin.saveRewards();
            player.sendMessage(ChatColor.GREEN + "Extra Rewards updated.");
        }

        if (inv.getName().equals("Crate Rewards")) {
            plugin.getRewards().set("crate_rewards.items", null);
            plugin.saveRewards();
            ArrayList<ItemStack> content = new ArrayList<ItemStack>();
            for (ItemStack stack : contents) {
                if (stack != null) {
                    content.add(stack);
                }
            }
            plugin.getRewards().set("crate_rewards.items", content);
            plugin.saveRewards();
            player.sendMessage(ChatColor.GREEN + "Crate Rewards updated.");
        }

        // Vote Crate keeps one item: whatever sits in slot 4 on close, or an empty list if that
        // slot is empty. Filler in the other slots is never saved.
        if (inv.getName().equals("Vote Crate")) {
            plugin.getRewards().set("vote_crate.type", null);
            plugin.saveRewards();
            ArrayList<ItemStack> content = new ArrayList<ItemStack>();
            ItemStack crate = inv.getItem(4);
            if (crate != null) {
                content.add(crate);
            }
            plugin.getRewards().set("vote_crate.type", content);
            plugin.saveRewards();
            player.sendMessage(ChatColor.GREEN + "Vote Crate updated.");
        }
    }


    /** On player join */
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // Declared final so that the delayed update notice below can use it.
        final Player player = event.getPlayer();

        // API.checkQueue is given the player's name, not their UUID, on every join.
        api.checkQueue(player.getName());

        //Seperate MOTD for updates in case it is off
        if (api.useMOTD()) {
            // MOTD lines are read fresh on each join. The placeholder line null, left by the MOTD
            // editor before anything is typed, is skipped.
            List<String> motd = plugin.getConfig().getConfigurationSection("messages").getStringList("motd");
            for (String m : motd) {
                if (!m.equals("null")) {
                    // %NAME% becomes the joining player's name before & colour codes are
                    // translated. Example: &aHi %NAME% shows as a green Hi followed by the name.
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', m.replace("%NAME%", player.getName())));
                }
            }
            // The update notice is sent the same way whether the MOTD is on or off, and only
            // players with customvoting.updater get it.
            if (api.autoUpdate()) {
                if (player.hasPermission("customvoting.updater")) {
                    // A notice is scheduled only when getUpdate returns text other than null.
                    final String needToUpdate = new Updater(plugin).getUpdate();
                    if (!needToUpdate.equals("null")) {
                        // Sending is delayed by 60 ticks, about three seconds at the usual 20
                        // ticks per second, instead of happening during the join event.
                        BukkitRunnable runnable = new BukkitRunnable() {
                            @Override
                            public void run() {
                                player.sendMessage(ChatColor.GRAY + "-------------- >");
                                player.sendMessage(ChatColor.AQUA + " CustomVoting ");
                                player.sendMessage("");
                                // A new Updater is asked again when the task runs, so the text
                                // shown is whatever getUpdate returns at that moment.
                                player.sendMessage(new Updater(plugin).getUpdate());
                                player.sendMessage("");
                                player.sendMessage(ChatColor.GRAY + "-------------- >");
                            }
                        };
                        runnable.runTaskLater(plugin, 60L);
                    }
                }
            }
        } else {
            if (api.autoUpdate()) {
                if (player.hasPermission("customvoting.updater")) {
                    final String needToUpdate = new Updater(plugin).getUpdate();
                    if (!needToUpdate.equals("null")) {
                        BukkitRunnable runnable = new BukkitRunnable() {
                            @Override
                            public void run() {
                                player.sendMessage(ChatColor.GRAY + "-------------- >");
                                player.sendMessage(ChatColor.AQUA + " CustomVoting ");
                                player.sendMessage("");
                                player.sendMessage(new Updater(plugin).getUpdate());
                                player.sendMessage("");
                                player.sendMessage(ChatColor.GRAY + "-------------- >");
                            }
                        };
                        runnable.runTaskLater(plugin, 60L);
                    }
                }
            }
        }

        //Votes file
        if (plugin.getVotesConfig().getConfigurationSection("votes").contains(player.getUniqueId().toString())) {
            // Players already in the votes file keep their count.
            return;
        }

        // On first join, votes.<uuid> starts at 0 and the file is saved right away.
        plugin.getVotesConfig().set("votes." + player.getUniqueId().toString(), 0);
        plugin.saveVotesConfig();
    }


    /** When a player types something in chat.
     * Used for the chat input when editing settings through the inventories.
     */
    @EventHandler
    public void onPlayerChat(final AsyncPlayerChatEvent event) {
        // Handles chat input for pending menu edits. Players with no pending edit chat normally,
        // because both checks on pendingEdits fail and nothing is cancelled.
        Player player = event.getPlayer();
        String message = event.getMessage();

        /* Chat comes on its own thread: the edit is carried out on the main thread, where the menus use the same settings */
        if (event.isAsynchronous() && pendingEdits.containsKey(player.getUniqueId())) {
            // The real chat message is cancelled here so it is never broadcast, and the edit is
            // replayed on the main thread.
            event.setCancelled(true);
            new BukkitRunnable() {
                @Override
                public void run() {
                    // A new event marked synchronous is passed straight to this method instead of
                    // being fired to the server, so other listeners never see it. On this second
                    // pass isAsynchronous is false and the input is processed below. Cancelling
                    // that copy has no effect on chat, since the original is already cancelled.
                    onPlayerChat(new AsyncPlayerChatEvent(false, event.getPlayer(), event.getMessage(), event.getRecipients()));
                }
            }.runTask(plugin);
            // Without this return the input would be handled twice, once off the main thread.
            return;
        }

        // Each branch below cancels the event, so the typed value is not broadcast as a chat line.
        if (pendingEdits.containsKey(player.getUniqueId())) {
            // cancel in any letter case ends any pending edit, MOTD included; surrounding spaces
            // stop it from matching.
            if (message.toLowerCase().equals("cancel")) {
                event.setCancelled(true);
                pendingEdits.remove(player.getUniqueId());

                player.sendMessage(ChatColor.RED + "Cancelled.");
            } else {
                // At most one branch runs per line, because each matches a different key and each
                // success removes the key. The outer containsKey keeps get from returning null
                // after an earlier removal.
                if (pendingEdits.containsKey(player.getUniqueId()) && pendingEdits.get(player.getUniqueId()).equals("extra")) {
                    if (pendingEdits.containsKey(player.getUniqueId())) {
                        event.setCancelled(true);
                        // Non-numbers are swallowed without a reply and the edit stays pending, so
                        // the next line is tried again. Example: abc is ignored, 150 is refused
                        // with a message, and 25 is saved and ends the edit.
                        if (isInt(message)) {
                            // isInt has already confirmed that the text parses, so this cannot
                            // throw.
                            int chance = Integer.valueOf(message);
                            if (chance <= 100) {
                                plugin.getConfig().set("rewards.extra_rewards.chances", chance);
                                plugin.saveConfig();
                                player.sendMessage(ChatColor.GREEN + "Set the extra reward chance to " + ChatColor.AQUA + chance + "%" + ChatColor.GREEN + ".");

                                // The edit ends only after a valid value is stored.
                                pendingEdits.remove(player.getUniqueId());
                            } else {
                                player.sendMessage(ChatColor.RED + "The chance cannot be higher than 100%.");
                            }
                        }
                    }
                }

                if (pendingEdits.containsKey(player.getUniqueId()) && pendingEdits.get(player.getUniqueId()).equals("header")) {
                    if (pendingEdits.containsKey(player.getUniqueId())) {
                        event.setCancelled(true);
                        // The raw text with its & codes is stored; translation happens only when
                        // it is displayed.
                        plugin.getConfig().set("voting.header", message);
                        plugin.saveConfig();
                        player.sendMessage(ChatColor.GREEN + "Vote Header changed.");
                        player.sendMessage("");
                        player.sendMessage(ChatColor.GRAY + "The new Vote Header looks like:");
                        // Previews the stored header with & codes translated.
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));

                        pendingEdits.remove(player.getUniqueId());
                    }
                }

                if (pendingEdits.containsKey(player.getUniqueId()) && pendingEdits.get(player.getUniqueId()).equals("link1")) {
                    if (pendingEdits.containsKey(player.getUniqueId())) {
                        event.setCancelled(true);
                        plugin.getConfig().set("voting.link1", message);
                        plugin.saveConfig();
                        player.sendMessage(ChatColor.GREEN + "Vote Link 1 changed.");
                        player.sendMessage("");
                        player.sendMessage(ChatColor.GRAY + "The new Vote Link looks like:");
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));

                        pendingEdits.remove(player.getUniqueId());
                    }
                }

                if (pendingEdits.containsKey(player.getUniqueId()) && pendingEdits.get(player.getUniqueId()).equals("link2")) {
                    if (pendingEdits.containsKey(player.getUniqueId())) {
                        event.setCancelled(true);
                        plugin.getConfig().set("voting.link3", message);
                        plugin.saveConfig();
                        player.sendMessage(ChatColor.GREEN + "Vote Link 2 changed.");
                        player.sendMessage("");
                        player.sendMessage(ChatColor.GRAY + "The new Vote Link looks like:");
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));

                        pendingEdits.remove(player.getUniqueId());
                    }
                }

                if (pendingEdits.containsKey(player.getUniqueId()) && pendingEdits.get(player.getUniqueId()).equals("link3")) {
                    if (pendingEdits.containsKey(player.getUniqueId())) {
                        event.setCancelled(true);
                        plugin.getConfig().set("voting.link5", message);
                        plugin.saveConfig();
                        player.sendMessage(ChatColor.GREEN + "Vote Link 3 changed.");
                        player.sendMessage("");
                        player.sendMessage(ChatColor.GRAY + "The new Vote Link looks like:");
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));

                        pendingEdits.remove(player.getUniqueId());
                    }
                }

                if (pendingEdits.containsKey(player.getUniqueId()) && pendingEdits.get(player.getUniqueId()).equals("link4")) {
                    if (pendingEdits.containsKey(player.getUniqueId())) {
                        event.setCancelled(true);
                        plugin.getConfig().set("voting.link7", message);
                        plugin.saveConfig();
                        player.sendMessage(ChatColor.GREEN + "Vote Link 4 changed.");
                        player.sendMessage("");
                        player.sendMessage(ChatColor.GRAY + "The new Vote Link looks like:");
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));

                        pendingEdits.remove(player.getUniqueId());
                    }
                }

                if (pendingEdits.containsKey(player.getUniqueId()) && pendingEdits.get(player.getUniqueId()).equals("sound")) {
                    if (pendingEdits.containsKey(player.getUniqueId())) {
                        event.setCancelled(true);
                        // Stored exactly as typed. The vote command uppercases it before the
                        // lookup, so lowercase names work.
                        plugin.getConfig().set("voting.soundeffect", message);
                        plugin.saveConfig();
                        player.sendMessage(ChatColor.GREEN + "Sound Effect changed.");

                        pendingEdits.remove(player.getUniqueId());
                    }
                }

                if (pendingEdits.containsKey(player.getUniqueId()) && pendingEdits.get(player.getUniqueId()).equals("message")) {
                    if (pendingEdits.containsKey(player.getUniqueId())) {
                        event.setCancelled(true);
                        plugin.getConfig().set("messages.vote_message", message);
                        plugin.saveConfig();
                        player.sendMessage(ChatColor.GREEN + "Vote Message changed.");
                        player.sendMessage("");
                        player.sendMessage(ChatColor.GRAY + "The new Vote Message looks like:");
                        // The preview fills %NAME% and %SERVICE% with sample words, while the
                        // stored message keeps the placeholders.
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', message
                                .replace("%NAME%", "username")
                                .replace("%SERVICE%", "servicename")));

                        pendingEdits.remove(player.getUniqueId());
                    }
                }

                if (pendingEdits.containsKey(player.getUniqueId()) && pendingEdits.get(player.getUniqueId()).equals("motd")) {
                    if (pendingEdits.containsKey(player.getUniqueId())) {
                        // exit or emptyline, in any case, ends the MOTD editor and keeps the lines
                        // collected so far.
                        if (message.toLowerCase().equals("exit") || message.toLowerCase().equals("emptyline")) {
                            event.setCancelled(true);
                            pendingEdits.remove(player.getUniqueId());

                            player.sendMessage(ChatColor.RED + "You have quit the MOTD editor.");
                        } else {
                            event.setCancelled(true);
                            // The list is read back from the config for each line and saved again,
                            // so it grows on disk with every message.
                            List<String> motd = plugin.getConfig().getConfigurationSection("messages").getStringList("motd");
                            // The placeholder from the MOTD button marks an empty MOTD, so the
                            // first real line replaces it instead of being added after it.
                            if (motd.get(0).equals("null")) {
                                // Section signs are turned into &, so every stored line uses the &
                                // form that the join handler translates.
                                motd.set(0, message.replace("§", "&"));
                                plugin.getConfig().set("messages.motd", motd);
                                plugin.saveConfig();
                                player.sendMessage(ChatColor.GREEN + "MOTD changed.");
                                player.sendMessage("");
                                player.sendMessage(ChatColor.GRAY + "The new MOTD looks like:");
                                // Previews the whole MOTD so far, with %NAME% replaced by a sample
                                // name.
                                for (String line : motd) {
                                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', line.replace("%NAME%", "username")));
                                }
                                player.sendMessage("");
                                player.sendMessage(ChatColor.GRAY + "You can add more lines to your motd by continueing.");
                                player.sendMessage(ChatColor.GRAY + "Exit this editor by typing 'exit'.");
                            } else {
                                // Later lines are appended in the order typed.
                                motd.add(message.replace("§", "&"));
                                plugin.getConfig().set("messages.motd", motd);
                                plugin.saveConfig();
                                player.sendMessage(ChatColor.GREEN + "MOTD changed.");
                                player.sendMessage("");
                                player.sendMessage(ChatColor.GRAY + "The new MOTD looks like:");
                                for (String line : motd) {
                                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', line.replace("%NAME%", "username")));
                                }
                                player.sendMessage("");
                                player.sendMessage(ChatColor.GRAY + "You can add more lines to your motd by continueing.");
                                player.sendMessage(ChatColor.GRAY + "Exit this editor by typing 'exit'.");
                            }
                        }
                    }
                }
            }
        }
    }


    /** On sign change.
     * Registers the top voter signs.
     */
    @EventHandler
    public void onSignChange(SignChangeEvent event) {
        // Turns newly written signs whose first line is [Votes] into top-voter displays. A second
        // line of top1, top2 or top3 registers the sign at signs.votes1 to votes3 so it can be
        // found again. Any other [Votes] sign gets a decorative Top Voters heading.
        Player player = event.getPlayer();

        // When API.useSigns is false, every sign edit on the server prints a console line and
        // changes nothing.
        if (api.useSigns()) {
            // Lines are compared exactly as typed, so [votes] or Top1 do not match.
            if (event.getLine(0).equals("[Votes]") && event.getLine(1).equals("top1")) {
                // Only one sign per rank is registered. When one already exists, the old sign is
                // marked outdated and the new one takes over its config entry.
                if (plugin.getConfig().getConfigurationSection("signs").contains("votes1")) {
                    player.sendMessage(ChatColor.GREEN + "Registered vote sign 1.");
                    player.sendMessage(ChatColor.GRAY + "The old sign has been unregistered.");

                    int x1 = plugin.getConfig().getConfigurationSection("signs.votes1").getInt("x");
                    int y1 = plugin.getConfig().getConfigurationSection("signs.votes1").getInt("y");
                    int z1 = plugin.getConfig().getConfigurationSection("signs.votes1").getInt("z");
                    String world1 = plugin.getConfig().getConfigurationSection("signs.votes1").getString("world");
                    World w1 = Bukkit.getWorld(world1);
                    Location loc1 = new Location(w1, x1, y1, z1);
                    Block b1 = loc1.getBlock();

                    // The stored block is rewritten only if it is still a sign; otherwise only the
                    // config entry is replaced below.
                    if (b1.getType() == Material.SIGN_POST || b1.getType() == Material.WALL_SIGN) {
                        Sign sign1 = (Sign) b1.getState();
                        sign1.setLine(0, ChatColor.RED + "--------");
                        sign1.setLine(1, ChatColor.RED + "OUTDATED");
                        sign1.setLine(2, ChatColor.RED + "--------");
                        // update(true) forces the new text onto the block even if its type no
                        // longer matches the captured state.
                        sign1.update(true);
                    }
                } else {
                    player.sendMessage(ChatColor.GREEN + "Registered vote sign 1.");
                }

                // Shows the current top1 name and vote count from the config, copied as they are
                // at the moment the sign is written.
                String top1 = plugin.getConfig().getConfigurationSection("top1").getString("name");
                int v1 = plugin.getConfig().getConfigurationSection("top1").getInt("votes");

                // Setting lines on the event changes what the new sign says once the edit
                // completes.
                event.setLine(0, ChatColor.translateAlternateColorCodes('&', "&4&lTop 1:"));
                event.setLine(1, ChatColor.translateAlternateColorCodes('&', "&b" + top1));
                event.setLine(2, ChatColor.translateAlternateColorCodes('&', "&d" + v1 + " votes"));

                // The new sign's block coordinates are saved so that onBlockBreak can recognise
                // it.
                int x = event.getBlock().getLocation().getBlockX();
                int y = event.getBlock().getLocation().getBlockY();
                int z = event.getBlock().getLocation().getBlockZ();
                String world = event.getBlock().getLocation().getWorld().getName();

                plugin.getConfig().set("signs.votes1.x", x);
                plugin.getConfig().set("signs.votes1.y", y);
                plugin.getConfig().set("signs.votes1.z", z);
                plugin.getConfig().set("signs.votes1.world", world);
                plugin.saveConfig();
            }

            // Same steps for rank 2, at signs.votes2.
            if (event.getLine(0).equals("[Votes]") && event.getLine(1).equals("top2")) {
                if (plugin.getConfig().getConfigurationSection("signs").contains("votes2")) {
                    player.sendMessage(ChatColor.GREEN + "Registered vote sign 2.");
                    player.sendMessage(ChatColor.GRAY + "The old sign has been unregistered.");

                    int x1 = plugin.getConfig().getConfigurationSection("signs.votes2").getInt("x");
                    int y1 = plugin.getConfig().getConfigurationSection("signs.votes2").getInt("y");
                    int z1 = plugin.getConfig().getConfigurationSection("signs.votes2").getInt("z");
                    String world1 = plugin.getConfig().getConfigurationSection("signs.votes2").getString("world");
                    World w1 = Bukkit.getWorld(world1);
                    Location loc1 = new Location(w1, x1, y1, z1);
                    Block b1 = loc1.getBlock();

                    if (b1.getType() == Material.SIGN_POST || b1.getType() == Material.WALL_SIGN) {
                        Sign sign1 = (Sign) b1.getState();
                        sign1.setLine(0, ChatColor.RED + "--------");
                        sign1.setLine(1, ChatColor.RED + "OUTDATED");
                        sign1.setLine(2, ChatColor.RED + "--------");
                        sign1.update(true);
                    }
                } else {
                    player.sendMessage(ChatColor.GREEN + "Registered vote sign 2.");
                }

                String top2 = plugin.getConfig().getConfigurationSection("top2").getString("name");
                int v2 = plugin.getConfig().getConfigurationSection("top2").getInt("votes");

                event.setLine(0, ChatColor.translateAlternateColorCodes('&', "&c&lTop 2:"));
                event.setLine(1, ChatColor.translateAlternateColorCodes('&', "&b" + top2));
                event.setLine(2, ChatColor.translateAlternateColorCodes('&', "&d" + v2 + " votes"));

                int x = event.getBlock().getLocation().getBlockX();
                int y = event.getBlock().getLocation().getBlockY();
                int z = event.getBlock().getLocation().getBlockZ();
                String world = event.getBlock().getLocation().getWorld().getName();

                plugin.getConfig().set("signs.votes2.x", x);
                plugin.getConfig().set("signs.votes2.y", y);
                plugin.getConfig().set("signs.votes2.z", z);
                plugin.getConfig().set("signs.votes2.world", world);
                plugin.saveConfig();
            }

            // Same steps for rank 3, at signs.votes3.
            if (event.getLine(0).equals("[Votes]") && event.getLine(1).equals("top3")) {
                if (plugin.getConfig().getConfigurationSection("signs").contains("votes3")) {
                    player.sendMessage(ChatColor.GREEN + "Registered vote sign 3.");
                    player.sendMessage(ChatColor.GRAY + "The old sign has been unregistered.");

                    int x1 = plugin.getConfig().getConfigurationSection("signs.votes3").getInt("x");
                    int y1 = plugin.getConfig().getConfigurationSection("signs.votes3").getInt("y");
                    int z1 = plugin.getConfig().getConfigurationSection("signs.votes3").getInt("z");
                    String world1 = plugin.getConfig().getConfigurationSection("signs.votes3").getString("world");
                    World w1 = Bukkit.getWorld(world1);
                    Location loc1 = new Location(w1, x1, y1, z1);
                    Block b1 = loc1.getBlock();

                    if (b1.getType() == Material.SIGN_POST || b1.getType() == Material.WALL_SIGN) {
                        Sign sign1 = (Sign) b1.getState();
                        sign1.setLine(0, ChatColor.RED + "--------");
                        sign1.setLine(1, ChatColor.RED + "OUTDATED");
                        sign1.setLine(2, ChatColor.RED + "--------");
                        sign1.update(true);
                    }
                } else {
                    player.sendMessage(ChatColor.GREEN + "Registered vote sign 3.");
                }

                String top3 = plugin.getConfig().getConfigurationSection("top3").getString("name");
                int v3 = plugin.getConfig().getConfigurationSection("top3").getInt("votes");

                event.setLine(0, ChatColor.translateAlternateColorCodes('&', "&e&lTop 3:"));
                event.setLine(1, ChatColor.translateAlternateColorCodes('&', "&b" + top3));
                event.setLine(2, ChatColor.translateAlternateColorCodes('&', "&d" + v3 + " votes"));

                int x = event.getBlock().getLocation().getBlockX();
                int y = event.getBlock().getLocation().getBlockY();
                int z = event.getBlock().getLocation().getBlockZ();
                String world = event.getBlock().getLocation().getWorld().getName();

                plugin.getConfig().set("signs.votes3.x", x);
                plugin.getConfig().set("signs.votes3.y", y);
                plugin.getConfig().set("signs.votes3.z", z);
                plugin.getConfig().set("signs.votes3.world", world);
                plugin.saveConfig();
            }

            // Runs after the rank checks. A registered sign no longer matches, because its first
            // line was already replaced, so this only affects [Votes] signs whose second line is
            // not top1 to top3. Example: [Votes] over top4 becomes the Top Voters heading.
            if (event.getLine(0).equals("[Votes]")) {
                event.setLine(0, ChatColor.translateAlternateColorCodes('&', "&d----------"));
                event.setLine(1, ChatColor.translateAlternateColorCodes('&', "&5&kkk&b&lTop Voters&5&kkk"));
                event.setLine(2, ChatColor.translateAlternateColorCodes('&', "&d----------"));
            }
        } else {
            System.out.print("[CustomVoting] Couldn't update signs. Signs are disabled.");
        }
    }


    /** When a player places blocks.
     * Used for crates.
     */
    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        // A crate is opened by trying to place the crate item. The placement is cancelled and one
        // item is taken from the hand, followed by rewards, a firework, a sound and a server-wide
        // message.
        Player player = event.getPlayer();
        ItemStack item = event.getItemInHand();
        // Crate template from API; when it is null, no block counts as a crate.
        ItemStack crate = api.getCrate();
        // The firework is launched at the player's own location, not where the block would have
        // gone.
        Location loc = player.getLocation();

        if (event.getItemInHand() != null) {
            Material type = event.getItemInHand().getType();
            // Material is tested first. When the template has meta, the display names must also
            // match, and Objects.equals lets two missing names count as equal. A template without
            // meta makes every block of that material a crate.
            if (crate != null && type.equals(crate.getType())) {
                if (crate.hasItemMeta()) {
                    // A placed item without any meta never matches a template that has meta, and
                    // is placed as a normal block.
                    if (item.hasItemMeta()) {
                        if (Objects.equals(item.getItemMeta().getDisplayName(), crate.getItemMeta().getDisplayName())) {
                            // Cancelled so no block appears; the item is used up from the hand
                            // instead.
                            event.setCancelled(true);
                            ItemStack block = event.getItemInHand();
                            // The stack is rebuilt one smaller with the same meta and put back in
                            // the held slot. Example: holding 3 crates leaves 2, and holding 1
                            // empties the hand.
                            if (block.getAmount() > 1) {
                                Material mat = block.getType();
                                ItemMeta meta = block.getItemMeta();
                                int amount = block.getAmount() - 1;
                                ItemStack newItem = new ItemStack(mat, amount);
                                newItem.setItemMeta(meta);
                                player.getInventory().setItem(player.getInventory().getHeldItemSlot(), newItem);
                            } else {
                                player.getInventory().setItemInHand(new ItemStack(Material.AIR));
                            }

                            // Rewards are handed out before the effects and the broadcast.
                            api.giveCrateRewards(player);

                            api.launchFirework(loc.getWorld(), loc);

                            // %NAME% is replaced with the opener's name, and & codes are
                            // translated when the message is broadcast.
                            String crateopen = plugin.getConfig().getString("crates.crate_open_message").replace("%NAME%", player.getName());
                            String sound = plugin.getConfig().getConfigurationSection("crates").getString("crate_open_sound");

                            // A sound failure only prints help to the opener; the broadcast below
                            // is still sent.
                            try {
                                player.playSound(player.getLocation(), Sound.valueOf(sound.toUpperCase()), 2, 1);
                            } catch (Exception e) {
                                player.sendMessage(ChatColor.RED + "[CustomVoting] ERROR: Invalid sound effect.");
                                player.sendMessage(ChatColor.RED + "Edit the config at: crates > crate_open_sound");
                                player.sendMessage(ChatColor.RED + "If you do not know the soundeffects for " + api.getVersion() + ":");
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

                            plugin.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', crateopen));
                        }
                    }
                } else {
                    // Template without meta: the same steps as above apply to any block of the
                    // crate's material.
                    event.setCancelled(true);
                    ItemStack block = event.getItemInHand();
                    if (block.getAmount() > 1) {
                        Material mat = block.getType();
                        ItemMeta meta = block.getItemMeta();
                        int amount = block.getAmount() - 1;
                        ItemStack newItem = new ItemStack(mat, amount);
                        newItem.setItemMeta(meta);
                        player.getInventory().setItem(player.getInventory().getHeldItemSlot(), newItem);
                    } else {
                        player.getInventory().setItemInHand(new ItemStack(Material.AIR));
                    }

                    api.giveCrateRewards(player);

                    api.launchFirework(loc.getWorld(), loc);

                    String crateopen = plugin.getConfig().getString("crates.crate_open_message").replace("%NAME%", player.getName());
                    String sound = plugin.getConfig().getConfigurationSection("crates").getString("crate_open_sound");

                    try {
                        player.playSound(player.getLocation(), Sound.valueOf(sound.toUpperCase()), 2, 1);
                    } catch (Exception e) {
                        player.sendMessage(ChatColor.RED + "[CustomVoting] ERROR: Invalid sound effect.");
                        player.sendMessage(ChatColor.RED + "Edit the config at: crates > crate_open_sound");
                        player.sendMessage(ChatColor.RED + "If you do not know the soundeffects for " + api.getVersion() + ":");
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

                    plugin.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', crateopen));
                }
            }
        }
    }


    /** When a player breaks blocks.
     * Used for unregistering vote signs when they are broken.
     */
    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        // Unregisters a vote sign when its block is broken, by comparing the broken block's
        // coordinates and world with each of the three stored sign entries. The break itself is
        // never cancelled.
        Player player = event.getPlayer();
        Block b = event.getBlock();
        Material mat = b.getType();
        Location loc = b.getLocation();
        int x = loc.getBlockX();
        int y = loc.getBlockY();
        int z = loc.getBlockZ();
        String world = loc.getWorld().getName();

        // Only a broken sign block itself is compared with the stored entries.
        if (mat == Material.SIGN_POST || mat == Material.WALL_SIGN) {
            if (plugin.getConfig().getConfigurationSection("signs").contains("votes1")) {
                int x1 = plugin.getConfig().getConfigurationSection("signs.votes1").getInt("x");
                int y1 = plugin.getConfig().getConfigurationSection("signs.votes1").getInt("y");
                int z1 = plugin.getConfig().getConfigurationSection("signs.votes1").getInt("z");
                String world1 = plugin.getConfig().getConfigurationSection("signs.votes1").getString("world");

                // All four parts must match; a sign at the same x, y and z in another world is
                // left alone.
                if (x == x1 && y == y1 && z == z1 && world.equals(world1)) {
                    // Removing the entry frees the rank, so the next [Votes]/topN sign registers
                    // without marking an old one outdated.
                    plugin.getConfig().set("signs.votes1", null);
                    plugin.saveConfig();
                    player.sendMessage(ChatColor.RED + "You broke vote sign 1.");
                    player.sendMessage(ChatColor.GRAY + "This can cause the plugin to stop updating the votetop.");
                }
            }
            if (plugin.getConfig().getConfigurationSection("signs").contains("votes2")) {
                int x2 = plugin.getConfig().getConfigurationSection("signs.votes2").getInt("x");
                int y2 = plugin.getConfig().getConfigurationSection("signs.votes2").getInt("y");
                int z2 = plugin.getConfig().getConfigurationSection("signs.votes2").getInt("z");
                String world2 = plugin.getConfig().getConfigurationSection("signs.votes2").getString("world");

                if (x == x2 && y == y2 && z == z2 && world.equals(world2)) {
                    plugin.getConfig().set("signs.votes2", null);
                    plugin.saveConfig();
                    player.sendMessage(ChatColor.RED + "You broke vote sign 2.");
                    player.sendMessage(ChatColor.GRAY + "This can cause the plugin to stop updating the votetop.");
                }
            }
            if (plugin.getConfig().getConfigurationSection("signs").contains("votes3")) {
                int x3 = plugin.getConfig().getConfigurationSection("signs.votes3").getInt("x");
                int y3 = plugin.getConfig().getConfigurationSection("signs.votes3").getInt("y");
                int z3 = plugin.getConfig().getConfigurationSection("signs.votes3").getInt("z");
                String world3 = plugin.getConfig().getConfigurationSection("signs.votes3").getString("world");

                if (x == x3 && y == y3 && z == z3 && world.equals(world3)) {
                    plugin.getConfig().set("signs.votes3", null);
                    plugin.saveConfig();
                    player.sendMessage(ChatColor.RED + "You broke vote sign 3.");
                    player.sendMessage(ChatColor.GRAY + "This can cause the plugin to stop updating the votetop.");
                }
            }
        }
    }
}
