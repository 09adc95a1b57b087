/* Part of the stand-in server of stubs/ (see README): not Bukkit, only what the plugin uses. */
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/** A place in the world; its type and data are read from the world at each call. */
public class Block {
	private final World world;
	private final int x;
	private final int y;
	private final int z;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Material getType() {
		return world.typeAt(x, y, z);
	}

	public byte getData() {
		return world.dataAt(x, y, z);
	}

	public void setType(Material type) {
		world.set(x, y, z, type, (byte) 0);
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public Block getRelative(int dx, int dy, int dz) {
		return world.getBlockAt(x + dx, y + dy, z + dz);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Block && ((Block) o).world == world && ((Block) o).x == x && ((Block) o).y == y && ((Block) o).z == z;
	}

	@Override
	public int hashCode() {
		return (x * 31 + y) * 31 + z;
	}
}
