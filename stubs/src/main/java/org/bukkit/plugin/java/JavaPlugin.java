package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Stand-in for Bukkit's JavaPlugin: a plug-in loaded from its plugin.yml, with its data folder plugins/NAME/, its
 * config.yml (the jar's config.yml being the defaults) and the jar's resources.
 */
public abstract class JavaPlugin extends Plugin {
	private static PluginDescriptionFile loading;
	private final File dataFolder;
	private FileConfiguration config;

	protected JavaPlugin() {
		super(loading);
		dataFolder = new File(getServer().getPluginsFolder(), getName());
	}

	/** Reads plugin.yml from the class loader, constructs its main class and adds it to the server, not yet enabled. */
	public static JavaPlugin load(ClassLoader loader) throws Exception {
		loading = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName(loading.getMain(), true, loader).newInstance();
		Bukkit.getServer().getPluginManager().addPlugin(plugin);
		return plugin;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Logger getLogger() {
		return Logger.getLogger(getName());
	}

	public Command getCommand(String name) {
		Command command = getServer().getPluginManager().getCommand(name);
		return command != null && command.getPlugin() == this ? command : null;
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	/** Loads config.yml from the data folder, with the jar's config.yml as its defaults. */
	public void reloadConfig() {
		config = new YamlConfiguration();
		File file = new File(dataFolder, "config.yml");
		try {
			if (file.exists()) {
				config.load(file);
			}
			InputStream defaults = getClass().getClassLoader().getResourceAsStream("config.yml");
			if (defaults != null) {
				YamlConfiguration d = new YamlConfiguration();
				d.load(defaults);
				config.setDefaults(d);
			}
		} catch (Exception e) {
			getLogger().log(Level.SEVERE, "Cannot load " + file, e);
		}
	}

	public void saveConfig() {
		File file = new File(dataFolder, "config.yml");
		try {
			getConfig().save(file);
		} catch (IOException e) {
			getLogger().log(Level.SEVERE, "Could not save config to " + file, e);
		}
	}

	/** Copies a resource of the jar into the data folder, unless it is there already and replace is false. */
	public void saveResource(String resourcePath, boolean replace) {
		File out = new File(dataFolder, resourcePath);
		InputStream in = getClass().getClassLoader().getResourceAsStream(resourcePath);
		if (in == null) {
			throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
		}
		try {
			if (replace || !out.exists()) {
				out.getParentFile().mkdirs();
				Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			in.close();
		} catch (IOException e) {
			getLogger().log(Level.SEVERE, "Could not save " + out, e);
		}
	}
}
