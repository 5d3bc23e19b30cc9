package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

/** Stand-in for Bukkit's PluginDescriptionFile: a plug-in's plugin.yml (name, version, main, commands, permissions). */
public class PluginDescriptionFile {
	private final Map<String, Object> yml;

	/**
	 * A missing name, version or main goes unchecked and later reads as the text "null", where
	 * Bukkit's constructor throws InvalidDescriptionException.
	 */
	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(InputStream pluginYml) {
		Map<String, Object> map = new Yaml().load(pluginYml);
		yml = map;
	}

	public PluginDescriptionFile(String name, String version) {
		yml = new LinkedHashMap<String, Object>();
		yml.put("name", name);
		yml.put("version", version);
	}

	public String getName() {
		return String.valueOf(yml.get("name"));
	}

	public String getVersion() {
		return String.valueOf(yml.get("version"));
	}

	public String getMain() {
		return String.valueOf(yml.get("main"));
	}

	public Set<String> getCommands() {
		return section("commands").keySet();
	}

	/** True where the permission is declared with "default: true". */
	public boolean isDefaultPermission(String permission) {
		Object declared = section("permissions").get(permission);
		return declared instanceof Map && "true".equals(String.valueOf(((Map<?, ?>) declared).get("default")));
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> section(String key) {
		Object value = yml.get(key);
		return value instanceof Map ? (Map<String, Object>) value : Collections.<String, Object> emptyMap();
	}
}
