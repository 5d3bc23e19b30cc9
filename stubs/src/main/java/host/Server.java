package host;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * The stand-in Minecraft server (1.11.2, offline mode) that CustomVoting runs in: one world "world", the players
 * online, the plug-ins, commands and a scheduler of 20 ticks a second that runs only when tick() is called.
 * Not the real server: a plain host for the plug-in's code.
 */
public class Server {
	private final File root;
	private final PluginManager pluginManager = new PluginManager();
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final World world = new World("world");
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final List<Task> tasks = new CopyOnWriteArrayList<Task>();
	private long currentTick;

	/** A server whose plugins/ folder is under root; what it and the plug-in print goes to out, a line each. */
	public Server(File root, OutputStream out) {
		this.root = root;
		System.setOut(new PrintStream(out, true) {
			@Override
			public void print(String s) {
				super.print(s + System.lineSeparator());
			}

			@Override
			public void println(String s) {
				print(s);
			}

			@Override
			public void println(Object o) {
				print(String.valueOf(o));
			}
		});
		Bukkit.setServer(this);
	}

	/** Adds the stand-in Votifier plug-in if asked, loads the plug-in from plugin.yml in the loader, and enables it. */
	public JavaPlugin start(ClassLoader loader, boolean votifier) throws Exception {
		if (votifier) {
			Plugin stand = new Plugin(new PluginDescriptionFile("Votifier", "stand-in"));
			pluginManager.addPlugin(stand);
			stand.setEnabled(true);
		}
		JavaPlugin plugin = JavaPlugin.load(loader);
		System.out.println("Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
		plugin.setEnabled(true);
		return plugin;
	}

	public File getPluginsFolder() {
		return new File(root, "plugins");
	}

	public String getVersion() {
		return "Stand-in (MC: 1.11.2)";
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public Player getPlayer(String name) {
		return name == null ? null : players.get(name.toLowerCase());
	}

	public Collection<Player> getOnlinePlayers() {
		return new ArrayList<Player>(players.values());
	}

	/** Every online player gets the message; it is printed once. */
	public void broadcastMessage(String message) {
		for (Player player : players.values()) {
			player.receive(message);
		}
		System.out.println("[Broadcast] " + ChatColor.stripColor(message));
	}

	/** Runs "name args" as the sender, as the command's plug-in has it; an unknown command is answered so. */
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		Command command = pluginManager.getCommand(words[0]);
		if (command == null || command.getExecutor() == null || !command.getPlugin().isEnabled()) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		try {
			// The executor's false result is ignored here; Bukkit would then send the command's
			// usage from plugin.yml.
			command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (RuntimeException e) {
			sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
			e.printStackTrace();
		}
		return true;
	}

	/** The player is online at the spawn point, then PlayerJoinEvent is fired. */
	public Player join(String name, boolean op) {
		Player player = new Player(name, op, new Location(world, 0, 64, 0));
		players.put(name.toLowerCase(), player);
		System.out.println(name + " joined the game");
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	public void quit(String name) {
		Player player = players.remove(name.toLowerCase());
		if (player != null) {
			player.closeInventory();
			System.out.println(player.getName() + " left the game");
		}
	}

	public void schedule(BukkitRunnable task, long delay, long period) {
		tasks.add(new Task(task, currentTick + Math.max(1, delay), period));
	}

	/** One tick: runs the tasks that are due; a task's exception is printed, as a server logs it. */
	public void tick() {
		currentTick++;
		for (Task task : new ArrayList<Task>(tasks)) {
			if (task.next <= currentTick && !task.runnable.isCancelled()) {
				try {
					task.runnable.run();
				} catch (RuntimeException e) {
					System.err.println("A scheduled task generated an exception");
					e.printStackTrace();
				}
				task.next += task.period;
			}
			if (task.runnable.isCancelled() || task.next <= currentTick) {
				tasks.remove(task);
			}
		}
	}

	private static final class Task {
		final BukkitRunnable runnable;
		final long period;
		long next;

		Task(BukkitRunnable runnable, long next, long period) {
			this.runnable = runnable;
			this.next = next;
			this.period = period;
		}
	}
}
