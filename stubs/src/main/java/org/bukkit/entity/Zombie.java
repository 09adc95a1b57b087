/* Part of the stand-in server of stubs/ (see README): not Bukkit, only what the plugin uses. */
package org.bukkit.entity;

import org.bukkit.Location;

public class Zombie extends LivingEntity {
	private boolean baby;
	private LivingEntity target;

	public Zombie(Location location) {
		super(EntityType.ZOMBIE, location);
	}

	public void setBaby(boolean baby) {
		this.baby = baby;
	}

	public LivingEntity getTarget() {
		return target;
	}

	public void setTarget(LivingEntity target) {
		this.target = target;
	}
}
