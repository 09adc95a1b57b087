/* Part of the stand-in server of stubs/ (see README): not Bukkit, only what the plugin uses. */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDamageByEntityEvent extends EntityDamageEvent {
	private final Entity damager;

	public EntityDamageByEntityEvent(Entity damager, Entity entity, double damage) {
		super(entity, DamageCause.ENTITY_ATTACK, damage);
		this.damager = damager;
	}

	public Entity getDamager() {
		return damager;
	}
}
