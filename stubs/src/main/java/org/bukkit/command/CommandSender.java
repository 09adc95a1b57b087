/* Part of the stand-in server of stubs/ (see README): not Bukkit, only what the plugin uses. */
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	String getName();
}
