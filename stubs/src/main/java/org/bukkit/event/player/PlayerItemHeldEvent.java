/* Part of the stand-in server of stubs/ (see README): not Bukkit, only what the plugin uses. */
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerItemHeldEvent extends PlayerEvent {
	private final int current;

	public PlayerItemHeldEvent(Player player, int current) {
		super(player);
		this.current = current;
	}

	public int getNewSlot() {
		return current;
	}
}
