package org.bukkit.configuration;

/** Stand-in for Bukkit's InvalidConfigurationException: a configuration file that is not valid YAML. */
public class InvalidConfigurationException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidConfigurationException(Throwable cause) {
		super(cause);
	}
}
