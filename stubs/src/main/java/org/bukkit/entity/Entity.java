/* Part of the stand-in server of stubs/ (see README): not Bukkit, only what the plugin uses. */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

import standin.Server;

/** A velocity is recorded, not flown. */
public class Entity {
	private final int id = Server.get().nextEntityId();
	private final EntityType type;
	protected Location location;
	private Vector velocity = new Vector(0, 0, 0);
	private String customName;
	private boolean customNameVisible;
	private boolean dead;
	private int fireTicks;

	public Entity(EntityType type, Location location) {
		this.type = type;
		this.location = location.clone();
		location.getWorld().add(this);
	}

	public int getEntityId() {
		return id;
	}

	public EntityType getType() {
		return type;
	}

	public Location getLocation() {
		return location.clone();
	}

	public World getWorld() {
		return location.getWorld();
	}

	/**
	 * Always moves and returns true, even when dead, where Bukkit returns false.
	 */
	public boolean teleport(Location to) {
		if (to.getWorld() != getWorld()) {
			getWorld().remove(this);
			to.getWorld().add(this);
		}
		location = to.clone();
		return true;
	}

	public Vector getVelocity() {
		return velocity.clone();
	}

	public void setVelocity(Vector velocity) {
		this.velocity = velocity.clone();
	}

	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String customName) {
		this.customName = customName;
	}

	public void setCustomNameVisible(boolean visible) {
		customNameVisible = visible;
	}

	/**
	 * Only stored; nothing burns here, unlike Bukkit.
	 */
	public void setFireTicks(int ticks) {
		fireTicks = ticks;
	}

	public String getName() {
		return customName != null ? customName : type.name();
	}

	public boolean isDead() {
		return dead;
	}

	public void remove() {
		dead = true;
		getWorld().remove(this);
	}
}
