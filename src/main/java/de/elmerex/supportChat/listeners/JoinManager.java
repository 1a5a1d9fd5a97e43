/*
 * Runs when a player joins. A returning player who still has an open chat replaces the old Player
 * entry in Main.list. When saving is on, a player whose UUID QuitManager stored on quit is queued
 * again. Staff, or everyone under the public setting, then get the help notice.
 */
package de.elmerex.supportChat.listeners;

import de.elmerex.supportChat.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinManager implements Listener {

	@EventHandler
	public void OnPlayerJoin(PlayerJoinEvent e) {
		// A player coming back to a chat kept open takes the place of the Player that left.
		if(Main.partner_list.containsKey(e.getPlayer().getName())) {
			// The match is by name because the entry held is the Player object from before the
			// quit.
			Main.list.removeIf(p -> p.getName().equals(e.getPlayer().getName()));
			Main.list.add(e.getPlayer());
		}
		if(Main.SAVE_ON_QUIT) {
			if(Main.offline_list.contains(e.getPlayer().getUniqueId())) {
				Player player = e.getPlayer();
				Main.offline_list.remove(player.getUniqueId());
				String join = Main.SAVED_JOIN;
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', join));
				// A name that was not removed on quit is still queued, so it keeps its old place
				// and is not added twice.
				if(!Main.clients.contains(player.getName())) {
					Main.clients.offer(player.getName());
					String msg_Sup_1 = Main.NEEDS_HELP.replace("[Player]", player.getName());
					// Here the returning player receives SAVED_JOIN and not the request
					// confirmation that the command sends.
					if(!Main.PUBLIC) {
						Bukkit.getOnlinePlayers().stream().forEach(p ->{
							if(p!=player && (p.hasPermission("supportchat.take") || p.hasPermission("supportchat.next"))) {
								p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg_Sup_1));
							}
						});
					}else {
						Bukkit.getOnlinePlayers().stream().forEach(p ->{
							if(p!=player) {
								p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg_Sup_1));
							}
						});	
					}
				}
			

			}
		}
	}
}
