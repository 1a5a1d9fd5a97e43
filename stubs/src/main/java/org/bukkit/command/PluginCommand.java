// Stand-in for the Bukkit server API, not part of the plug-in: a command that plugin.yml declares.
package org.bukkit.command;

public class PluginCommand extends Command {

	private CommandExecutor executor;

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/**
	 * The executor's result is dropped: no usage line is declared to print after false.
	 */
	public void execute(CommandSender sender, String label, String[] args) {
		executor.onCommand(sender, this, label, args);
	}
}
