package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import com.vexsoftware.votifier.model.Vote;
import com.vexsoftware.votifier.model.VotifierEvent;

/**
 * The stand-in server's console. Started with the plug-in jar, it starts the server with the stand-in Votifier
 * (left out with --without-votifier), loads and enables the plug-in, then carries out the lines of standard input,
 * one a tick at 20 ticks a second, until "stop" or the end of input. The lines are listed in the README.
 */
public class Console {
	private final Server server;

	public Console(Server server) {
		this.server = server;
	}

	public static void main(String[] args) throws Exception {
		boolean votifier = !Arrays.asList(args).contains("--without-votifier");
		String jar = null;
		for (String arg : args) {
			jar = arg.startsWith("--") ? jar : arg;
		}
		if (jar == null) {
			System.err.println("Usage: java -jar bukkit-stand-in.jar [--without-votifier] CustomVoting.jar");
			System.exit(2);
		}
		Server server = new Server(new File("."), System.out);
		server.start(new URLClassLoader(new URL[] { new File(jar).toURI().toURL() }, Console.class.getClassLoader()), votifier);
		final BlockingQueue<String> input = new LinkedBlockingQueue<String>();
		Thread reader = new Thread() {
			@Override
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
					for (String line = in.readLine(); line != null; line = in.readLine()) {
						input.put(line);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				input.add("stop");
			}
		};
		reader.setDaemon(true);
		reader.start();
		Console console = new Console(server);
		for (String line = input.poll(); line == null || !line.trim().equals("stop"); line = input.poll()) {
			long ticks = line == null ? 1 : Math.max(1, console.line(line));
			for (long i = 0; i < ticks; i++) {
				server.tick();
				Thread.sleep(50);
			}
		}
		System.exit(0);
	}

	/** Carries out one line; returns the ticks to let pass before the next one ("wait N"), else 0. */
	public long line(String line) {
		String[] w = line.trim().split(" +");
		try {
			Player player = w.length > 1 ? server.getPlayer(w[0]) : null;
			if (player != null) {
				act(player, line.trim().substring(w[0].length()).trim(), w);
			} else if (w[0].equals("join")) {
				server.join(w[1], w.length > 2 && w[2].equals("op"));
			} else if (w[0].equals("quit")) {
				server.quit(w[1]);
			} else if (w[0].equals("wait")) {
				return Long.parseLong(w[1]);
			} else if (w[0].equals("setblock")) {
				block(w, 1).setType(Material.valueOf(w[4].toUpperCase()));
			} else if (w[0].equals("chest")) {
				((Chest) block(w, 1).getState()).getInventory().setItem(Integer.parseInt(w[4]), item(w, 5));
			} else if (w[0].equals("block")) {
				System.out.println(block(w, 1));
			} else if (w[0].equals("vote")) {
				vote(w[1], w[2]);
			} else if (!w[0].isEmpty()) {
				server.dispatchCommand(server.getConsoleSender(), line);
			}
		} catch (RuntimeException e) {
			System.out.println("Could not carry out \"" + line.trim() + "\": " + e);
		}
		return 0;
	}

	/** A line of a player: a command, chat, or an action on an inventory or a block. */
	private void act(Player player, String rest, String[] w) {
		Inventory open = player.getOpenInventory();
		if (rest.startsWith("/")) {
			PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, rest);
			server.getPluginManager().callEvent(event);
			if (!event.isCancelled()) {
				// The original text is dispatched, so a listener's setMessage is ignored; a Bukkit
				// server dispatches the event's message.
				server.dispatchCommand(player, rest.substring(1));
			}
		} else if (w[1].equals("say")) {
			String text = rest.substring(3).trim();
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(true, player, text, new HashSet<Player>(server.getOnlinePlayers()));
			server.getPluginManager().callEvent(event);
			if (!event.isCancelled()) {
				// This sends a fixed "<name> text" to all players, ignoring the event's format,
				// message and recipients, which a Bukkit server applies.
				server.broadcastMessage("<" + player.getName() + "> " + text);
			}
		} else if (w[1].equals("click") || w[1].equals("put")) {
			if (open == null) {
				System.out.println(player.getName() + " has no inventory open.");
				return;
			}
			int slot = Integer.parseInt(w[2]);
			InventoryClickEvent event = new InventoryClickEvent(player, open, slot);
			server.getPluginManager().callEvent(event);
			if (w[1].equals("put") && !event.isCancelled()) {
				open.setItem(slot, item(w, 3));
			}
		} else if (w[1].equals("close")) {
			player.closeInventory();
		} else if (w[1].equals("hold")) {
			player.getInventory().setHeldItemSlot(Integer.parseInt(w[2]));
		} else if (w[1].equals("inv")) {
			System.out.println("[" + player.getName() + "] holds slot " + player.getInventory().getHeldItemSlot() + ", "
					+ player.getInventory().describe());
		} else if (w[1].equals("left") || w[1].equals("right")) {
			Action action = w[1].equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK;
			server.getPluginManager().callEvent(new PlayerInteractEvent(player, action, block(w, 2)));
		} else if (w[1].equals("place")) {
			place(player, block(w, 2));
		} else if (w[1].equals("sign")) {
			sign(player, block(w, 2), rest.split(" +", 5)[4]);
		} else if (w[1].equals("break")) {
			BlockBreakEvent event = new BlockBreakEvent(block(w, 2), player);
			server.getPluginManager().callEvent(event);
			if (!event.isCancelled()) {
				event.getBlock().setType(Material.AIR);
			}
		} else {
			System.out.println("Unknown line for " + player.getName() + ": " + rest);
		}
	}

	/** Places the held item as a block, unless a listener cancels it; one is taken from the hand. */
	private void place(Player player, Block block) {
		ItemStack hand = player.getItemInHand();
		if (hand.getType() == Material.AIR) {
			return;
		}
		BlockPlaceEvent event = new BlockPlaceEvent(block, hand.clone(), player);
		server.getPluginManager().callEvent(event);
		if (!event.isCancelled()) {
			// The block takes its type only after the event; on a Bukkit server the block is
			// already placed when listeners see it.
			block.setType(hand.getType());
			hand.setAmount(hand.getAmount() - 1);
			player.setItemInHand(hand.getAmount() > 0 ? hand : null);
		}
	}

	/** Places a sign and writes its lines (split at '|'), as the listeners leave them. */
	private void sign(Player player, Block block, String text) {
		if (block.getType() != Material.SIGN_POST && block.getType() != Material.WALL_SIGN) {
			block.setType(Material.SIGN_POST);
		}
		String[] lines = Arrays.copyOf(text.split("\\|", -1), 4);
		for (int i = 0; i < 4; i++) {
			lines[i] = lines[i] == null ? "" : lines[i];
		}
		SignChangeEvent event = new SignChangeEvent(block, player, lines);
		server.getPluginManager().callEvent(event);
		if (!event.isCancelled()) {
			for (int i = 0; i < 4; i++) {
				((Sign) block.getState()).setLine(i, event.getLine(i));
			}
		}
	}

	/** What the stand-in Votifier does with a vote it receives: fires VotifierEvent. */
	private void vote(String name, String service) {
		if (server.getPluginManager().getPlugin("Votifier") == null) {
			System.out.println("Votifier is not loaded.");
			return;
		}
		Vote vote = new Vote();
		vote.setUsername(name);
		vote.setServiceName(service);
		vote.setAddress("localhost");
		vote.setTimeStamp(String.valueOf(System.currentTimeMillis()));
		System.out.println("[Votifier] Got a vote for " + name + " from " + service);
		server.getPluginManager().callEvent(new VotifierEvent(vote));
	}

	private Block block(String[] w, int from) {
		return new Location(server.getWorld("world"), Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]),
				Integer.parseInt(w[from + 2])).getBlock();
	}

	/** MATERIAL [AMOUNT] [display name] from word "from" on. */
	private static ItemStack item(String[] w, int from) {
		ItemStack item = new ItemStack(Material.valueOf(w[from].toUpperCase()));
		int next = from + 1;
		if (w.length > next && w[next].matches("\\d+")) {
			item.setAmount(Integer.parseInt(w[next++]));
		}
		if (w.length > next) {
			ItemMeta meta = item.getItemMeta();
			meta.setDisplayName(String.join(" ", Arrays.copyOfRange(w, next, w.length)));
			item.setItemMeta(meta);
		}
		return item;
	}
}
