// Stands in for the Minecraft server, which no registry here serves: it loads the plug-in from plugin.yml and plays console lines.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.MaterialData;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	final Map<String, Land> worlds = new HashMap<>();
	final Map<String, Gamer> players = new HashMap<>();
	final Map<String, String> usages = new HashMap<>();
	final CommandSender console = message -> System.out.println("console: " + message);
	final JavaPlugin plugin;

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			server.type(line);
		}
		server.plugin.onDisable();
	}

	@SuppressWarnings("unchecked")
	public Server() throws Exception {
		Map<String, Object> yml = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		for (Map.Entry<String, Map<String, String>> command : ((Map<String, Map<String, String>>) yml.get("commands")).entrySet()) {
			usages.put(command.getKey(), command.getValue().get("usage"));
		}
		plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.onEnable();
	}

	public void type(String line) {
		String[] w = line.trim().split("\\s+");
		if (w[0].equals("set")) {
			String[] type = w[4].split(":");
			Spot spot = block(w, 5);
			spot.setType(Material.valueOf(type[0]));
			spot.setData(type.length > 1 ? Byte.parseByte(type[1]) : 0);
		} else if (w[0].equals("put")) {
			ItemStack[] slots = block(w, 6).slots;
			for (int i = 0; i < slots.length; i++) {
				if (slots[i] == null) {
					slots[i] = new ItemStack(Material.valueOf(w[4]), Integer.parseInt(w[5]));
					break;
				}
			}
		} else if (w[0].equals("show")) {
			Spot spot = block(w, 4);
			String shown = spot.type + ":" + spot.data;
			for (ItemStack item : spot.slots) {
				if (spot.type == Material.CHEST && item != null) {
					shown += " " + item.getType() + "*" + item.getAmount();
				}
			}
			System.out.println(shown);
		} else if (w.length > 1 && w[1].startsWith("/")) {
			CommandSender sender = w[0].equals("console") ? console : players.get(w[0]);
			String label = w[1].substring(1);
			String[] args = new String[w.length - 2];
			System.arraycopy(w, 2, args, 0, args.length);
			if (!usages.containsKey(label)) {
				sender.sendMessage("Unknown command");
			} else if (!plugin.onCommand(sender, new Command(label), label, args)) {
				sender.sendMessage(usages.get(label).replace("<command>", label));
			}
		} else if (w.length > 1 && w[1].equals("quit")) {
			players.remove(w[0]);
		} else if (w.length > 1) {
			Gamer player = players.computeIfAbsent(w[0], Gamer::new);
			if (w[1].equals("op")) {
				player.op = true;
			} else if (w[1].equals("at")) {
				player.at = new Location(world(w, 5), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
			}
		}
	}

	Land world(String[] w, int i) {
		return worlds.computeIfAbsent(w.length > i ? w[i] : "world", Land::new);
	}

	Spot block(String[] w, int i) {
		return world(w, i).getBlockAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
	}

	static class Land implements World {
		final String name;
		final Map<String, Spot> blocks = new HashMap<>();

		Land(String name) {
			this.name = name;
		}

		public Spot getBlockAt(int x, int y, int z) {
			return blocks.computeIfAbsent(x + " " + y + " " + z, key -> new Spot());
		}

		/**
		 * Bukkit plays the effect for nearby players; this stub only prints the effect name, block
		 * coordinates and world name.
		 */
		public void playEffect(Location location, Effect effect, int data) {
			System.out.println(effect + " at " + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ() + " " + name);
		}
	}

	static class Spot implements Block {
		Material type = Material.AIR;
		byte data;
		ItemStack[] slots = new ItemStack[27];

		public BlockState getState() {
			return new State(this);
		}

		public void setType(Material type) {
			this.type = type;
			data = 0;
			slots = new ItemStack[27];
		}

		public void setData(byte data) {
			this.data = data;
		}
	}

	// A snapshot of a block; for a chest, also its inventory at the time the snapshot was taken.
	static class State implements Chest, Inventory {
		final Spot spot;
		final Material type;
		final byte data;
		final ItemStack[] slots;

		State(Spot spot) {
			this.spot = spot;
			type = spot.type;
			data = spot.data;
			slots = spot.slots;
		}

		public Material getType() {
			return type;
		}

		public int getTypeId() {
			return type.getId();
		}

		public MaterialData getData() {
			return new MaterialData(type, data);
		}

		/**
		 * The force flag is ignored, and the stored type, data and slots are always written back
		 * with true returned. In Bukkit, with force false, a block whose type has changed is left
		 * alone and false is returned.
		 */
		public boolean update(boolean force) {
			spot.type = type;
			spot.data = data;
			spot.slots = slots;
			return true;
		}

		public Inventory getInventory() {
			return this;
		}

		public ItemStack[] getContents() {
			return slots.clone();
		}

		public void setContents(ItemStack[] items) {
			System.arraycopy(items, 0, slots, 0, items.length);
		}
	}

	class Gamer implements Player {
		final String name;
		boolean op;
		Location at;

		Gamer(String name) {
			this.name = name;
		}

		/**
		 * Bukkit delivers the message to the player's client; this stub prints it to standard
		 * output as "name: message", which is the text the tests match.
		 */
		public void sendMessage(String message) {
			System.out.println(name + ": " + message);
		}

		public boolean isOp() {
			return op;
		}

		public boolean isOnline() {
			return players.containsKey(name);
		}

		public String getName() {
			return name;
		}

		public String getDisplayName() {
			return name;
		}

		public Location getLocation() {
			return at.clone();
		}
	}
}
