// Stand-in for the Bukkit server API, not part of the plug-in: the server's online players and plug-in manager.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {

	static final List<Player> players = new ArrayList<>();
	static PluginManager pluginManager = new PluginManager();

	public static Player getPlayer(String name) {
		for (Player player : players) {
			if (player.getName().equalsIgnoreCase(name)) {
				return player;
			}
		}
		return null;
	}

	public static List<Player> getOnlinePlayers() {
		return players;
	}

	public static PluginManager getPluginManager() {
		return pluginManager;
	}
}
