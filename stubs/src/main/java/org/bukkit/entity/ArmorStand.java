/* Part of the stand-in server of stubs/ (see README): not Bukkit, only what the plugin uses. */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class ArmorStand extends LivingEntity {
	private ItemStack helmet = new ItemStack(Material.AIR);
	private ItemStack itemInHand = new ItemStack(Material.AIR);
	private boolean gravity = true;
	private boolean basePlate = true;
	private boolean marker;
	private boolean visible = true;

	public ArmorStand(Location location) {
		super(EntityType.ARMOR_STAND, location);
	}

	public ItemStack getHelmet() {
		return helmet;
	}

	public void setHelmet(ItemStack helmet) {
		this.helmet = helmet;
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public void setItemInHand(ItemStack item) {
		itemInHand = item;
	}

	/**
	 * Gravity, base plate and marker are only stored and never read here, whereas Bukkit applies
	 * them to the stand.
	 */
	public void setGravity(boolean gravity) {
		this.gravity = gravity;
	}

	public void setBasePlate(boolean basePlate) {
		this.basePlate = basePlate;
	}

	public void setMarker(boolean marker) {
		this.marker = marker;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
