/* Part of the stand-in server of stubs/ (see README): not Bukkit, only what the plugin uses. */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

import standin.Server;

public class LivingEntity extends Entity implements ProjectileSource {
	private double health = 20;
	private double maxHealth = 20;
	protected final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();

	public LivingEntity(EntityType type, Location location) {
		super(type, location);
	}

	public double getHealth() {
		return health;
	}

	public double getMaxHealth() {
		return maxHealth;
	}

	public void setMaxHealth(double maxHealth) {
		this.maxHealth = maxHealth;
		health = Math.min(health, maxHealth);
	}

	/** Health 0 kills: the death event is fired. */
	public void setHealth(double health) {
		if (health < 0 || health > maxHealth) {
			throw new IllegalArgumentException("Health must be between 0 and " + maxHealth + ", not " + health);
		}
		if (isDead()) {
			return;
		}
		this.health = health;
		if (health == 0) {
			die();
		}
	}

	protected void die() {
		Server.get().getPluginManager().callEvent(new EntityDeathEvent(this, new ArrayList<>()));
		remove();
	}

	/**
	 * Always replaces and returns true; Bukkit's one-argument form keeps an existing effect of
	 * that type and returns false.
	 */
	public boolean addPotionEffect(PotionEffect effect) {
		effects.put(effect.getType(), effect);
		return true;
	}

	public void removePotionEffect(PotionEffectType type) {
		effects.remove(type);
	}

	public Collection<PotionEffect> getActivePotionEffects() {
		return new ArrayList<>(effects.values());
	}

	public <T extends Projectile> T launchProjectile(Class<? extends T> type) {
		return launchProjectile(type, getLocation().getDirection());
	}

	/** Launched from eye height along the view; the shooter is set and ProjectileLaunchEvent fired. */
	public <T extends Projectile> T launchProjectile(Class<? extends T> type, Vector velocity) {
		// Non-players launch from their feet here, where Bukkit uses each mob's eye height; any
		// type but Snowball or Egg becomes an Arrow.
		Location eye = getLocation().add(0, this instanceof Player ? 1.62 : 0, 0);
		Projectile p = type == Snowball.class ? new Snowball(eye) : type == Egg.class ? new Egg(eye) : new Arrow(eye);
		p.setShooter(this);
		p.setVelocity(velocity);
		ProjectileLaunchEvent event = new ProjectileLaunchEvent(p);
		Server.get().getPluginManager().callEvent(event);
		if (event.isCancelled()) {
			p.remove();
		}
		return type.cast(p);
	}
}
