// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.util.HashSet;

import org.bukkit.command.CommandSender;

public class Player implements Entity, CommandSender {

	public final HashSet<String> permissions = new HashSet<>();
	private final String name;

	public Player(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	public boolean hasPermission(String name) {
		return permissions.contains(name);
	}

	/**
	 * Only prints the value, unlike Bukkit, which changes the player's health.
	 */
	public void setHealth(double health) {
		System.out.println("[" + name + "] health " + health);
	}
}
