/* Part of the stand-in server of stubs/ (see README): not Bukkit, only what the plugin uses. */
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import standin.Server;

public final class Bukkit {
	private Bukkit() {
	}

	public static String getVersion() {
		return "git-StandIn (MC: " + Server.get().version + ")";
	}

	public static World getWorld(String name) {
		return Server.get().world.getName().equals(name) ? Server.get().world : null;
	}

	public static Collection<? extends Player> getOnlinePlayers() {
		return new ArrayList<>(Server.get().online.values());
	}

	public static Player getPlayer(String name) {
		return Server.get().online.get(name);
	}

	public static CommandSender getConsoleSender() {
		return Server.get().console;
	}
}
