package at.talnetix.superheroes;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * The box spanned by two corners' block coordinates, edges included. The corners may be given in
 * any order, as Main.isInLoc reads them.
 */
public class Cuboid {
	private final World world;
	private final int xmin;
	private final int xmax;
	private final int ymin;
	private final int ymax;
	private final int zmin;
	private final int zmax;
	
	public Cuboid(Location pos1, Location pos2) {
		world = pos1.getWorld();
		xmin = Math.min(pos1.getBlockX(), pos2.getBlockX());
		xmax = Math.max(pos1.getBlockX(), pos2.getBlockX());
		ymin = Math.min(pos1.getBlockY(), pos2.getBlockY());
		ymax = Math.max(pos1.getBlockY(), pos2.getBlockY());
		zmin = Math.min(pos1.getBlockZ(), pos2.getBlockZ());
		zmax = Math.max(pos1.getBlockZ(), pos2.getBlockZ());
	}
	
	/**
	 * Every block of the box in a new list, which the caller may change.
	 */
	public List<Block> getBlocks() {
		List<Block> blocks = new ArrayList<>();
		for(int x = xmin; x <= xmax; x++) {
			for(int y = ymin; y <= ymax; y++) {
				for(int z = zmin; z <= zmax; z++) {
					blocks.add(world.getBlockAt(x, y, z));
				}
			}
		}
		return blocks;
	}
}
