// Stand-in for the Minecraft server and the Bukkit API.
package org.bukkit;

import java.io.*;
import java.lang.reflect.Method;
import java.util.*;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

	private final LinkedHashMap<String, Player> players = new LinkedHashMap<>();
	private final ArrayList<Listener> listeners = new ArrayList<>();
	private final LinkedHashMap<Runnable, Long> tasks = new LinkedHashMap<>();
	private JavaPlugin plugin;
	private long tick;

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		server.enable(new File("plugins"));
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine()) {
			server.console(in.nextLine());
		}
	}

	public void enable(File pluginsFolder) throws Exception {
		YamlConfiguration description = YamlConfiguration.loadConfiguration(new InputStreamReader(Server.class.getResourceAsStream("/plugin.yml")));
		plugin = (JavaPlugin) Class.forName(description.getString("main")).newInstance();
		plugin.init(this, description, pluginsFolder);
		plugin.onEnable();
	}

	public void console(String line) {
		String[] words = line.trim().split(" +");
		try {
			if (words[0].equals("hit")) {
				call(new EntityDamageByEntityEvent(player(words[1]), player(words[2])));
			} else if (words[0].equals("quit")) {
				call(new PlayerQuitEvent(player(words[1])));
				players.remove(words[1]);
			} else if (words[0].equals("perm")) {
				player(words[1]).permissions.add(words[2]);
			} else if (words[0].equals("wait")) {
				tick += Long.parseLong(words[1]) * 20;
				for (Runnable task : new ArrayList<>(tasks.keySet())) {
					if (tasks.get(task) <= tick) {
						tasks.remove(task);
						task.run();
					}
				}
			} else if (line.contains(" /")) {
				String label = words[1].substring(1);
				plugin.getCommand(label).execute(player(words[0]), label, Arrays.copyOfRange(words, 2, words.length));
			} else {
				throw new IllegalArgumentException(line);
			}
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	private Player player(String name) {
		return players.computeIfAbsent(name, Player::new);
	}

	private void call(Object event) throws Exception {
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					method.invoke(listener, event);
				}
			}
		}
	}

	/**
	 * Unlike Bukkit, the server itself stands in as both plugin manager and scheduler.
	 */
	public Server getPluginManager() {
		return this;
	}

	public Server getScheduler() {
		return this;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}

	/**
	 * Unlike Bukkit, this ignores the plugin and returns no task id; scheduling the same Runnable
	 * again replaces its time instead of adding a second run.
	 */
	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		tasks.put(task, tick + delay);
	}

	/**
	 * Unlike Bukkit, this returns no count of recipients.
	 */
	public void broadcastMessage(String message) {
		for (Player player : players.values()) {
			player.sendMessage(message);
		}
	}
}
