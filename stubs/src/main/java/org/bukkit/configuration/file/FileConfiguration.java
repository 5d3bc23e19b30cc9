package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;

/** Stand-in for Bukkit's FileConfiguration: a configuration kept in a file, with defaults it may take in. */
public abstract class FileConfiguration extends ConfigurationSection {
	private ConfigurationSection defaults;

	public abstract void load(File file) throws IOException, InvalidConfigurationException;

	public abstract void save(File file) throws IOException;

	public void setDefaults(ConfigurationSection defaults) {
		this.defaults = defaults;
	}

	/** Bukkit hands out an options object here; its one option the plug-in sets is copyDefaults. */
	public FileConfiguration options() {
		return this;
	}

	/** With true, every key of the defaults that this configuration lacks is put into it. */
	public FileConfiguration copyDefaults(boolean value) {
		if (value && defaults != null) {
			addMissing(defaults);
		}
		return this;
	}
}
