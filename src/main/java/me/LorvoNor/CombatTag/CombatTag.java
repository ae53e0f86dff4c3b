/*
 * Tags players who damage each other and untags them after a configured delay, kills a tagged
 * player who quits and announces it, and gives admins a command that shows a message or reloads
 * the config. The tagged list of player names is shared state: the damage handler adds names, and
 * the scheduled untag task and the quit handler remove them. The static instance must be set
 * before the config is first written, because the static helpers reach the plugin only through
 * getInstance().
 */
package me.LorvoNor.CombatTag;

import java.io.File;
import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class CombatTag extends JavaPlugin implements Listener, CommandExecutor {
	
	/**
	 * Holds the names of currently tagged players. Names are added only when absent, so each name
	 * appears at most once, and remove(String) drops that single entry.
	 */
	public ArrayList<String> tagged = new ArrayList<String>();
	/**
	 * Stays null until onEnable runs, so getInstance() and writeDefaultConfig() cannot be used
	 * before then.
	 */
	private static CombatTag instance;
	
	public void onEnable() {
		getCommand("combattag").setExecutor(this);
		getServer().getPluginManager().registerEvents(this, this);
		// Must be set before writeDefaultConfig(), which reaches the config through getInstance().
		instance = this;
		writeDefaultConfig();
	}
	
	
	/**
	 * Writes the default config values and header when no config.yml exists yet.
	 */
	public static void writeDefaultConfig() {

	    // Defaults are written only when config.yml is missing. An existing file is left as it is,
	    // even if some keys are absent.
	    if (!(new File(getInstance().getDataFolder(), "config.yml")).exists()) {

	        getInstance().getConfig().options().header("CombatTag Configuration By ExampleDev");

	        getInstance().getConfig().set("logoutDeath", true);
	        getInstance().getConfig().set("combatTimer", 20);
	        getInstance().getConfig().set("adminPermission", "combattag.admin");
	        getInstance().getConfig().set("Messages.combatLogger", "&7%player% &chas logged out while Combat Tagged!");
	        getInstance().getConfig().set("Messages.combatTagged", "&cYou have been Combat Tagged, DO NOT log out!");
	        getInstance().getConfig().set("Messages.notTagged", "&aYou are no longer Combat Tagged, you may log out!");
	        getInstance().getConfig().set("Messages.noPermission", "&cYou do not have permission to do this!");
	        getInstance().getConfig().set("Messages.commandMessage", "&7This plugin was made by the one and only ExampleDev! Enjoy &4<3");
	        getInstance().getConfig().set("Messages.reloadedConfig", "&aThe configuration has been reloaded!");

	        // Writes the header and default values to config.yml in the plugin's data folder.
	        getInstance().saveConfig();
	    }
	}

	/**
	 * @return getInstance is a method for static access to your Main class Instance.
	 */
	public static CombatTag getInstance() {
	    return instance;
	}
	
	@EventHandler
	public void onCombatTag(EntityDamageByEntityEvent e) {
	    // Only damage whose damager entity is itself a player counts as combat.
	    if ((e.getDamager() instanceof Player)) {
	        if ((e.getEntity() instanceof Player)) {
	             final Player damager = (Player) e.getDamager();
	             final Player victim = (Player) e.getEntity();
	            // A new tag starts for each player not already tagged, so hits during an
	            // active tag never restart or extend the timer, and no name is added twice.
	             final boolean tagDamager = !tagged.contains(damager.getName());
	             final boolean tagVictim = !tagged.contains(victim.getName());
	            // For example, if A is already tagged and hits untagged B, tagDamager is false and
	            // tagVictim is true, so only B is messaged, added and later untagged by this task.
	            // A's existing timer is left unchanged.
	            if (tagDamager || tagVictim) {
	                if (tagDamager) damager.sendMessage(color(getInstance().getConfig().getString("Messages.combatTagged")));
	                if (tagVictim) victim.sendMessage(color(getInstance().getConfig().getString("Messages.combatTagged")));
	                if (tagDamager) tagged.add(damager.getName());
	                if (tagVictim) tagged.add(victim.getName());
	                // Untag the players it tagged after combatTimer seconds (20 ticks per second)
	                getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
	                    public void run() {
	                        if (tagDamager) damager.sendMessage(color(getInstance().getConfig().getString("Messages.notTagged")));
	                        if (tagVictim) victim.sendMessage(color(getInstance().getConfig().getString("Messages.notTagged")));
	                        if (tagDamager) tagged.remove(damager.getName());
	                        if (tagVictim) tagged.remove(victim.getName());
	                    }
	                }, getInstance().getConfig().getInt("combatTimer") * 20);
	            }
	        }
	    }
	}
	
	@EventHandler
	public void onCombatLog(PlayerQuitEvent e) {
	    // With logoutDeath false, quitting while tagged has no effect, and the name stays until
	    // the pending task removes it.
	    if (getInstance().getConfig().getBoolean("logoutDeath")) {
	        Player p = e.getPlayer();
	        if (tagged.contains(p.getName())) {
	            // Setting health to 0 kills the player as they quit. The later untag task's remove
	            // then finds no name and leaves the list unchanged.
	            p.setHealth(0);
	            tagged.remove(p.getName());
	            // %player% is replaced with the display name, not the plain name used as the tag
	            // key.
	            getServer().broadcastMessage(color(getInstance().getConfig().getString("Messages.combatLogger").replace("%player%", e.getPlayer().getDisplayName())));
	        }
	    }
	}
	
	/**
	 * The permission check runs before any arguments are read. An unrecognised subcommand falls
	 * through to false, which Bukkit treats as a usage failure.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
	        if (command.getName().equalsIgnoreCase("combattag")) {
	            if (!sender.hasPermission(getInstance().getConfig().getString("adminPermission"))) {
	                sender.sendMessage(color(getInstance().getConfig().getString("Messages.noPermission")));
	                return true;
	            } else if (args.length == 0) {
	                sender.sendMessage(color(getInstance().getConfig().getString("Messages.commandMessage")));
	                return true;
	            } else if (args[0].equalsIgnoreCase("reload")) {
	            	sender.sendMessage(color(getInstance().getConfig().getString("Messages.reloadedConfig")));
	                // Recreates the defaults if config.yml was deleted, so that reloadConfig()
	                // reads a complete file.
	                writeDefaultConfig();
	                getInstance().reloadConfig();
	                getInstance().saveConfig();
	                return true;
	            }
	        }
	    return false;
	}
	
	
	/**
	 * @return Translates colour codes from & to § ingame.
	 */
	public static String color(String msg) {
	    // Converts '&' colour codes into Minecraft section-sign formatting codes.
	    return ChatColor.translateAlternateColorCodes('&', msg);
	}

}
