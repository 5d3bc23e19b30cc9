package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Bukkit's ConfigurationSection: keys to values, where a value may be a section of its own. Paths are
 * dotted ("voteparty.drop.d1.x"); a map that is set becomes a section; setting null removes the key.
 */
public class ConfigurationSection {
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public Object get(String path) {
		int dot = path.indexOf('.');
		if (dot < 0) {
			return values.get(path);
		}
		Object child = values.get(path.substring(0, dot));
		return child instanceof ConfigurationSection ? ((ConfigurationSection) child).get(path.substring(dot + 1)) : null;
	}

	public void set(String path, Object value) {
		int dot = path.indexOf('.');
		if (dot < 0) {
			if (value == null) {
				values.remove(path);
			} else {
				values.put(path, value instanceof Map ? toSection((Map<?, ?>) value) : value);
			}
			return;
		}
		Object child = values.get(path.substring(0, dot));
		if (!(child instanceof ConfigurationSection)) {
			if (value == null) {
				return;
			}
			child = new ConfigurationSection();
			values.put(path.substring(0, dot), child);
		}
		((ConfigurationSection) child).set(path.substring(dot + 1), value);
	}

	private static ConfigurationSection toSection(Map<?, ?> map) {
		ConfigurationSection section = new ConfigurationSection();
		for (Map.Entry<?, ?> e : map.entrySet()) {
			section.set(String.valueOf(e.getKey()), e.getValue());
		}
		return section;
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	/** The keys directly in this section (the plug-in only asks for these). */
	public Set<String> getKeys(boolean deep) {
		return new LinkedHashSet<String>(values.keySet());
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null || value instanceof ConfigurationSection ? null : value.toString();
	}

	public List<?> getList(String path) {
		Object value = get(path);
		return value instanceof List ? (List<?>) value : null;
	}

	/** A new list of the values as strings, empty where there is no list. */
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		List<?> value = getList(path);
		if (value != null) {
			for (Object o : value) {
				list.add(String.valueOf(o));
			}
		}
		return list;
	}

	/** The keys and values of this section, sections as maps, for saving. */
	protected Map<String, Object> toMap() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : values.entrySet()) {
			Object v = e.getValue();
			map.put(e.getKey(), v instanceof ConfigurationSection ? ((ConfigurationSection) v).toMap() : v);
		}
		return map;
	}

	/** Puts each key of defaults that this section lacks into it, section by section. */
	protected void addMissing(ConfigurationSection defaults) {
		for (Map.Entry<String, Object> e : defaults.values.entrySet()) {
			Object mine = values.get(e.getKey());
			if (mine == null) {
				set(e.getKey(), e.getValue() instanceof ConfigurationSection ? ((ConfigurationSection) e.getValue()).toMap() : e.getValue());
			} else if (mine instanceof ConfigurationSection && e.getValue() instanceof ConfigurationSection) {
				((ConfigurationSection) mine).addMissing((ConfigurationSection) e.getValue());
			}
		}
	}

	protected void clear() {
		values.clear();
	}
}
