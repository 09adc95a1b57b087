package at.talnetix.superheroes;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * A tornado that wanders along a direction, carrying a spinning column of falling blocks and
 * lifting the entities near its centre.
 */
public class Tornado {
	
	/**
	 * Starts at location and moves direction × speed each tick for time ticks. One falling block of
	 * material and data is lifted into the column each tick while fewer than amountOfBlocks are
	 * carried. When it ends, spew throws the carried blocks outward (else they are removed) and
	 * explode bursts it in an explosion at its last centre.
	 */
	public static void spawnTornado(final JavaPlugin plugin, final Location location, final Material material, final byte data, final Vector direction, final double speed, final int amountOfBlocks, final long time, final boolean spew, final boolean explode) {
		final Vector step = direction.clone().multiply(speed);
		final Location centre = location.clone();
		final List<FallingBlock> blocks = new ArrayList<>();
		
		new BukkitRunnable() {
			private long ticks = 0;
			
			@Override
			public void run() {
				ticks++;
				centre.add(step);
				
				if(blocks.size() < amountOfBlocks) {
					blocks.add(centre.getWorld().spawnFallingBlock(centre.clone(), material, data));
				}
				
				// Each block circles the centre; higher blocks circle wider, so the column widens
				// towards the top like a funnel.
				for(int i = 0; i < blocks.size(); i++) {
					double height = i % 10;
					double radius = 1 + height * 0.3;
					double angle = ticks * 0.5 + i * 0.8;
					Location place = centre.clone().add(Math.cos(angle) * radius, height, Math.sin(angle) * radius);
					blocks.get(i).teleport(place);
					blocks.get(i).setVelocity(new Vector(-Math.sin(angle), 0.2, Math.cos(angle)).multiply(radius * 0.5));
				}
				
				for(Entity en : centre.getWorld().getEntities()) {
					if(en instanceof FallingBlock || en.getLocation().distance(centre) > 5) {
						continue;
					}
					Vector toCentre = new Vector(centre.getX() - en.getLocation().getX(), 0, centre.getZ() - en.getLocation().getZ());
					// Spun sideways around the centre and lifted.
					en.setVelocity(new Vector(-toCentre.getZ(), 0, toCentre.getX()).multiply(0.3).add(step).setY(0.6));
				}
				
				if(ticks >= time) {
					for(FallingBlock block : blocks) {
						if(spew) {
							Vector out = new Vector(block.getLocation().getX() - centre.getX(), 0, block.getLocation().getZ() - centre.getZ());
							block.setVelocity(out.multiply(0.8).setY(0.8));
						} else {
							block.remove();
						}
					}
					if(explode) {
						centre.getWorld().createExplosion(centre, 4F);
					}
					cancel();
				}
			}
		}.runTaskTimer(plugin, 1L, 1L);
	}
}
