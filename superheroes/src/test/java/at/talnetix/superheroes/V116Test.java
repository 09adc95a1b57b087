/*
 * Repeats power checks on a 1.16.5 server, where block, particle and projectile handling go
 * through the newer listener and updater. This class's @BeforeEach runs after the base class's, so
 * each test restarts on 1.16.5 before it begins. The tests cover both water block names, the
 * particle trails seen by other players, the hiding and showing of players during superspeed, the
 * throw strength, and freezing an arrow whose shooter is not a player.
 */
package at.talnetix.superheroes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.projectiles.ProjectileSource;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** On a 1.16.5 server the 1.16 listener and updater give the same powers. */
class V116Test extends PluginTestBase {

	@BeforeEach
	void start116() throws IOException {
		start("1.16.5");
	}

	@Test
	void waterIsCheckedAsWaterForAquamanFlashAndTheWave() {
		Player clark = player("Clark");
		run("Clark /aquaman", "setblock 0 64 0 STATIONARY_WATER", "Clark fall 3");
		// Clark lands at 17 health with the older block name, and the check after the second fall
		// shows the same result with WATER.
		assertEquals(17, clark.getHealth(), 0);
		run("setblock 0 64 0 WATER", "Clark move 0.5 64.1 0.5", "Clark fall 3", "Clark sprint");
		assertEquals(17, clark.getHealth(), 0);
		// Sprinting while standing in water leaves Clark flying.
		assertTrue(clark.isFlying());
		// This fills a 7 by 7 pool two blocks deep; one tick after the wave, water stands at y 65
		// above the pool's corner.
		run("fill -3 63 -3 3 64 3 WATER", "Clark /aquaman wave", "tick");
		assertEquals(Material.WATER, type(-3, 65, -3));

		run("Clark /aquaman", "Clark /flash", "setblock 0 63 5 WATER", "Clark move 0.5 64 5.5");
		// Aquaman is switched off first, so stepping onto water as Flash alone gives this
		// velocity.
		assertVelocity(0, 0.3, 10, clark);
	}

	@Test
	void trailsShowWitchAndLavaParticlesAndSupermanAlwaysThrowsHard() {
		int zombie = spawn("ZOMBIE", 0.5, 64, 3.5);
		run("op Barry", "join Barry", "join Steve", "Clark /superman", "Barry /flash", "Barry /flash superspeed");
		run("Clark move 3 64 3", "Barry move 2 64 2", "Clark interact 4", "tick");
		String packets = packets("Barry");
		// Barry receives Clark's WITCH trail and his own LAVA trail at the positions each moved
		// to.
		assertTrue(packets.contains("WorldParticles WITCH at 3.00,64.00,3.00"), packets);
		assertTrue(packets.contains("WorldParticles LAVA at 2.00,64.00,2.00"), packets);
		assertFalse(packets("Clark").contains("PlayerInfo"));
		// While Barry's superspeed is on, Clark gets no PlayerInfo packets and cannot see Steve.
		assertFalse(player("Clark").canSee(player("Steve")));
		run("Barry /flash superspeed");
		assertEquals("3.00,67.00,4.00", player("Steve").getLocation().toString());
		// Turning superspeed off makes Steve visible to Clark again.
		assertTrue(player("Clark").canSee(player("Steve")));

		run("time 0", "tick", "Clark interact " + zombie, "Clark interact " + zombie);
		// Even at time 0 the throw gives y 11/4 = 2.75 and z 0.5 * 13 = 6.5.
		assertVelocity(0, 11 / 4.0, 0.5 * 13, entity(zombie));
	}

	@Test
	void aProjectileFromABlockIsFrozenToo() {
		run("op Barry", "join Barry", "Barry /flash", "Barry /flash superspeed");
		Projectile arrow = (Projectile) server.world.spawnEntity(new Location(server.world, 3.5, 65, 3.5), EntityType.ARROW);
		// The empty anonymous source is a shooter that is neither a player nor any other entity.
		arrow.setShooter(new ProjectileSource() {
		});
		// The launch event is fired directly on the plugin manager.
		server.getPluginManager().callEvent(new ProjectileLaunchEvent(arrow));
		assertTrue(entities(EntityType.ARROW).isEmpty());
		// The arrow is gone and an armor stand holding an arrow item stands in its place.
		assertEquals(Material.ARROW, ((ArmorStand) entities(EntityType.ARMOR_STAND).get(0)).getItemInHand().getType());
	}
}
