/*
 * Runs the /support command: it queues help requests and pairs players into private chats. All
 * state lives in Main's static fields. With no argument, a player queues by name and a notice goes
 * out. "next" pairs the caller with the head of the queue. "take" pairs the caller with a named
 * waiting player. "close" ends the caller's chat, "list" shows the queue in order and "delete"
 * drops a queued name. Every pairing puts both players into Main.list and both name directions
 * into Main.partner_list, which the chat and quit listeners read. Closing removes both again.
 */
package de.elmerex.supportChat.commands;

import de.elmerex.supportChat.main.Main;

import java.util.Queue;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SupportCommand implements CommandExecutor {

	/**
	 * Running position used only while printing the queue in the list branch.
	 */
	int number=0;
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// A sender that is not a player, such as the console, gets no reply and the command still
		// returns true.
		if(sender instanceof Player) {
			Player player = (Player) sender;
			if(args.length == 0) {
				// The queue holds names, so a player already waiting, or in a chat, is told so and is
				// not added.
				if(!Main.clients.contains(player.getName()) && !Main.list.contains(player)) {
					// offer appends at the tail of the queue, so a new request is served after
					// every earlier one.
					Main.clients.offer(player.getName());
					String msg = Main.REQUEST;
					String msg_Sup_1 = Main.NEEDS_HELP.replace("[Player]", player.getName());
					// Without the public setting, only holders of supportchat.take or
					// supportchat.next see the help notice, and only the requester gets the
					// request confirmation.
					if(!Main.PUBLIC) {
						Bukkit.getOnlinePlayers().stream().forEach(p ->{
							if(p!=player && (p.hasPermission("supportchat.take") || p.hasPermission("supportchat.next"))) {
								p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg_Sup_1));
							}else if(p==player) {
								p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
							}
						});
					}else {
						Bukkit.getOnlinePlayers().stream().forEach(p ->{
							if(p!=player) {
								p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg_Sup_1));
							}else {
								p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
							}
						});	
					}
					
				}else {
					// The reply depends on why the player was refused. A player already in a chat
					// gets IN_LIST, and one only waiting in the queue gets LISTED.
					String msg = Main.list.contains(player) ? Main.IN_LIST : Main.LISTED;
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
				}
			}else if(args.length == 1) {
				if(args[0].equalsIgnoreCase("next")) {
					if(player.hasPermission("supportchat.next")) {
						if(!Main.clients.isEmpty()) {
							if(!Main.list.contains(player)) {
								// peek reads the oldest request without removing it, so the queue
								// stays unchanged if the pairing stops below.
								Player client = Bukkit.getPlayer(Main.clients.peek());
								// A waiting player who is offline keeps the place and is not paired.
								if(client == null) {
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.NOT_LISTED.replace("[Player]", Main.clients.peek())));
									return true;
								}
								// The head is removed only after the online check has passed, so a
								// request leaves the queue only when it is really paired.
								Main.clients.poll();
								Main.list.add(player);
								Main.list.add(client);
								// The pair is stored both ways, so either side can find the other
								// by its own name. Example: staff A and client B give A→B and B→A.
								Main.partner_list.put(player.getName(), client.getName());
								Main.partner_list.put(client.getName(), player.getName());
								String msg = Main.CHAT_OPEN.replace("[Player]", player.getName());
								String msg_Sup = Main.CHAT_OPEN.replace("[Player]", client.getName());
								client.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg_Sup));
								
								
							}else {
								String msg = Main.IN_LIST;
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
							}
						}else {
							String msg = Main.EMPTY;
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
						}
					}else {
						String msg = Main.NO_PERMISSION;
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
					}

				}else if(args[0].equalsIgnoreCase("close")) {
					if(player.hasPermission("supportchat.next") || player.hasPermission("supportchat.take")) {
						if(Main.list.contains(player)) {
							// The partner is looked up by the stored name, so this is null when
							// the partner is offline.
							Player partner = Bukkit.getPlayer(Main.partner_list.get(player.getName()));
							Main.list.remove(player);
							Main.list.remove(partner);
							// This reads the caller's entry to find the partner's key, so it must
							// run before the caller's own entry is removed. After that removal the
							// lookup would no longer find the partner's name.
							Main.partner_list.remove(Main.partner_list.get(player.getName()));
							Main.partner_list.remove(player.getName());
							
							String msg = Main.CHAT_CLOSED;
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
							// A partner who is offline gets no message.
							if(partner != null) {
								partner.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));	
							}
						}else {
							String msg = Main.NOT_IN_CHAT;
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
						}
					}else {
						String msg = Main.NO_PERMISSION;
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
					}
					
				}else if(args[0].equalsIgnoreCase("list")) {
					if(player.hasPermission("supportchat.list")) {
						Queue<String> q1 = Main.clients;
						// The queue is checked first so that an empty queue gets the EMPTY
						// message, not a count of zero.
						if(q1.isEmpty()) {
							String msg = Main.EMPTY;
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
						}else if(!q1.isEmpty()) {
							String list_size = String.valueOf(q1.size());
							String msg = Main.COUNT.replace("[Count]", list_size);
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
							// The lines follow queue order, so entry 1 is the player that "next"
							// would pair first. Example: queue [B, C] prints "1. B" and "2. C".
							q1.forEach(p->{
								number++;
								player.sendMessage(number+". "+p);
							});
							// Reset after each listing, so the next list starts again at 1 and
							// does not go on from the last count.
							number=0;
						}
						
						

					}else {
						String msg = Main.NO_PERMISSION;
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
					}
				}else {
					player.sendMessage("/support <next | close | list>");
					player.sendMessage("/support <take | delete> [Player]");
				}
			}else if(args.length == 2) {
				if(args[0].equalsIgnoreCase("take")) {
					if(player.hasPermission("supportchat.take")) {
						if(!Main.list.contains(player)) {
							// The stored names are compared exactly, so the name must match in
							// case as it was queued.
							if(Main.clients.contains(args[1])) {
								Player client = Bukkit.getPlayer(args[1]);
								if(client == null) {
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.NOT_LISTED.replace("[Player]", args[1])));
									return true;
								}
								// The name is removed where it stands in the queue, so the other
								// waiting players keep their order.
								Main.clients.remove(args[1]);
								Main.list.add(player);
								Main.list.add(client);
								Main.partner_list.put(player.getName(), client.getName());
								Main.partner_list.put(client.getName(), player.getName());

								String msg = Main.CHAT_OPEN.replace("[Player]", player.getName());
								String msg_Sup = Main.CHAT_OPEN.replace("[Player]", client.getName());
								client.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg_Sup));
							}else {
								String msg = Main.NOT_LISTED.replace("[Player]", args[1]);
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
							}
						}else {
							String msg = Main.IN_LIST;
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
						}
					}else {
						String msg = Main.NO_PERMISSION;
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
					}
				}else if(args[0].equalsIgnoreCase("delete")) {
					if(player.hasPermission("supportchat.delete")) {
						// Only the queue entry is dropped, and the removed player gets no message.
						if(Main.clients.contains(args[1])) {
							Main.clients.remove(args[1]);
							String msg = Main.DELETED.replace("[Player]", args[1]);
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
						}else {
							String msg = Main.NOT_LISTED.replace("[Player]", args[1]);
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
						}
					}else {
						String msg = Main.NO_PERMISSION;
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
					}
				}else {
					player.sendMessage("/support <take | delete> [Player]");
				}
				
			}else {
				// Three or more arguments match no subcommand, so the full usage is shown.
				player.sendMessage("/support");
				player.sendMessage("/support <next | close | list>");
				player.sendMessage("/support <take | delete> [Player]");
			}


		}
		// Every path answers the sender itself, so Bukkit is not asked to show the usage text.
		return true;
	}

}
