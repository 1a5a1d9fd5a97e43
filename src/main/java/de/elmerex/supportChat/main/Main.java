/*
 * Holds the plugin's shared state as public static fields, which the command and the three
 * listeners read and change directly. On enable, the message templates and settings are read from
 * the config, the request queue is created, and the command and listeners are registered. That
 * order matters, because the handlers read these fields as soon as they are registered.
 */
package de.elmerex.supportChat.main;

import de.elmerex.supportChat.commands.SupportCommand;
import de.elmerex.supportChat.listeners.ChatManager;
import de.elmerex.supportChat.listeners.JoinManager;
import de.elmerex.supportChat.listeners.QuitManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	/**
	 * Maps player name to partner name in both directions for each open chat. Chat events read it
	 * off the main thread, so it and list are safe for that.
	 */
	public static Map<String, String> partner_list = new ConcurrentHashMap<>();
	/**
	 * Players currently in a chat. Each pairing adds both players together, and close removes
	 * both.
	 */
	public static List<Player> list = Collections.synchronizedList(new ArrayList<>()); 
	/**
	 * UUIDs of queued players who quit while saving was on. JoinManager removes an entry when that
	 * player joins.
	 */
	public static ArrayList<UUID> offline_list = new ArrayList<>();
	/**
	 * Names waiting for help, oldest first. This is null until onEnable creates it.
	 */
	public static Queue<String> clients;


	/**
	 * Message templates from the config. Callers replace [Player] or [Count] and turn & color
	 * codes into chat colors before sending.
	 */
	public static String REQUEST;
	public static String NEEDS_HELP;
	public static String LISTED;
	public static String CHAT_OPEN;
	public static String IN_LIST;
	public static String EMPTY;
	public static String NO_PERMISSION;
	public static String NOT_LISTED;
	public static String CHAT_CLOSED;
	public static String DISCONNECTED;
	public static String NOT_IN_CHAT;
	public static String DELETED;
	public static String COUNT;
	public static String SAVED_JOIN;


	/**
	 * Settings read once on enable. Changes to the config take effect only after the plugin is
	 * enabled again.
	 */
	public static boolean PUBLIC;
	public static boolean CLOSE_ON_QUIT;
	public static boolean DELETE_ON_QUIT;
	public static boolean SAVE_ON_QUIT;


	public void onEnable() {
		System.out.println("[SupportChat] starting...");

		// The config must be loaded before any key below is read.
		loadConfig();
		REQUEST = getConfig().getString("Messages.Request");
		NEEDS_HELP = getConfig().getString("Messages.Needs_Help");
		LISTED = getConfig().getString("Messages.Is_in_List");
		CHAT_OPEN = getConfig().getString("Messages.Chat_Open");
		IN_LIST = getConfig().getString("Messages.Already_in_Chat");
		EMPTY = getConfig().getString("Messages.Empty_List");
		NO_PERMISSION = getConfig().getString("Messages.NO_PERMISSION");
		NOT_LISTED = getConfig().getString("Messages.Not_Listed");
		CHAT_CLOSED = getConfig().getString("Messages.Chat_Closed");
		DISCONNECTED = getConfig().getString("Messages.Disconnect");
		NOT_IN_CHAT = getConfig().getString("Messages.Not_in_Chat");
		DELETED = getConfig().getString("Messages.Deleted");
		COUNT = getConfig().getString("Messages.List");
		SAVED_JOIN = getConfig().getString("Messages.Saved_Join");


		PUBLIC = getConfig().getBoolean("Settings.Public_message");
		CLOSE_ON_QUIT = getConfig().getBoolean("Settings.Close_when_Disconnected");
		DELETE_ON_QUIT = getConfig().getBoolean("Settings.Delete_when_Disconnected");
		SAVE_ON_QUIT = getConfig().getBoolean("Settings.Save_Request");

		// LinkedList gives the first-in, first-out order that offer, peek and poll rely on.
		clients = new LinkedList<>();


		//Register
		this.getCommand("support").setExecutor(new SupportCommand());
		// Listeners are registered last, after every field they read has been set.
		Bukkit.getPluginManager().registerEvents(new ChatManager(), this);
		Bukkit.getPluginManager().registerEvents(new QuitManager(), this);
		Bukkit.getPluginManager().registerEvents(new JoinManager(), this);
	}

	public void loadConfig() {
		// Copies default values into the loaded config for any key it lacks, then saves the
		// result. This way the key lookups in onEnable find every key that the defaults define.
		getConfig().options().copyDefaults(true);
		saveConfig();
	}
}
