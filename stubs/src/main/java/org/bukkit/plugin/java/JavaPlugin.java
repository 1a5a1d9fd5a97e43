// Stand-in for the Bukkit server API, not part of the plug-in: the base class of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {

	private File dataFolder;
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private FileConfiguration config;

	/**
	 * Called by the server before onEnable, with the commands that plugin.yml declares.
	 */
	public void init(File dataFolder, Collection<String> commandNames) {
		this.dataFolder = dataFolder;
		commandNames.forEach(name -> commands.put(name, new PluginCommand()));
	}

	public void onEnable() {
	}

	/**
	 * Null for a command that plugin.yml does not declare.
	 */
	public PluginCommand getCommand(String name) {
		return commands.get(name);
	}

	public FileConfiguration getConfig() {
		try {
			if (config == null) {
				config = new FileConfiguration(new File(dataFolder, "config.yml"), getClass().getResourceAsStream("/config.yml"));
			}
			return config;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveConfig() {
		try {
			getConfig().save();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
