/*
 * Handles five plugin commands by sending chat output or opening a menu for the sender. The reload
 * command works for any sender holding its permission. The other four first require the sender to
 * be a player, then pick a branch by command name, each behind its own permission node. All values
 * shown to players come from the plugin's configuration: per-player vote counts, the voting
 * header, prefixes, links and sound, and three top-voter entries. Every command reads whatever
 * configuration the plugin last loaded.
 */
package com.velraren.vote.commands;

import com.velraren.vote.main.Voting;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class VoteCommands implements CommandExecutor {

    /**
     * Plugin whose configuration every command reads. It is set once in the constructor and never
     * replaced.
     */
    private Voting plugin;

    public VoteCommands(Voting plugin){

        this.plugin = plugin;

    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        if(command.getName().equals("votereload")){

            if(sender.hasPermission("customvoting.reload")){

                plugin.reloadConfig();
                // Saving right after reloading writes the values just read from disk back to the
                // same file.
                plugin.saveConfig();
                sender.sendMessage(ChatColor.GREEN + "Configuration file reloaded!");

            } else {

                sender.sendMessage(ChatColor.RED + "You do not have permission to execute this command.");

            }

        } else {

            // Console and command-block senders stop here. The casts to Player in the branches
            // below succeed because only players get past this check.
            if(!(sender instanceof Player)){

                sender.sendMessage(ChatColor.RED + "Only players can execute this command.");

            } else {

                // These four checks are separate ifs, not else-ifs. A command has one name, so at
                // most one of them runs.
                if(command.getName().equals("votesettings")){

                    if(sender.hasPermission("customvoting.editor")){

                        Player player = (Player) sender;

                        // A single nine-slot row with no holder. The "Vote Settings" title is the
                        // only thing that marks this inventory.
                        Inventory inv = Bukkit.createInventory(null, 9, "Vote Settings");

                        // One filler stack is built once and placed in each of the five even slots
                        // 0, 2, 4, 6 and 8.
                        ItemStack filler = new ItemStack(Material.IRON_FENCE, 1);
                        ItemMeta fillerMeta = filler.getItemMeta();
                        fillerMeta.setDisplayName(ChatColor.GRAY + "-");
                        filler.setItemMeta(fillerMeta);

                        ItemStack commandItem = new ItemStack(Material.COMMAND, 1);
                        ItemMeta commandMeta = commandItem.getItemMeta();
                        commandMeta.setDisplayName(ChatColor.RED + "Vote Command");
                        commandItem.setItemMeta(commandMeta);

                        ItemStack rewardsItem = new ItemStack(Material.DIAMOND, 1);
                        ItemMeta rewardsMeta = rewardsItem.getItemMeta();
                        rewardsMeta.setDisplayName(ChatColor.AQUA + "Rewards");
                        rewardsItem.setItemMeta(rewardsMeta);

                        ItemStack messagesItem = new ItemStack(Material.SIGN, 1);
                        ItemMeta messagesMeta = messagesItem.getItemMeta();
                        messagesMeta.setDisplayName(ChatColor.GOLD + "Messages");
                        messagesItem.setItemMeta(messagesMeta);

                        ItemStack motdItem = new ItemStack(Material.STAINED_GLASS, 1, (short) 10);
                        ItemMeta motdMeta = motdItem.getItemMeta();
                        motdMeta.setDisplayName(ChatColor.LIGHT_PURPLE + "MOTD");
                        motdItem.setItemMeta(motdMeta);

                        // Menu entries on odd slots, separated by filler items
                        inv.setItem(0, filler);
                        // The four menu entries sit in slots 1, 3, 5 and 7, in the order command,
                        // rewards, messages, MOTD.
                        inv.setItem(1, commandItem);
                        inv.setItem(2, filler);
                        inv.setItem(3, rewardsItem);
                        inv.setItem(4, filler);
                        inv.setItem(5, messagesItem);
                        inv.setItem(6, filler);
                        inv.setItem(7, motdItem);
                        inv.setItem(8, filler);

                        player.openInventory(inv);

                    } else {

                        sender.sendMessage(ChatColor.RED + "You do not have permission to execute this command.");

                    }

                }

                if(command.getName().equals("votes")){

                    if(sender.hasPermission("customvoting.votes")){

                        Player player = (Player) sender;

                        // Counts are keyed by lowercased name, so player "Steve" reads
                        // votes.steve. With Bukkit's default, a missing key yields 0. The "votes"
                        // section itself must exist.
                        int votes = plugin.getConfig().getConfigurationSection("votes").getInt(player.getName().toLowerCase());

                        player.sendMessage(ChatColor.AQUA + "You currently have " + ChatColor.GREEN + votes + ChatColor.AQUA + " votes!");

                    } else {

                        sender.sendMessage(ChatColor.RED + "You do not have permission to execute this command.");

                    }

                }

                if(command.getName().equals("vote")){

                    if(sender.hasPermission("customvoting.vote")){

                        Player player = (Player) sender;

                        // All ten values come from the "voting" section, which must exist. The
                        // header, prefixes and links are read as strings and then
                        // colour-translated one by one.
                        String header = plugin.getConfig().getConfigurationSection("voting").getString("header");
                        String prefix1 = plugin.getConfig().getConfigurationSection("voting").getString("prefix1");
                        String prefix2 = plugin.getConfig().getConfigurationSection("voting").getString("prefix2");
                        String prefix3 = plugin.getConfig().getConfigurationSection("voting").getString("prefix3");
                        String prefix4 = plugin.getConfig().getConfigurationSection("voting").getString("prefix4");
                        boolean sound = plugin.getConfig().getConfigurationSection("voting").getBoolean("sound");
                        String link1 = plugin.getConfig().getConfigurationSection("voting").getString("link1");
                        String link2 = plugin.getConfig().getConfigurationSection("voting").getString("link2");
                        String link3 = plugin.getConfig().getConfigurationSection("voting").getString("link3");
                        String link4 = plugin.getConfig().getConfigurationSection("voting").getString("link4");

                        // Translates '&' colour codes into chat colours, so "&aVote here" shows as
                        // green "Vote here".
                        String h = ChatColor.translateAlternateColorCodes('&', header);
                        String p1 = ChatColor.translateAlternateColorCodes('&', prefix1);
                        String p2 = ChatColor.translateAlternateColorCodes('&', prefix2);
                        String p3 = ChatColor.translateAlternateColorCodes('&', prefix3);
                        String p4 = ChatColor.translateAlternateColorCodes('&', prefix4);
                        String l1 = ChatColor.translateAlternateColorCodes('&', link1);
                        String l2 = ChatColor.translateAlternateColorCodes('&', link2);
                        String l3 = ChatColor.translateAlternateColorCodes('&', link3);
                        String l4 = ChatColor.translateAlternateColorCodes('&', link4);

                        // The layout is the header, then four prefix-plus-link lines, each
                        // preceded by a blank line.
                        player.sendMessage(h);
                        player.sendMessage("");
                        player.sendMessage(p1 + l1);
                        player.sendMessage("");
                        player.sendMessage(p2 + l2);
                        player.sendMessage("");
                        player.sendMessage(p3 + l3);
                        player.sendMessage("");
                        player.sendMessage(p4 + l4);

                        if(sound){

                            // The sound name is read only when the sound flag is true, so it may
                            // be absent while sound is off.
                            String sounds = plugin.getConfig().getConfigurationSection("voting").getString("soundeffect");

                            // The name is upper-cased before Sound.valueOf, so "level_up" matches
                            // LEVEL_UP. A name with no matching constant throws
                            // IllegalArgumentException. Volume is 2 and pitch is 1.
                            player.playSound(player.getLocation(), Sound.valueOf(sounds.toUpperCase()), 2, 1);

                        }

                    } else {

                        sender.sendMessage(ChatColor.RED + "You do not have permission to execute this command.");

                    }

                }

                if(command.getName().equals("votetop")) {

                    if (sender.hasPermission("customvoting.votetop")) {

                        Player player = (Player) sender;

                        // The top three are stored in fixed sections top1 to top3, each holding
                        // votes and name. This command only reads them and shows them in the
                        // stored rank order, without sorting.
                        int top1 = plugin.getConfig().getConfigurationSection("top1").getInt("votes");
                        String name1 = plugin.getConfig().getConfigurationSection("top1").getString("name");
                        int top2 = plugin.getConfig().getConfigurationSection("top2").getInt("votes");
                        String name2 = plugin.getConfig().getConfigurationSection("top2").getString("name");
                        int top3 = plugin.getConfig().getConfigurationSection("top3").getInt("votes");
                        String name3 = plugin.getConfig().getConfigurationSection("top3").getString("name");

                        // The same banner line opens and closes the list.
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

            }

        }

        return false;
    }

}
