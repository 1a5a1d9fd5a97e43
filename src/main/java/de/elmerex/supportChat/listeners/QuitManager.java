/*
 * Runs when a player quits. A player in a chat either ends it for both sides, if closing is
 * enabled, or stays paired. A player who is only queued can be removed from the queue, remembered
 * by UUID for re-queueing on join, or both.
 */
package de.elmerex.supportChat.listeners;

import de.elmerex.supportChat.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class QuitManager implements Listener {

	@EventHandler
	public void onQuitEvent(PlayerQuitEvent e) {
		if(Main.list.contains(e.getPlayer())) {
			// With this setting off nothing changes, so the pair stays open until the player
			// returns or someone closes it.
			if(Main.CLOSE_ON_QUIT) {
				Player player = e.getPlayer();
				Player partner = Bukkit.getPlayer(Main.partner_list.get(player.getName()));
				Main.list.remove(player);
				Main.list.remove(partner);
				Main.partner_list.remove(player.getName());
				Main.partner_list.remove(partner.getName());
				String msg = Main.DISCONNECTED.replace("[Player]", player.getName());
				partner.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));	
			}
		}else {
			if(Main.clients.contains(e.getPlayer().getName())) {
				if(Main.DELETE_ON_QUIT) {
					Main.clients.remove(e.getPlayer().getName());
				}
				// Both settings can apply together. The name then leaves the queue, and on rejoin
				// it is added back at the tail.
				if(Main.SAVE_ON_QUIT) {
					Main.offline_list.add(e.getPlayer().getUniqueId());
				}
				
			}
		}
	}
}
