// Stand-in for the Minecraft server and the Bukkit API.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final List<Listener> listeners = new ArrayList<Listener>();
	private final Map<Runnable, Long> tasks = new LinkedHashMap<Runnable, Long>();
	private JavaPlugin plugin;
	private long tick;

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		server.enable(new File("plugins"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			server.console(line);
		}
	}

	public void enable(File pluginsFolder) throws Exception {
		YamlConfiguration description = YamlConfiguration.loadConfiguration(new InputStreamReader(Server.class.getResourceAsStream("/plugin.yml"), "UTF-8"));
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
				for (long end = tick + Long.parseLong(words[1]) * 20; tick < end;) {
					tick++;
					for (Runnable task : new ArrayList<Runnable>(tasks.keySet())) {
						if (tasks.get(task) == tick) {
							tasks.remove(task);
							task.run();
						}
					}
				}
			} else if (words.length > 1 && words[1].startsWith("/") && plugin.getCommand(words[1].substring(1)) != null) {
				plugin.getCommand(words[1].substring(1)).execute(player(words[0]), words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
			} else {
				throw new IllegalArgumentException("Unknown command or line: " + line);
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

	public Server getPluginManager() {
		return this;
	}

	public Server getScheduler() {
		return this;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}

	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		tasks.put(task, tick + Math.max(1, delay));
	}

	public void broadcastMessage(String message) {
		for (Player player : players.values()) {
			player.sendMessage(message);
		}
	}
}
