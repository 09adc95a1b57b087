/* Part of the stand-in server of stubs/ (see README): not Bukkit, only what the plugin uses. */
package org.bukkit;

public enum GameMode {
	SURVIVAL, CREATIVE, SPECTATOR
}
