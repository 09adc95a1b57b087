/* Part of the stand-in server of stubs/ (see README): not Bukkit, only what the plugin uses. */
package org.bukkit.event.player;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;

public class PlayerGameModeChangeEvent extends PlayerEvent {
	private final GameMode mode;

	public PlayerGameModeChangeEvent(Player player, GameMode mode) {
		super(player);
		this.mode = mode;
	}

	public GameMode getNewGameMode() {
		return mode;
	}
}
