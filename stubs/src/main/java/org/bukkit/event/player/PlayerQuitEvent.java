// Stand-in for the Bukkit server API, not part of the plug-in: fired while a leaving player is still online.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerQuitEvent extends PlayerEvent {

	public PlayerQuitEvent(Player player) {
		super(player);
	}
}
