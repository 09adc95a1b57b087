/* Part of the stand-in server of stubs/ (see README): not Bukkit, only what the plugin uses. */
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.Zombie;

/** One flat world: GRASS up to y 63, AIR above, changed blocks stored. */
public class World {
	private final String name;
	private final Map<Long, Object[]> blocks = new HashMap<>();
	private final List<Entity> entities = new ArrayList<>();
	/** Explosions, effects, sounds and drops since the console last asked. */
	public final List<String> log = new ArrayList<>();
	private long fullTime;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	static long key(int x, int y, int z) {
		return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF);
	}

	public Material typeAt(int x, int y, int z) {
		Object[] b = blocks.get(key(x, y, z));
		return b != null ? (Material) b[0] : y <= 63 ? Material.GRASS : Material.AIR;
	}

	public byte dataAt(int x, int y, int z) {
		Object[] b = blocks.get(key(x, y, z));
		return b != null ? (Byte) b[1] : 0;
	}

	public void set(int x, int y, int z, Material type, byte data) {
		blocks.put(key(x, y, z), new Object[] { type, data });
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}

	public Block getBlockAt(Location loc) {
		return getBlockAt(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
	}

	/** A copy, so that callers may spawn and remove while they loop. */
	public List<Entity> getEntities() {
		return new ArrayList<>(entities);
	}

	public void add(Entity entity) {
		entities.add(entity);
	}

	public void remove(Entity entity) {
		entities.remove(entity);
	}

	public Entity spawnEntity(Location loc, EntityType type) {
		switch (type) {
		case ARMOR_STAND:
			return new ArmorStand(loc);
		case ZOMBIE:
			return new Zombie(loc);
		case ARROW:
			return new Arrow(loc);
		case SNOWBALL:
			return new Snowball(loc);
		case EGG:
			return new Egg(loc);
		case PLAYER:
		case FALLING_BLOCK:
			throw new IllegalArgumentException("Cannot spawn " + type);
		default:
			return new LivingEntity(type, loc);
		}
	}

	public FallingBlock spawnFallingBlock(Location loc, Material material, byte data) {
		return new FallingBlock(loc, material, data);
	}

	public long getTime() {
		return fullTime % 24000;
	}

	/**
	 * Can move the clock back, unlike the game server, where a new time of day always moves the
	 * full time forward.
	 */
	public void setTime(long time) {
		fullTime = fullTime - getTime() + time;
	}

	public long getFullTime() {
		return fullTime;
	}

	public void setFullTime(long time) {
		fullTime = time;
	}

	/**
	 * Only logs the request and returns true: nothing breaks or is hurt, unlike Bukkit, where the
	 * blast happens and a cancelled one gives false.
	 */
	public boolean createExplosion(Location loc, float power) {
		log.add("explosion power " + power + " at " + loc);
		return true;
	}

	public void playEffect(Location loc, Effect effect, int data) {
		log.add("effect " + effect + " at " + loc);
	}

	public void playSound(Location loc, Sound sound, float volume, float pitch) {
		log.add("sound " + sound + " at " + loc);
	}
}
