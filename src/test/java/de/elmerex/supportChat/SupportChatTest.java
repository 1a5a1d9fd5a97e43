/*
 * Drives the support-chat plug-in end to end by enabling Main through Console on a fresh temporary
 * folder and typing lines that make players join, quit, chat or run /support. Each test then
 * checks the messages each player received and the static queues and maps that Main keeps. Main's
 * state is static, so start clears it before each enable, while Console.enable resets the online
 * players and listeners. The helpers got, tail and last look a player up by name, so that player
 * must still be online when they are called.
 */
package de.elmerex.supportChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.elmerex.supportChat.main.Main;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Console;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the stand-in server on a temporary folder, which enables Main from plugin.yml, and plays typed lines.
 */
public class SupportChatTest {

	/**
	 * The join line for a supporter named Sup with four permissions; it is typed first so that Sup
	 * is online before anyone asks for help.
	 */
	private static final String SUPPORTER = "join Sup supportchat.next supportchat.take supportchat.list supportchat.delete";
	private static final String REQUEST = "§aA request for help was sent to the supporters.";
	private static final String NO_PERMISSION = "§cYou do not have permission.";
	private static final String EMPTY = "§cNo one is waiting for help.";
	private static final String IN_CHAT = "§cYou are already in a chat.";
	/**
	 * A format string: String.format(NOT_LISTED, "Zed") puts the player's name where %s stands.
	 */
	private static final String NOT_LISTED = "§c%s is not waiting for help or not online.";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private JavaPlugin plugin;

	/**
	 * Enables the plug-in after writing the given lines, if any, into its config.yml as a user would.
	 */
	private File start(String... config) throws Exception {
		// These collections are static, so they outlive a test and a second start in the same
		// test; they are cleared before each enable.
		Main.partner_list.clear();
		Main.list.clear();
		Main.offline_list.clear();
		// This path matches Console's data folder plugins/NAME only if plugin.yml names the
		// plug-in SupportChat.
		File file = new File(folder.getRoot(), "plugins/SupportChat/config.yml");
		// With no lines given, nothing is written and the plug-in sees only its bundled defaults;
		// the file is returned anyway for reading after enable.
		if (config.length > 0) {
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), List.of(config));
		}
		// Console.enable empties the online players and installs a new plugin manager, so players
		// from an earlier start must join again.
		plugin = Console.enable(folder.getRoot());
		return file;
	}

	private static void type(String... lines) {
		for (String line : lines) {
			Console.type(line);
		}
	}

	private static List<String> got(String name) {
		return Bukkit.getPlayer(name).received;
	}

	private static List<String> tail(String name, int count) {
		// Throws when the player has received fewer than count messages; for example, 5 received
		// and count 3 gives indices 2 to 4.
		return got(name).subList(got(name).size() - count, got(name).size());
	}

	private static String last(String name) {
		return tail(name, 1).get(0);
	}

	@Test
	public void enableWritesTheDefaultsAndUsesTheUsersMessage() throws Exception {
		// The user's Request overrides the default, while keys the user left out, such as
		// Chat_Open, must appear in the saved file from the bundled defaults.
		File config = start("Messages:", "  Request: '&3Queued.'");
		String written = Files.readString(config.toPath());
		assertTrue(written, written.contains("Chat_Open: '&aChat with [Player] opened.'"));
		assertTrue(written, written.contains("Request: '&3Queued.'"));
		type("join Alice", "Alice /support");
		// The '&3' from the config reaches Alice as '§3'.
		assertEquals(List.of("§3Queued."), got("Alice"));
	}

	@Test
	public void supportQueuesTheSenderOnceAndTellsSupporters() throws Exception {
		start();
		// Bob holds only supportchat.take and is still told of the request; Carol holds nothing
		// and is not. Alice's second request is refused, and she stays queued once.
		type("join Alice", "join Bob supportchat.take", "join Carol", "Alice /support", "Alice /support");
		assertEquals(List.of(REQUEST, "§cYou are already waiting for help."), got("Alice"));
		assertEquals(List.of("§eAlice needs help."), got("Bob"));
		assertTrue(got("Carol").isEmpty());
		assertEquals(List.of("Alice"), List.copyOf(Main.clients));

		// A second start with Public_message true, under which Carol, who has no permissions, is
		// told as well.
		start("Settings:", "  Public_message: true");
		type("join Alice", "join Carol", "Alice /support");
		assertEquals(List.of("§eAlice needs help."), got("Carol"));
		assertEquals(List.of(REQUEST), got("Alice"));
	}

	@Test
	public void nextPairsWithTheLongestWaiting() throws Exception {
		start();
		// Alice asked before Carol, so next pairs Sup with Alice and leaves Carol queued.
		type(SUPPORTER, "join Alice", "join Carol", "Alice /support", "Carol /support", "Sup /support next");
		assertEquals("§aChat with Sup opened.", last("Alice"));
		assertEquals("§aChat with Alice opened.", last("Sup"));
		// partner_list maps the client's name to the supporter's name.
		assertEquals("Sup", Main.partner_list.get("Alice"));
		assertEquals(List.of("Carol"), List.copyOf(Main.clients));
	}

	@Test
	public void takePairsWithTheNamedPlayer() throws Exception {
		start();
		type(SUPPORTER, "join Alice", "join Carol", "Alice /support", "Carol /support", "Sup /support take Carol");
		assertEquals("§aChat with Sup opened.", last("Carol"));
		assertEquals("Sup", Main.partner_list.get("Carol"));
		assertEquals(List.of("Alice"), List.copyOf(Main.clients));
	}

	@Test
	public void closeUnpairsBoth() throws Exception {
		start();
		type(SUPPORTER, "join Alice", "Alice /support", "Sup /support next", "Sup /support close");
		assertEquals("§aThe chat was closed.", last("Alice"));
		assertEquals("§aThe chat was closed.", last("Sup"));
		assertTrue(Main.list.isEmpty());
		assertTrue(Main.partner_list.isEmpty());
	}

	@Test
	public void listNumbersTheQueueFromOneEachTime() throws Exception {
		start();
		// Listing twice gives the same numbers, so the count restarts at 1 on every call.
		type(SUPPORTER, "join Alice", "join Carol", "Alice /support", "Carol /support", "Sup /support list");
		List<String> listing = List.of("§e2 waiting:", "1. Alice", "2. Carol");
		assertEquals(listing, tail("Sup", 3));
		type("Sup /support list");
		assertEquals(listing, tail("Sup", 3));
	}

	@Test
	public void deleteRemovesThePlayerFromTheQueue() throws Exception {
		start();
		type(SUPPORTER, "join Alice", "Alice /support", "Sup /support delete Alice");
		assertEquals("§aAlice was removed from the list.", last("Sup"));
		assertTrue(Main.clients.isEmpty());
	}

	@Test
	public void usageLinesAndNoReplyToOtherSenders() throws Exception {
		start();
		// "help" gets both usage lines, the unknown two-word form gets the take/delete line, and
		// three arguments get all three lines: six messages in all.
		type("join Alice", "Alice /support help", "Alice /support remove Bob", "Alice /support a b c");
		assertEquals(List.of("/support <next | close | list>", "/support <take | delete> [Player]",
				"/support <take | delete> [Player]",
				"/support", "/support <next | close | list>", "/support <take | delete> [Player]"), got("Alice"));
		// A sender that is not a Player gets no reply and is not queued; the count stays at six.
		plugin.getCommand("support").execute(new CommandSender() {}, "support", new String[0]);
		assertEquals(6, got("Alice").size());
		assertTrue(Main.clients.isEmpty());
	}

	@Test
	public void pairedChatReachesOnlyThePartner() throws Exception {
		start();
		type(SUPPORTER, "join Alice", "join Carol", "Alice /support", "Sup /support next");
		// Carol's earlier messages are dropped so that only the chat below is checked.
		got("Carol").clear();
		type("Alice hello there", "Carol hi");
		// Alice is paired, so her text goes formatted to her and Sup and is kept out of public
		// chat; Carol is unpaired, so Console broadcasts her line to everyone.
		List<String> pair = List.of("§aAlice: §bhello there", "<Carol> hi");
		assertEquals(pair, tail("Sup", 2));
		assertEquals(pair, tail("Alice", 2));
		assertEquals(List.of("<Carol> hi"), got("Carol"));
	}

	@Test
	public void quitClosesTheChatAndDropsAndSavesTheRequest() throws Exception {
		start();
		type(SUPPORTER, "join Alice", "join Carol", "Alice /support", "Sup /support next", "Carol /support", "quit Alice");
		assertEquals("§cAlice left, the chat was closed.", last("Sup"));
		assertTrue(Main.list.isEmpty() && Main.partner_list.isEmpty());
		// Fetched before she quits, because getPlayer no longer finds her afterwards; her id comes
		// from her name, so it matches the saved one.
		Player carol = Bukkit.getPlayer("Carol");
		type("quit Carol");
		assertTrue(Main.clients.isEmpty());
		assertEquals(List.of(carol.getUniqueId()), Main.offline_list);

		// With both settings false, the offline Alice stays queued but is refused by next and
		// take, and Sup's chat with Carol survives her quitting and rejoining.
		start("Settings:", "  Close_when_Disconnected: false", "  Delete_when_Disconnected: false");
		type(SUPPORTER, "join Alice", "join Carol", "Alice /support", "Carol /support", "quit Alice",
				"Sup /support next", "Sup /support take Alice");
		assertEquals(List.of(String.format(NOT_LISTED, "Alice"), String.format(NOT_LISTED, "Alice")), tail("Sup", 2));
		assertTrue(Main.list.isEmpty());
		type("Sup /support take Carol", "quit Carol", "Sup hi", "join Carol", "Carol back");
		assertEquals(List.of("§aSup: §bhi", "§aCarol: §bback"), tail("Sup", 2));
		assertEquals(List.of("Alice"), List.copyOf(Main.clients));
	}

	@Test
	public void joinQueuesASavedRequestAgain() throws Exception {
		start();
		// Alice's request is saved when she quits and queued again when she rejoins, which
		// notifies Sup a second time.
		type(SUPPORTER, "join Alice", "Alice /support", "quit Alice", "join Alice");
		assertEquals(List.of("§aYour request for help is still open."), got("Alice"));
		assertEquals(List.of("Alice"), List.copyOf(Main.clients));
		assertEquals(List.of("§eAlice needs help.", "§eAlice needs help."), got("Sup"));
		assertTrue(Main.offline_list.isEmpty());
	}

	@Test
	public void refusals() throws Exception {
		start();
		// Without permissions, all five supporter subcommands give the same refusal.
		type("join Alice", "Alice /support next", "Alice /support close", "Alice /support list",
				"Alice /support take Bob", "Alice /support delete Bob");
		assertEquals(List.of(NO_PERMISSION, NO_PERMISSION, NO_PERMISSION, NO_PERMISSION, NO_PERMISSION), got("Alice"));

		// With an empty queue, next and list report that no one is waiting, an unknown name is not
		// listed, and close fails while unpaired.
		type(SUPPORTER, "Sup /support next", "Sup /support list", "Sup /support take Zed", "Sup /support delete Zed",
				"Sup /support close");
		String notListed = String.format(NOT_LISTED, "Zed");
		assertEquals(List.of(EMPTY, EMPTY, notListed, notListed, "§cYou are not in a chat."), got("Sup"));

		// The first next pairs Sup with Alice; the second next, take Carol, and Alice's new
		// request are each refused as already in a chat, so Carol stays queued.
		type("join Carol", "Alice /support", "Carol /support", "Sup /support next", "Sup /support next", "Sup /support take Carol",
				"Alice /support");
		assertEquals(List.of(IN_CHAT, IN_CHAT), tail("Sup", 2));
		assertEquals(IN_CHAT, last("Alice"));
		assertEquals(List.of("Carol"), List.copyOf(Main.clients));
	}
}
