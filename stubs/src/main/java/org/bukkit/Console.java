// Stand-in for a Bukkit server, not part of the plug-in: a console that enables the plug-in that plugin.yml names
// and turns typed lines into players joining, quitting, running commands and chatting.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Console {

	private static JavaPlugin plugin;

	public static void main(String[] args) throws Exception {
		enable(new File("."));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			try {
				type(line);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Starts the server afresh in the given folder and enables the plug-in; its data folder is plugins/NAME there.
	 */
	@SuppressWarnings("unchecked")
	public static JavaPlugin enable(File serverFolder) throws Exception {
		Map<String, Object> description = FileConfiguration.load(Console.class.getResourceAsStream("/plugin.yml"));
		Map<String, Object> commands = (Map<String, Object>) description.getOrDefault("commands", Map.of());
		Bukkit.players.clear();
		Bukkit.pluginManager = new PluginManager();
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(new File(serverFolder, "plugins/" + description.get("name")), commands.keySet());
		plugin.onEnable();
		return plugin;
	}

	/**
	 * One typed line: "join NAME [PERMISSION ...]", "quit NAME", "NAME /COMMAND [ARGS ...]" or "NAME TEXT".
	 */
	public static void type(String line) {
		String[] words = line.trim().split("\\s+");
		if (words.length < 2) {
			return;
		}
		if (words[0].equals("join")) {
			Player player = new Player(words[1], Arrays.asList(words).subList(2, words.length));
			Bukkit.players.add(player);
			Bukkit.pluginManager.callEvent(new PlayerJoinEvent(player));
			return;
		}
		boolean quit = words[0].equals("quit");
		Player player = Bukkit.getPlayer(words[quit ? 1 : 0]);
		if (player == null) {
			System.out.println("[console] not online: " + words[quit ? 1 : 0]);
		} else if (quit) {
			Bukkit.pluginManager.callEvent(new PlayerQuitEvent(player));
			Bukkit.players.remove(player);
		} else if (words[1].startsWith("/")) {
			String label = words[1].substring(1);
			PluginCommand command = plugin.getCommand(label);
			if (command == null) {
				player.sendMessage("Unknown command.");
			} else {
				command.execute(player, label, Arrays.copyOfRange(words, 2, words.length));
			}
		} else {
			String text = line.trim().substring(words[0].length()).trim();
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
			Bukkit.pluginManager.callEvent(event);
			if (!event.isCancelled()) {
				for (Player online : Bukkit.players) {
					online.sendMessage("<" + player.getName() + "> " + text);
				}
			}
		}
	}
}
