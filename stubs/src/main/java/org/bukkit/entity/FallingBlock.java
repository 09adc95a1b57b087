/* Part of the stand-in server of stubs/ (see README): not Bukkit, only what the plugin uses. */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Material;

public class FallingBlock extends Entity {
	private final Material material;
	private final byte data;

	public FallingBlock(Location location, Material material, byte data) {
		super(EntityType.FALLING_BLOCK, location);
		this.material = material;
		this.data = data;
	}

	public Material getMaterial() {
		return material;
	}

	public byte getBlockData() {
		return data;
	}

	@Override
	public String getName() {
		return "FALLING_BLOCK " + material + ":" + data;
	}
}
