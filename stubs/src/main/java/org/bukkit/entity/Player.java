/* Part of the stand-in server of stubs/ (see README): not Bukkit, only what the plugin uses. */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

import standin.Server;

/** A joining player is the CraftPlayer of the server's version. An op has every permission. */
public class Player extends LivingEntity implements CommandSender {
	private final String name;
	private boolean op;
	private GameMode gameMode = GameMode.SURVIVAL;
	private boolean allowFlight;
	private boolean flying;
	private boolean sneaking;
	private boolean sprinting;
	private float flySpeed = 0.1F;
	private float walkSpeed = 0.2F;
	private int foodLevel = 20;
	private final PlayerInventory inventory = new PlayerInventory();
	private final Set<Player> hidden = new HashSet<>();
	/** What sendBlockChange made this player's client show. */
	public final Map<Block, String> blockViews = new HashMap<>();
	public final List<String> messages = new ArrayList<>();
	/** Packets sent through getHandle().playerConnection since the console last asked. */
	public final List<Object> packets = new ArrayList<>();

	protected Player(String name, Location location) {
		super(EntityType.PLAYER, location);
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
		Server.get().print("[" + name + "] " + ChatColor.stripColor(message));
	}

	/**
	 * Any permission is granted exactly when the player is op; Bukkit also weighs each
	 * permission's default and attachments, so a non-op can hold some.
	 */
	public boolean hasPermission(String permission) {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	/** Fires PlayerGameModeChangeEvent; a cancelled change does not happen. */
	public void setGameMode(GameMode mode) {
		if (mode == gameMode) {
			return;
		}
		PlayerGameModeChangeEvent event = new PlayerGameModeChangeEvent(this);
		Server.get().getPluginManager().callEvent(event);
		if (!event.isCancelled()) {
			gameMode = mode;
		}
	}

	public boolean getAllowFlight() {
		return allowFlight;
	}

	public void setAllowFlight(boolean allowFlight) {
		this.allowFlight = allowFlight;
		if (!allowFlight) {
			flying = false;
		}
	}

	public boolean isFlying() {
		return flying;
	}

	public void setFlying(boolean flying) {
		if (flying && !allowFlight) {
			throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
		}
		this.flying = flying;
	}

	public boolean isSneaking() {
		return sneaking;
	}

	public void setSneaking(boolean sneaking) {
		this.sneaking = sneaking;
	}

	public boolean isSprinting() {
		return sprinting;
	}

	public void setSprinting(boolean sprinting) {
		this.sprinting = sprinting;
	}

	public float getFlySpeed() {
		return flySpeed;
	}

	/**
	 * No range check here; Bukkit throws IllegalArgumentException for a speed outside -1 to 1, and
	 * so does setWalkSpeed there.
	 */
	public void setFlySpeed(float speed) {
		flySpeed = speed;
	}

	public float getWalkSpeed() {
		return walkSpeed;
	}

	public void setWalkSpeed(float speed) {
		walkSpeed = speed;
	}

	public int getFoodLevel() {
		return foodLevel;
	}

	public void setFoodLevel(int level) {
		foodLevel = level;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		return inventory.getItemInHand();
	}

	/**
	 * Empty here; Bukkit resends the whole inventory to the client.
	 */
	public void updateInventory() {
	}

	public void hidePlayer(Player player) {
		hidden.add(player);
	}

	public void showPlayer(Player player) {
		hidden.remove(player);
	}

	public boolean canSee(Player player) {
		return !hidden.contains(player);
	}

	public void sendBlockChange(Location loc, Material type, byte data) {
		blockViews.put(loc.getBlock(), type + ":" + data);
	}

	/** PlayerDeathEvent with the inventory as drops; the player is back at spawn with full health. */
	@Override
	protected void die() {
		// Bukkit leaves the player dead until the client asks to respawn; here the respawn happens
		// at once.
		List<ItemStack> drops = new ArrayList<>();
		for (ItemStack item : inventory.getContents()) {
			if (item != null) {
				drops.add(item);
			}
		}
		PlayerDeathEvent event = new PlayerDeathEvent(this, drops, name + " died");
		Server.get().getPluginManager().callEvent(event);
		if (event.getDeathMessage() != null) {
			Server.get().print(event.getDeathMessage());
		}
		for (ItemStack drop : event.getDrops()) {
			getWorld().log.add("drop " + drop + " at " + location);
		}
		inventory.clear();
		inventory.setArmorContents(null);
		effects.clear();
		teleport(Server.get().spawn());
		setHealth(getMaxHealth());
		foodLevel = 20;
	}
}
