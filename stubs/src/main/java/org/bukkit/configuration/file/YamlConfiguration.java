package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Stand-in for Bukkit's YamlConfiguration, on SnakeYAML. Nested maps load as sections; an ItemStack is saved as a
 * map marked "==: ItemStack" (type, amount, damage, name, lore, enchants) and loads back as an ItemStack.
 */
public class YamlConfiguration extends FileConfiguration {
	private static final String ITEM = "ItemStack";

	public void load(File file) throws IOException, InvalidConfigurationException {
		load(new FileInputStream(file));
	}

	public void load(InputStream in) throws IOException, InvalidConfigurationException {
		Reader reader = new InputStreamReader(in, "UTF-8");
		try {
			Object root = new Yaml().load(reader);
			clear();
			// A top level that is not a map, such as a list or a single value, leaves the
			// configuration empty here, where Bukkit's YamlConfiguration throws
			// InvalidConfigurationException.
			if (root instanceof Map) {
				for (Map.Entry<?, ?> e : ((Map<?, ?>) root).entrySet()) {
					set(String.valueOf(e.getKey()), convert(e.getValue(), true));
				}
			}
		} catch (YAMLException e) {
			throw new InvalidConfigurationException(e);
		} finally {
			reader.close();
		}
	}

	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		try {
			new Yaml(options).dump(convert(toMap(), false), writer);
		} finally {
			writer.close();
		}
	}

	/** Loading (load true): maps marked as items become ItemStacks; saving: ItemStacks become such maps. */
	private static Object convert(Object value, boolean load) {
		if (load && value instanceof Map && ITEM.equals(((Map<?, ?>) value).get("=="))) {
			return toItem((Map<?, ?>) value);
		}
		if (value instanceof Map) {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				map.put(String.valueOf(e.getKey()), convert(e.getValue(), load));
			}
			return map;
		}
		if (value instanceof List) {
			List<Object> list = new ArrayList<Object>();
			for (Object o : (List<?>) value) {
				list.add(convert(o, load));
			}
			return list;
		}
		return !load && value instanceof ItemStack ? fromItem((ItemStack) value) : value;
	}

	private static Map<String, Object> fromItem(ItemStack item) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("==", ITEM);
		map.put("type", item.getType().name());
		map.put("amount", item.getAmount());
		map.put("damage", (int) item.getDurability());
		ItemMeta meta = item.getItemMeta();
		if (meta.hasDisplayName()) {
			map.put("name", meta.getDisplayName());
		}
		if (meta.getLore() != null) {
			map.put("lore", meta.getLore());
		}
		if (meta.hasEnchants()) {
			Map<String, Object> enchants = new LinkedHashMap<String, Object>();
			for (Map.Entry<Enchantment, Integer> e : meta.getEnchants().entrySet()) {
				enchants.put(e.getKey().getName(), e.getValue());
			}
			map.put("enchants", enchants);
		}
		return map;
	}

	private static ItemStack toItem(Map<?, ?> map) {
		// A missing amount or damage throws NullPointerException here, where Bukkit's ItemStack
		// deserialization takes them as 1 and 0.
		ItemStack item = new ItemStack(Material.valueOf((String) map.get("type")), ((Number) map.get("amount")).intValue(),
				((Number) map.get("damage")).shortValue());
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName((String) map.get("name"));
		if (map.get("lore") != null) {
			List<String> lore = new ArrayList<String>();
			for (Object line : (List<?>) map.get("lore")) {
				lore.add(String.valueOf(line));
			}
			meta.setLore(lore);
		}
		if (map.get("enchants") != null) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) map.get("enchants")).entrySet()) {
				meta.addEnchant(Enchantment.getByName(String.valueOf(e.getKey())), ((Number) e.getValue()).intValue(), true);
			}
		}
		item.setItemMeta(meta);
		return item;
	}
}
