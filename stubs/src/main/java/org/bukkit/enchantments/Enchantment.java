/*
 * Any name gives an enchantment here, where Bukkit's getByName gives null for an unknown one.
 */
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Bukkit's Enchantment: an enchantment known by its name (e.g. DAMAGE_ALL). */
public final class Enchantment {
	private static final Map<String, Enchantment> BY_NAME = new HashMap<String, Enchantment>();
	private final String name;

	private Enchantment(String name) {
		this.name = name;
	}

	public static Enchantment getByName(String name) {
		if (name == null) {
			return null;
		}
		String key = name.toUpperCase();
		if (!BY_NAME.containsKey(key)) {
			BY_NAME.put(key, new Enchantment(key));
		}
		return BY_NAME.get(key);
	}

	public String getName() {
		return name;
	}
}
