/* Part of the stand-in server of stubs/ (see README): not Bukkit, only what the plugin uses. */
package org.bukkit.command;

public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
