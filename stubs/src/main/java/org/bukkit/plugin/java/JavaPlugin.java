// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.io.*;
import java.util.HashMap;

import org.bspfsystems.yamlconfiguration.file.*;
import org.bukkit.Server;
import org.bukkit.command.Command;

public class JavaPlugin {

	private final HashMap<String, Command> commands = new HashMap<>();
	private Server server;
	private File dataFolder;
	private FileConfiguration config;

	// The server calls this first.
	public final void init(Server server, FileConfiguration description, File pluginsFolder) {
		this.server = server;
		dataFolder = new File(pluginsFolder, description.getString("name"));
		for (String name : description.getConfigurationSection("commands").getKeys(false)) {
			commands.put(name, new Command(name, description.getString("commands." + name + ".usage")));
		}
		reloadConfig();
	}

	public void onEnable() {
	}

	public Server getServer() {
		return server;
	}

	public Command getCommand(String name) {
		// Unlike Bukkit, the name must match exactly and is not lowercased.
		return commands.get(name);
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public FileConfiguration getConfig() {
		return config;
	}

	public void reloadConfig() {
		File file = new File(dataFolder, "config.yml");
		// Unlike Bukkit, no defaults from the plugin jar's config.yml are attached.
		config = file.exists() ? YamlConfiguration.loadConfiguration(file) : new YamlConfiguration();
	}

	public void saveConfig() {
		dataFolder.mkdirs();
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
