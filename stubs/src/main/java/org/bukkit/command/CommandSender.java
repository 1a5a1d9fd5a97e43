// Stand-in for the Bukkit server API, not part of the plug-in: whoever runs a command.
package org.bukkit.command;

public interface CommandSender {
}
