/*
 * Enables the plugin only when a plugin named Votifier is loaded. It then registers command
 * executors and a listener, writes the default config, loads votes.yml and rewards.yml into YAML
 * configurations, rewrites sound names for the running server version, and runs the update check
 * and metrics. The two file configurations are kept in fields and shared through getters and
 * save/reload methods. createFiles must run before fixConfig or any getter, because until then
 * those fields are null. createFiles reports failure only by disabling the plugin, which onEnable
 * checks right after.
 */
package com.velraren.customvoting;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	private File votesFile;
    private FileConfiguration votesConfig;
    private File rewardsFile;
    private FileConfiguration rewards;
    /**
     * This is a field initializer, so the plugin manager is fetched when the instance is
     * constructed, before onEnable runs.
     */
    PluginManager pm = getServer().getPluginManager();
	 
	public void onEnable() {
		// Lookup is by plugin name; a null result means no such plugin is loaded, and the rest of
		// setup is skipped.
		Plugin votifier = pm.getPlugin("Votifier");
		if (votifier == null) {
			System.out.print("[CustomVoting] Depency 'Votifier' not found. Disabling...");
		    setEnabled(false);
		}else {
			System.out.print("[CustomVoting] Depency 'Votifier' found.");
			registerCommands();
			registerConfig();
			registerEvents();
			createFiles();
			// createFiles signals a load error only by calling setEnabled(false), so this check is
			// where enabling stops; commands, defaults and the listener are already registered by
			// this point.
			if (!isEnabled()) {
				System.out.print("[CustomVoting] Couldn't load votes.yml or rewards.yml. Disabling...");
				return;
			}
			fixConfig();
			checkUpdates();
			connectMetrics();
			System.out.print("[CustomVoting] v" + getDescription().getVersion() + " has been enabled.");
		}
	}
	
	/**
	 * An IOException from starting metrics is caught and only printed, so it never stops the
	 * plugin from enabling.
	 */
	private void connectMetrics() {
		try {
		    Metrics metrics = new Metrics(this);
		    metrics.start();
		    System.out.print("[CustomVoting] Connected to mcstats.org");
		} catch (IOException e) {
		    System.out.print("[CustomVoting] Could not connect to mcstats.org");
		}
	}

	private void checkUpdates() {
		Updater updater = new Updater(this);
		updater.checkUpdates();
	}

	/**
	 * Each command gets its own Commands executor and its own API instance, so no executor state
	 * is shared between commands.
	 */
	private void registerCommands() {
		getCommand("vote").setExecutor(new Commands(this, new API(this)));
		getCommand("votes").setExecutor(new Commands(this, new API(this)));
		getCommand("votereload").setExecutor(new Commands(this, new API(this)));
		getCommand("votetop").setExecutor(new Commands(this, new API(this)));
		getCommand("votesettings").setExecutor(new Commands(this, new API(this)));
		getCommand("fakevote").setExecutor(new Commands(this, new API(this)));
		getCommand("givecrate").setExecutor(new Commands(this, new API(this)));
		getCommand("fixvote").setExecutor(new Commands(this, new API(this)));
		getCommand("voteparty").setExecutor(new Commands(this, new API(this)));
	}
	
	private void registerEvents() {
		pm.registerEvents(new VoteListener(this, new API(this)), this);
	}

	/**
	 * copyDefaults(true) followed by saveConfig writes any default keys missing from config.yml to
	 * disk, while keeping values already there.
	 */
	private void registerConfig() {
		this.getConfig().options().copyDefaults(true);
		saveConfig();
	}
	
	/**
	 * Runs only when the boolean key fixvote is true. Versions are matched by substring, so
	 * "1.8.8" takes the first branch and "1.11.2" the second. Any other version is only logged and
	 * leaves the config untouched. Both branches set the same seven keys, differing only in the
	 * sound names written.
	 */
	private void fixConfig() {
		boolean fixvote = getConfig().getBoolean("fixvote");
		if (fixvote == true) {
			API api = new API(this);
			String version = api.getVersion();
			if (version.contains("1.7") || version.contains("1.8")) {
				getConfig().set("voting.soundeffect", "level_up");
				getConfig().set("crates.crate_open_sound", "chest_open");
				getConfig().set("editor.clicksound", "note_pling");
				getConfig().set("editor.suggestions.experience", "level_up");
				getConfig().set("editor.suggestions.cow", "cow_hurt");
				getConfig().set("editor.suggestions.firework", "firework_launch");
				getConfig().set("editor.suggestions.chest", "chest_open");
				saveConfig();
				System.out.print("[CustomVoting] Fixed config to version " + version + ".");
			} else if (version.contains("1.9") || version.contains("1.10") || version.contains("1.11")) {
				getConfig().set("voting.soundeffect", "entity_player_levelup");
				getConfig().set("crates.crate_open_sound", "block_chest_open");
				getConfig().set("editor.clicksound", "block_note_pling");
				getConfig().set("editor.suggestions.experience", "entity_player_levelup");
				getConfig().set("editor.suggestions.cow", "entity_cow_hurt");
				getConfig().set("editor.suggestions.firework", "entity_firework_launch");
				getConfig().set("editor.suggestions.chest", "block_chest_open");
				saveConfig();
				System.out.print("[CustomVoting] Fixed config to version " + version + ".");
			} else {
				System.out.print("[CustomVoting] You are running an outdated version of minecraft.");
			}
		}
		
	}

	/**
	 * Copies the bundled default for each missing file, then parses both. Because saveResource is
	 * called with false, existing files are never overwritten. On any load error the stack trace
	 * is printed and the plugin is disabled, but the field still holds a new, empty
	 * YamlConfiguration.
	 */
	private void createFiles() {
        votesFile = new File(getDataFolder(), "votes.yml");
        rewardsFile = new File(getDataFolder(), "rewards.yml");
        
        if (!votesFile.exists()) {
        	// Creates the data folder on first run so that saveResource has a directory to write
        	// into.
        	votesFile.getParentFile().mkdirs();
            saveResource("votes.yml", false);
        }
        
        if (!rewardsFile.exists()) {
        	rewardsFile.getParentFile().mkdirs();
            saveResource("rewards.yml", false);
        }
        
        //Votes file
        votesConfig = new YamlConfiguration();
        try {
            // The inner try handles I/O errors and the outer try handles malformed YAML; every
            // path ends in the same disable.
            try {
				votesConfig.load(votesFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				setEnabled(false);
			} catch (IOException e) {
				e.printStackTrace();
				setEnabled(false);
			}
        } catch (InvalidConfigurationException e) {
            e.printStackTrace();
            setEnabled(false);
        }
        
        
        //rewards configuration;
        rewards = new YamlConfiguration();
        try {
            try {
				rewards.load(rewardsFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				setEnabled(false);
			} catch (IOException e) {
				e.printStackTrace();
				setEnabled(false);
			}
        } catch (InvalidConfigurationException e) {
            e.printStackTrace();
            setEnabled(false);
        }

	}
	
    public FileConfiguration getVotesConfig() {
        return this.votesConfig;
    }
    
    public FileConfiguration getRewards() {
    	return this.rewards;
    }

    /**
     * Returns quietly if createFiles has not yet set the fields. A failed write is logged at
     * SEVERE and not rethrown, so callers never see the exception.
     */
    public void saveVotesConfig() {
        if (votesConfig == null || votesFile == null) {
            return;
        }
        try {
            getVotesConfig().save(votesFile);
        } catch (IOException ex) {
            this.getLogger().log(Level.SEVERE, "Could not save config to " + votesFile, ex);
        }
    }
    
    public void saveRewards() {
        if (rewards == null || rewardsFile == null) {
            return;
        }
        try {
        	getRewards().save(rewardsFile);
        } catch (IOException ex) {
            this.getLogger().log(Level.SEVERE, "Could not save config to " + rewardsFile, ex);
        }
    }
    
    /**
     * Re-reads votes.yml into the same FileConfiguration object, so code holding the reference
     * from getVotesConfig sees the reloaded data. Errors are only printed.
     */
    public void reloadVotesConfig() {
    	 try {
             getVotesConfig().load(votesFile);
         } catch (FileNotFoundException e) {
             e.printStackTrace();
         } catch (IOException e) {
             e.printStackTrace();
         } catch (InvalidConfigurationException e) {
             e.printStackTrace();
         }
    }
    
    /**
     * Mirrors reloadVotesConfig for rewards.yml, reusing the same object and only printing errors.
     */
    public void reloadRewards() {
   	 try {
            getRewards().load(rewardsFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InvalidConfigurationException e) {
            e.printStackTrace();
        }
   }

}
