// Stand-in for the Bukkit server API, not part of the plug-in: a command as the executor is handed it.
package org.bukkit.command;

public class Command {
}
