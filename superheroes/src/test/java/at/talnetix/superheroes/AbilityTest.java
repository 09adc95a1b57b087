/*
 * Drives the plugin through scripted commands from PluginTestBase: run plays lines such as "Clark
 * fall 5", "tick" or "time 6000", and the other helpers read back players, entities, chat (said),
 * sent packets and the world's effect log. Each test checks a hero's passive protections, the
 * powers tied to movement, punch, grab and throw, and the freeze of superspeed. Most tests use the
 * default world of version 1.8.8. Where a test calls start with a version, it runs the same checks
 * again on a newly started server.
 */
package at.talnetix.superheroes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.bukkit.GameMode;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.junit.jupiter.api.Test;

/** The powers that the 1.8 listener and updater give, and the rules they rest on. */
class AbilityTest extends PluginTestBase {

	@Test
	void supermanTakesNoDamageNorHungerKeepsHisModeAndBoostsDivesAndSetsSpeeds() {
		Player clark = player("Clark");
		// The fall, hunger and gamemode lines show that Superman takes no damage and no hunger and
		// is forced back to survival. log starts recording the world's effects just before the
		// sprint, so only the sprint's effect is listed.
		run("Clark /superman", "Clark fall 5", "Clark hunger", "Clark gamemode CREATIVE", "log", "Clark sprint");
		assertEquals(20, clark.getHealth(), 0);
		assertEquals(20, clark.getFoodLevel());
		assertEquals(GameMode.SURVIVAL, clark.getGameMode());
		assertVelocity(0, 0.1, 10, clark);
		assertEquals("[effect ENDER_SIGNAL at 0.50,64.00,0.50]", server.world.log.toString());
		// While he flies, the same sprint adds a lift of 5 on top of the forward push of 10.
		run("Clark fly", "Clark sprint", "Clark sprint");
		assertVelocity(0, 5, 10, clark);
		// Sneaking in flight drives him straight down. The speed tables scale by the slot: slot 3
		// gives fly speed 0.1 × (3 + 1) = 0.4.
		run("Clark sneak", "Clark slot 3");
		assertVelocity(0, -5, 0, clark);
		assertEquals(0.4F, clark.getFlySpeed(), 1e-6);
		// With flight toggled off, the slot sets walk speed instead: slot 4 gives 0.2 + 0.1 × 4 =
		// 0.6.
		run("Clark fly", "Clark slot 4");
		assertEquals(0.6F, clark.getWalkSpeed(), 1e-6);
	}

	@Test
	void supermanPunchesByTheForceOfTheDayAndGrabsCarriesAndThrows() {
		int zombie = spawn("ZOMBIE", 0.5, 64, 3.5);
		// At time 6000 the force is 16, as in the time table below, and the punch gives the zombie
		// (0, 17, 19).
		run("Clark /superman", "time 6000", "tick", "Clark attack " + zombie);
		assertVelocity(0, 17, 19, entity(zombie));
		// A grab carries the mob 3 blocks above and 1 block ahead along z of the holder: the
		// holder at 4.5, 64, 0.5 puts it at 4.5, 67, 1.5.
		run("Clark interact " + zombie, "Clark move 4.5 64 0.5", "tick");
		assertEquals("4.50,67.00,1.50", entity(zombie).getLocation().toString());
		// The second interact lets go, so moving back leaves the mob where it was. It flies off
		// with the same (0, 17, 19) as the punch.
		run("Clark interact " + zombie, "Clark move 0.5 64 0.5", "tick");
		assertEquals("4.50,67.00,1.50", entity(zombie).getLocation().toString());
		assertVelocity(0, 17, 19, entity(zombie));
		// With supermanHardThrow on, grabbing and then interacting again throws with a quarter of
		// the upward part and half the forward part: 17 / 4 and 9.5.
		config().set("supermanHardThrow", true);
		run("Clark interact " + zombie, "Clark interact " + zombie);
		assertVelocity(0, 17 / 4.0, 0.5 * 19, entity(zombie));
	}

	@Test
	void forceFollowsTheTimeOfDay() {
		run("Clark /superman");
		// Pairs of time of day and expected force. The rows are not in time order, and each is
		// checked on its own after a tick: 14500 gives 4 but 14999 gives 1.
		long[][] table = { { 0, 10 }, { 2500, 12 }, { 6000, 16 }, { 9000, 13 }, { 12500, 10 }, { 13000, 5 }, { 14999, 1 }, { 14500, 4 }, { 23000, 1 } };
		for (long[] row : table) {
			run("time " + row[0], "tick", "Clark /superman info");
			// The force is read from the last line of "/superman info", printed with one decimal,
			// e.g. "» 16.0".
			assertTrue(said("Clark").endsWith("» " + row[1] + ".0\n"), "time " + row[0]);
		}
	}

	@Test
	void aFrozenGrabSwapsAMobForACopyAndAPlayerForAnNpcWithHisSkin() {
		int zombie = spawn("ZOMBIE", 0.5, 64, 3.5);
		// A grab during the freeze makes a copy. Clark gets a destroy for the original and Steve
		// gets one for the copy, so each sees just one zombie.
		run("join Steve", "Clark /superman", "Clark /superman superspeed", "Clark interact " + zombie);
		Entity copy = entities(EntityType.ZOMBIE).get(1);
		assertEquals("EntityDestroy ids=[" + zombie + "]\n", packets("Clark"));
		assertEquals("EntityDestroy ids=[" + copy.getEntityId() + "]\n", packets("Steve"));
		// Only the copy is carried. The original stays at its spawn point until the freeze ends
		// and leaves one zombie where the copy was.
		run("Clark move 2.5 64 0.5", "tick");
		assertEquals("2.50,67.00,1.50", copy.getLocation().toString());
		assertEquals("0.50,64.00,3.50", entity(zombie).getLocation().toString());
		run("Clark /superman superspeed");
		assertEquals(1, entities(EntityType.ZOMBIE).size());
		assertEquals("2.50,67.00,1.50", entities(EntityType.ZOMBIE).get(0).getLocation().toString());

		// The call empties Clark's packet record, so the next check sees only the packets sent for
		// the player grab.
		packets("Clark");
		run("Clark /superman superspeed", "Clark interact 3");
		// Grabbing the player Steve hides him from Clark and shows Clark an NPC with Steve's name
		// and skin instead, at Steve's place.
		assertEquals("PlayerInfo ADD_PLAYER Steve id=" + (zombie + 4) + " skin=stand-in-texture-of-Steve\nNamedEntitySpawn Steve id=" + (zombie + 4)
				+ " at 0.50,64.00,0.50\n", packets("Clark"));
		assertFalse(player("Clark").canSee(player("Steve")));
		run("Clark move 0.5 64 5.5", "tick");
		// The NPC moves with Clark through teleport packets that only Clark receives. Steve gets
		// nothing.
		assertTrue(packets("Clark").startsWith("EntityTeleport id=" + (zombie + 4) + " at 0.50,67.00,6.50\n"));
		assertEquals("", packets("Steve"));
		// Ending the freeze removes the NPC for Clark, puts Steve where the NPC was last (0.5, 67,
		// 6.5) and shows him again.
		run("Clark /superman superspeed");
		assertEquals("PlayerInfo REMOVE_PLAYER Steve id=" + (zombie + 4) + " skin=stand-in-texture-of-Steve\nEntityDestroy ids=[" + (zombie + 4) + "]\n",
				packets("Clark"));
		assertEquals("0.50,67.00,6.50", player("Steve").getLocation().toString());
		assertTrue(player("Clark").canSee(player("Steve")));

		int pig = spawn("PIG", 5.5, 64, 5.5);
		// Two heroes grab a zombie and a pig in the same freeze. When it ends there is still
		// exactly one of each, so the copies do not stay as extra mobs.
		run("op Kara", "join Kara", "join Alex", "Kara /superman", "Clark /superman superspeed", "Clark interact " + entities(EntityType.ZOMBIE).get(0).getEntityId(),
				"Kara interact " + pig, "Clark /superman superspeed");
		assertEquals(1, entities(EntityType.ZOMBIE).size());
		assertEquals(1, entities(EntityType.PIG).size());
		run("Clark /superman superspeed", "Clark interact 3", "Kara interact " + player("Alex").getEntityId(), "Clark /superman superspeed");
		// Splitting on the token and subtracting one counts its occurrences. The two NPC removals
		// both reach Kara.
		assertEquals(2, packets("Kara").split("REMOVE_PLAYER").length - 1);
		assertTrue(player("Kara").canSee(player("Steve")) && player("Kara").canSee(player("Alex")));
	}

	@Test
	void kryptoniteNearSupermanOrDoomsdayWeakensThemUntilItIsGone() {
		Player clark = player("Clark");
		// The emerald block is kryptonite: Superman gets WEAKNESS at level 5 and loses flight.
		// Fall 5 now costs 5 health (20 → 15), hunger costs 1 food, and heat vision spawns no
		// beam.
		run("join Steve", "Clark /superman", "setblock 3 60 -5 EMERALD_BLOCK", "tick", "Clark fall 5", "Clark hunger", "Clark /superman heat");
		assertTrue(clark.getActivePotionEffects().toString().contains("WEAKNESS:5"));
		assertFalse(clark.getAllowFlight());
		assertEquals(15, clark.getHealth(), 0);
		assertEquals(19, clark.getFoodLevel());
		assertTrue(entities(EntityType.ARMOR_STAND).isEmpty());
		// With the block gone he flies again, and a second fall of 5 leaves health at 15.
		run("setblock 3 60 -5 GRASS", "tick", "Clark fall 5");
		assertTrue(clark.getAllowFlight());
		assertEquals(15, clark.getHealth(), 0);
		// A held emerald weakens as well. One block further away, at 6.5, 64, 5.5, Steve is out of
		// reach and flight returns.
		run("Steve move 5.5 64 5.5", "Steve hold EMERALD", "tick");
		assertFalse(clark.getAllowFlight());
		// Hitting with the emerald in hand poisons at level 5 and knocks back with (0, 0.7, 2).
		run("Steve move 6.5 64 5.5", "tick", "Steve attack 1");
		assertTrue(clark.getAllowFlight());
		assertTrue(clark.getActivePotionEffects().toString().contains("POISON:5"));
		assertVelocity(0, 0.7, 2, clark);

		// Emerald ore near Doomsday weakens him too.
		run("Clark /enemy doomsday", "setblock 0 62 6 EMERALD_ORE", "tick");
		Zombie doomsday = (Zombie) entities(EntityType.ZOMBIE).get(0);
		assertTrue(doomsday.getActivePotionEffects().toString().contains("WEAKNESS"));
	}

	@Test
	void spidermanDoubleJumpsClimbsWallsAndTakesNoFallNorHunger() {
		Player clark = player("Clark");
		// The fly toggle is Spiderman's double jump: a push of (0, 1.5, 8), and flight stays off.
		run("Clark /spiderman", "Clark fall 5", "Clark hunger", "Clark gamemode CREATIVE", "Clark fly");
		assertEquals(20, clark.getHealth(), 0);
		assertEquals(20, clark.getFoodLevel());
		assertEquals(GameMode.SURVIVAL, clark.getGameMode());
		assertFalse(clark.isFlying() || clark.getAllowFlight());
		assertVelocity(0, 1.5, 8, clark);
		// A sprinting double jump pushes harder, (0, 3, 20).
		run("Clark move 0.5 64 0.5", "Clark sprint", "Clark fly");
		assertVelocity(0, 3, 20, clark);
		// Walking into the two-block stone wall at x 1 climbs it with a straight upward (0, 1, 0).
		run("fill 1 64 0 1 65 0 STONE", "Clark move 0.6 64 0.5");
		assertVelocity(0, 1, 0, clark);
	}

	@Test
	void flashTakesNoFallNorFrozenDamageNorHungerSkimsWaterAndRunsUpWalls() {
		Player clark = player("Clark");
		int zombie = spawn("ZOMBIE", 5.5, 64, 5.5);
		// Flash takes no fall damage and no hunger, but the zombie's hit still costs 1 health (20
		// → 19).
		run("Clark /flash", "Clark fall 5", "Clark hunger", "attack " + zombie + " Clark");
		assertEquals(19, clark.getHealth(), 0);
		assertEquals(20, clark.getFoodLevel());
		// During his own freeze the zombie's hit does nothing, so health stays 19.
		run("Clark /flash superspeed", "attack " + zombie + " Clark", "Clark /flash superspeed");
		assertEquals(19, clark.getHealth(), 0);
		// Water under his path makes him skim with (0, 0.3, 10).
		run("setblock 0 63 5 STATIONARY_WATER", "Clark move 0.5 64 5.5");
		assertVelocity(0, 0.3, 10, clark);
		// With runwalls on, the wall at z 8 is run up with (0, 0.5, 0.5). Slot 2 doubles that to
		// (0, 1, 1) and adds SPEED 5, the table's second entry.
		run("Clark /flash runwalls", "setblock 1 64 8 STONE", "Clark move 0.6 64 8.5");
		assertVelocity(0, 0.5, 0.5, clark);
		run("Clark slot 2", "Clark move 0.7 64 8.5");
		assertEquals("[SPEED:5]", clark.getActivePotionEffects().toString());
		assertVelocity(0, 1, 1, clark);
	}

	@Test
	void hotbarSlotsSetSpeedsAndStrengthsByTheirTables() {
		Player clark = player("Clark");
		// Steve is op so that he can take Aquaman for the strength table later.
		run("op Steve", "join Steve", "Clark /superman", "Clark fly");
		int[] flash = { 1, 5, 10, 25, 50, 100, 200, 300 };
		int[] hulk = { 2, 4, 6, 8, 10, 12, 12, 12, 12 };
		int[] aquaman = { 1, 2, 4, 6, 8, 10, 10, 10, 10 };
		int zombie = spawn("ZOMBIE", 0.5, 64, 3.5);
		for (int slot = 0; slot <= 8; slot++) {
			run("Clark slot " + slot);
			// Flying, slot n sets fly speed 0.1 × (n + 1): slot 0 gives 0.1 and slot 8 gives 0.9.
			assertEquals(0.1F * (slot + 1), clark.getFlySpeed(), 1e-6);
		}
		// Toggling Superman off and on again leaves him not flying, so the slots now set walk
		// speed: 0.2 + 0.1 × n, which reaches 1.0 at slot 8.
		run("Clark /superman", "Clark /superman", "Steve /aquaman");
		for (int slot = 0; slot <= 8; slot++) {
			run("Clark slot " + slot);
			assertEquals(0.2F + 0.1F * slot, clark.getWalkSpeed(), 1e-6);
		}
		run("Clark /superman", "Clark /flash", "Clark slot 0");
		assertEquals("[]", clark.getActivePotionEffects().toString());
		// Flash's slot 0 gives no effect. Slot n gives SPEED at flash[n - 1], so slot 8 gives 300.
		for (int slot = 1; slot <= 8; slot++) {
			run("Clark slot " + slot);
			assertEquals("[SPEED:" + flash[slot - 1] + "]", clark.getActivePotionEffects().toString());
		}
		run("Clark /flash", "Clark /hulk");
		for (int slot = 0; slot <= 8; slot++) {
			run("Clark slot " + slot, "Clark attack " + zombie);
			// A punch at strength h gives (0, 1.5h, 2h): Hulk's slot 4 has h = 10 and gives (0,
			// 15, 20). Aquaman's slots use the smaller table.
			assertVelocity(0, 1.5 * hulk[slot], 2 * hulk[slot], entity(zombie));
			run("Steve slot " + slot, "Steve attack " + zombie);
			assertVelocity(0, 1.5 * aquaman[slot], 2 * aquaman[slot], entity(zombie));
		}
	}

	@Test
	void hulkAndAquamanPunchGrabThrowAndJumpAndAquamanLivesInWater() {
		Player clark = player("Clark");
		int zombie = spawn("ZOMBIE", 0.5, 64, 3.5);
		// Hulk's slot-0 punch at strength 2 gives (0, 1.5, 2).
		run("Clark /hulk", "Clark attack " + zombie);
		assertVelocity(0, 1.5, 2, entity(zombie));
		run("Clark interact " + zombie, "tick");
		assertEquals("0.50,67.00,1.50", entity(zombie).getLocation().toString());
		// Interacting again while holding throws. At slot 1 the throw is (0, 4, 2). Hulk also
		// ignores falls and hunger, and his fly toggle is a jump of (0, 1.5, 8) with flight left
		// off.
		run("Clark slot 1", "Clark interact " + zombie, "Clark fall 5", "Clark hunger", "Clark fly");
		assertVelocity(0, 4, 2, entity(zombie));
		assertEquals(20, clark.getHealth(), 0);
		assertEquals(20, clark.getFoodLevel());
		assertVelocity(0, 1.5, 8, clark);
		assertFalse(clark.getAllowFlight());

		run("op Steve", "join Steve", "Steve /aquaman", "Steve hunger", "Steve move 5.5 64 5.5");
		Player steve = player("Steve");
		// Aquaman gets water breathing and night vision at level 100 and no hunger. On dry land he
		// cannot fly.
		assertEquals("[WATER_BREATHING:100, NIGHT_VISION:100]", steve.getActivePotionEffects().toString());
		assertEquals(20, steve.getFoodLevel());
		assertFalse(steve.getAllowFlight());
		// Standing in water allows flight and takes away fall damage. Sprinting there starts
		// flying, and the fly toggle pushes (0, 3, 20).
		run("setblock 5 64 5 STATIONARY_WATER", "Steve move 5.5 64.2 5.5", "Steve fall 3");
		assertTrue(steve.getAllowFlight());
		assertEquals(20, steve.getHealth(), 0);
		run("Steve sprint");
		assertTrue(steve.isFlying());
		run("Steve fly");
		assertVelocity(0, 3, 20, steve);
		// Back on land flight is gone, and a fall of 3 costs 3 health (20 → 17).
		run("Steve move 9.5 64 9.5", "Steve fall 3");
		assertFalse(steve.getAllowFlight() || steve.isFlying());
		assertEquals(17, steve.getHealth(), 0);
	}

	@Test
	void joiningInAFreezeHidesHeroesAndQuitOrDeathTakesTheRoles() throws IOException {
		// Steve joins while Barry's freeze runs and so does not see Barry.
		run("op Barry", "join Barry", "Barry /flash", "Barry /flash superspeed", "join Steve");
		assertFalse(player("Steve").canSee(player("Barry")));
		// Quitting ends the role, so after rejoining /flash makes Barry Flash anew.
		run("Barry /flash superspeed", "quit Barry", "join Barry", "Barry /flash");
		assertTrue(said("Barry").endsWith("[Superheroes] You are now Flash!\n"));
		// Death ends the role, respawns Clark at 0.5, 64, 0.5 and by default drops nothing and
		// prints no death message. The empty log shows that the held diamond was not dropped.
		run("Clark /superman", "Clark hold DIAMOND", "Clark move 7 64 7", "log", "kill 1");
		assertEquals("[Superheroes] You are now Superman!\n[Superheroes] You are no longer Superman!\n", said("Clark"));
		assertEquals("0.50,64.00,0.50", player("Clark").getLocation().toString());
		assertTrue(server.world.log.isEmpty());
		assertFalse(output().contains("Clark died"));

		// With removeDeathMessage and clearDrops off, the message is printed and the held diamond
		// drops.
		start("1.8.8", "removeDeathMessage: false", "clearDrops: false");
		run("Clark /hulk", "Clark hold DIAMOND", "kill 1");
		assertTrue(said("Clark").endsWith("no longer Hulk!\n"));
		assertTrue(output().contains("Clark died"));
		assertTrue(server.world.log.get(0).startsWith("drop DIAMOND x1"));
	}

	@Test
	void inAFreezeExplosionsAreUndoneMobsCantTargetHeroesAndHurtEntitiesAreLetGo() throws IOException {
		for (String version : new String[] { "1.8.8", "1.16.5" }) {
			start(version);
			int creeper = spawn("CREEPER", 5.5, 64, 5.5);
			int zombie = spawn("ZOMBIE", 0.5, 64, 3.5);
			// An explosion during the freeze is undone: the creeper stays and nothing is logged.
			run("join Steve", "Clark /superman", "Clark /superman superspeed", "log", "explode " + creeper);
			assertEquals(1, entities(EntityType.CREEPER).size(), version);
			assertTrue(server.world.log.isEmpty());
			// Mobs cannot target the hero during the freeze, but they can still target an ordinary
			// player.
			run("target " + zombie + " Clark");
			assertEquals(null, ((Zombie) entity(zombie)).getTarget());
			run("target " + zombie + " Steve");
			assertEquals(player("Steve"), ((Zombie) entity(zombie)).getTarget());
			// After the freeze the same explosion logs once and removes the creeper.
			run("Clark /superman superspeed", "explode " + entities(EntityType.CREEPER).get(0).getEntityId());
			assertEquals(1, server.world.log.size());
			assertTrue(entities(EntityType.CREEPER).isEmpty());

			// A hit from another player lets a held mob go, so it stays at its spawn point while
			// Clark walks on.
			run("Clark interact " + zombie, "Steve attack " + zombie, "Clark move 5.5 64 0.5", "tick");
			assertEquals("0.50,64.00,3.50", entity(zombie).getLocation().toString());
			// A second holder grabbing the same zombie and punching it also lets it go. It keeps
			// only the punch's (0, 1.5, 2).
			run("op Bruce", "join Bruce", "Bruce /hulk", "Clark interact " + zombie, "Bruce interact " + zombie, "Bruce attack " + zombie, "tick");
			assertEquals("0.50,64.00,3.50", entity(zombie).getLocation().toString(), version);
			assertVelocity(0, 1.5, 2, entity(zombie));
			// This call empties the server output, so the check after the kill sees only what the
			// kill printed.
			output();
			run("Clark interact " + zombie, "Bruce interact " + zombie, "kill " + zombie);
			assertFalse(output().contains("Exception"), version);

			// At time 0 Doomsday's hit on Superman knocks him back with (0, 1.1, 6.5) and costs
			// him 1 health.
			run("Clark /enemy doomsday", "time 0", "tick");
			Entity doomsday = entities(EntityType.ZOMBIE).get(0);
			run("attack " + doomsday.getEntityId() + " Clark");
			assertVelocity(0, 1.1, 6.5, player("Clark"));
			assertEquals(19, player("Clark").getHealth(), 0);
		}
	}
}
