/* Part of the stand-in server of stubs/ (see README): not Bukkit, only what the plugin uses. */
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

public class FoodLevelChangeEvent extends EntityEvent {
	private final int level;

	public FoodLevelChangeEvent(Player player, int level) {
		super(player);
		this.level = level;
	}

	public int getFoodLevel() {
		return level;
	}
}
