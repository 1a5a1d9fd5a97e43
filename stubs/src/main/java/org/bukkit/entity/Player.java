// Stand-in for the Bukkit server API, not part of the plug-in: an online player.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

	private final String name;
	private final Collection<String> permissions;
	/**
	 * Every message this player got, in order, as the console printed it.
	 */
	public final List<String> received = new ArrayList<>();

	public Player(String name, Collection<String> permissions) {
		this.name = name;
		this.permissions = permissions;
	}

	public String getName() {
		return name;
	}

	/**
	 * The same for a name on every join, as on an offline-mode server.
	 */
	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public void sendMessage(String message) {
		received.add(message);
		System.out.println("[" + name + "] " + message);
	}
}
