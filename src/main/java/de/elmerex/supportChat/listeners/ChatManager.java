package de.elmerex.supportChat.listeners;

import de.elmerex.supportChat.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Routes chat from paired players only to their partner.
 */
public class ChatManager implements Listener {

	@EventHandler
	public void onChatEvent(AsyncPlayerChatEvent e) {
		if(Main.list.contains(e.getPlayer())) {
			// Cancelling keeps the message out of public chat. The same formatted line is sent to
			// the partner, if online, and echoed to the sender.
			e.setCancelled(true);
			String msg = e.getMessage();
			Player p = Bukkit.getPlayer(Main.partner_list.get(e.getPlayer().getName()));
			if(p != null) {
				p.sendMessage("§a"+e.getPlayer().getName()+": §b" + msg);
			}
			e.getPlayer().sendMessage("§a"+e.getPlayer().getName()+": §b" + msg);
		}
	}
	
}
