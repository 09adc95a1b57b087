/*
 * Drives the plugin's commands through the scripted steps of PluginTestBase and checks what
 * players are told and how the world, entities and packets change. The tests cover hero toggling,
 * the per-hero caps, permissions and the configured world, the info output, and each hero's
 * powers. They also cover the superspeed freeze and the Doomsday enemy. Some tests restart the
 * server with config lines or a version, so one test's state never carries over into another.
 */
package at.talnetix.superheroes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.Zombie;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** The commands, and the rules they rest on. */
class CommandTest extends PluginTestBase {
	/**
	 * Rows of command, name shown in chat, and owner of the skull put on as the helmet.
	 */
	private static final String[][] HEROES = { { "superman", "Superman", "SupermanKalEl" }, { "spiderman", "Spiderman", "HeroSkinRed" },
			{ "flash", "Flash", "Flash" }, { "greenarrow", "Green Arrow", "Im_Green_Arrow" }, { "aquaman", "Aquaman", "Aquaman" },
			{ "hulk", "Hulk", "HeroSkinGreen" } };

	@Test
	void eachHeroCommandTogglesTheRoleWithCostumeHealthFoodAndEffects() {
		Player clark = player("Clark");
		for (String[] hero : HEROES) {
			// Low health, low food and a poison effect before each toggle show that taking a role
			// resets all three.
			clark.setHealth(5);
			clark.setFoodLevel(3);
			clark.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 100, 1));
			run("Clark gamemode CREATIVE", "Clark /" + hero[0]);
			assertEquals("[Superheroes] You are now " + hero[1] + "!\n", said("Clark"), hero[0]);
			assertEquals(GameMode.SURVIVAL, clark.getGameMode());
			assertEquals(20, clark.getHealth(), 0);
			assertEquals(20, clark.getFoodLevel());
			assertFalse(clark.getActivePotionEffects().toString().contains("POISON"));
			assertEquals(hero[2], ((SkullMeta) clark.getInventory().getHelmet().getItemMeta()).getOwner());
			// Running the same command again gives the role up and takes the helmet off.
			run("Clark /" + hero[0]);
			assertEquals("[Superheroes] You are no longer " + hero[1] + "!\n", said("Clark"), hero[0]);
			assertNull(clark.getInventory().getHelmet());
		}
	}

	@Test
	void oneRolePerPlayerAndACapPerHero() throws IOException {
		// hulkAmount 1 caps Hulk at one holder. Clark holds the role, so Steve is refused. Clark's
		// own /flash is refused too, and said clears that message.
		start("1.8.8", "hulkAmount: 1");
		run("op Steve", "join Steve", "Clark /hulk", "Clark /flash", "Steve /hulk");
		said("Clark");
		assertTrue(said("Steve").endsWith("[Superheroes] You could not be transformed!\n"));
		for (String[] hero : HEROES) {
			// A holder is refused every other hero. The hulk row is skipped because running it
			// would toggle his role off.
			if (!hero[0].equals("hulk")) {
				run("Clark /" + hero[0]);
				assertEquals("[Superheroes] You are already transformed!\n", said("Clark"), hero[0]);
			}
		}
	}

	@Test
	void playersWithoutPermissionOrOutsideTheWorldAreRefused() throws IOException {
		run("join Steve");
		for (String[] hero : HEROES) {
			// Steve is not op, so both the command and its info are refused.
			run("Steve /" + hero[0], "Steve /" + hero[0] + " info");
			assertEquals("[Superheroes] You do not have permission!\n[Superheroes] You do not have permission!\n", said("Steve"), hero[0]);
		}
		// With the plugin limited to the world named heroes, Clark is refused in the default
		// world, although he may otherwise use the commands.
		start("1.8.8", "world: heroes");
		for (String[] hero : HEROES) {
			run("Clark /" + hero[0]);
			assertEquals("[Superheroes] You do not have permission!\n", said("Clark"), hero[0]);
		}
	}

	@Test
	void infoShowsSlotsAndHoldersForEveryHero() {
		run("op Steve", "join Steve");
		said("Steve");
		for (String[] hero : HEROES) {
			run("Clark /" + hero[0], "Steve /" + hero[0] + " info");
			String info = said("Steve");
			// The count is shown against the default cap of 2, followed by the holders' names.
			assertTrue(info.startsWith("[Superheroes] Informations\nNumber of players who have currently turned into " + hero[1] + ":\n» 1/2\n"
					+ "Players who have currently turned into " + hero[1] + ":\n» Clark\n"), info);
			run("Clark /" + hero[0]);
		}
	}

	@Test
	void infoColoursTheCountAndShowsADashWhenTheCapWasLowered() throws IOException {
		run("op Steve", "join Steve", "Clark /hulk", "Clark /hulk info");
		// Green marks a count below the cap and red a count that reached it.
		assertTrue(player("Clark").messages.contains("§7» §a§a1§7/§c2"));
		run("Steve /hulk", "Clark /hulk info");
		assertTrue(player("Clark").messages.contains("§7» §a§c2§7/§c2"));
		// After the cap is lowered below the current 2 holders, a red dash is shown in place of
		// the count.
		config().set("hulkAmount", 1);
		run("Clark /hulk info");
		assertTrue(player("Clark").messages.contains("§7» §a§c-"));
	}

	@Test
	void heatVisionIsABeamThatSetsFarBlocksOnFireAndIsTakenBackAgain() {
		run("setblock 0 64 3 STONE", "setblock 0 64 8 STONE", "Clark /superman", "Clark /superman heat");
		List<Entity> stands = entities(EntityType.ARMOR_STAND);
		// The beam is 19 invisible armor stands named heatvision.<player>.<index>, counted from 1.
		assertEquals(19, stands.size());
		assertEquals("heatvision.Clark.1", stands.get(0).getCustomName());
		assertFalse(((ArmorStand) stands.get(0)).isVisible());
		// Turning to yaw 90 swings the beam toward −x, so the first stand is one block from the
		// player's 0.5, at −0.5.
		run("Clark look 90 0", "tick");
		assertEquals(-0.5, stands.get(0).getLocation().getX(), 1e-6);
		run("Clark look 0 0", "tick");
		// Looking along +z, the near stone at z 3 stays stone and the stone at z 8 turns to fire.
		assertEquals(Material.STONE, type(0, 64, 3));
		assertEquals(Material.FIRE, type(0, 64, 8));
		// Each hero's beam is his own. Clark turning his off leaves Clark2's 19 stands.
		run("op Clark2", "join Clark2", "Clark2 /superman", "Clark2 /superman heat", "Clark /superman heat");
		assertEquals(19, entities(EntityType.ARMOR_STAND).size());
		assertEquals("heatvision.Clark2.1", entities(EntityType.ARMOR_STAND).get(0).getCustomName());
		run("Clark2 /superman heat");
		assertTrue(entities(EntityType.ARMOR_STAND).isEmpty());
	}

	@Test
	void ultraHeatVisionIsToggledAndItsLevelCycledAndItExplodes() {
		// The first chvl comes before chvm enables the mode and prints nothing, so the level is
		// still 1. The next four chvl give 2, 3, 1 and 2: the level cycles through 1 to 3.
		run("Clark /superman", "Clark /superman chvl", "Clark /superman chvm", "Clark /superman chvl", "Clark /superman chvl",
				"Clark /superman chvl", "Clark /superman chvl");
		assertEquals("[Superheroes] You are now Superman!\n[Superheroes] Ultra-Heatvision has been enabled!\n"
				+ "[Superheroes] Ultra-Heatvision-Level: 2\n[Superheroes] Ultra-Heatvision-Level: 3\n"
				+ "[Superheroes] Ultra-Heatvision-Level: 1\n[Superheroes] Ultra-Heatvision-Level: 2\n", said("Clark"));
		// At level 2 the beam ends in an explosion of power 2.0 where it meets the stone, and the
		// stone is not set on fire.
		run("setblock 0 64 8 STONE", "Clark /superman heat", "log", "tick");
		assertEquals(Material.STONE, type(0, 64, 8));
		assertEquals("[explosion power 2.0 at 0.50,64.00,8.50]", server.world.log.toString());
		run("Clark /superman chvm");
		assertEquals("[Superheroes] Ultra-Heatvision has been disabled!\n", said("Clark"));
	}

	@Test
	void iceSnowballTurnsBlocksToIceOneATickAndThrowsEntitiesUp() throws IOException {
		for (String version : new String[] { "1.8.8", "1.16.5" }) {
			start(version);
			int zombie = spawn("ZOMBIE", 0.5, 64, 10.5);
			run("op Bruce", "join Bruce", "Bruce /superman", "Clark /superman", "Clark /superman ice");
			Snowball ball = (Snowball) entities(EntityType.SNOWBALL).get(0);
			// The ball counts as Clark's projectile.
			assertEquals(player("Clark"), ball.getShooter());
			run("hit " + ball.getEntityId() + " 0.5 64 10.5");
			// The hit throws the nearby zombie up with (0, 1, 1) but leaves Clark, the thrower,
			// unmoved.
			assertVelocity(0, 1, 1, entity(zombie));
			assertVelocity(0, 0, 0, player("Clark"));
			run("tick 20", "Bruce /superman ice");
			run("hit " + entities(EntityType.SNOWBALL).get(0).getEntityId() + " 0.5 64 -10.5");
			// One block a tick, in the box's order (x, then y, then z): after 20 ticks only the first 20 may be ice.
			assertEquals(0, ice(5, 20, 1331), version);
			// The box holds 11 × 11 × 11 = 1331 blocks, so at one block a tick both boxes are done
			// after 1331 more ticks.
			run("tick 1331");
			for (int zmin : new int[] { 5, -16 }) {
				// Both the box ahead (z 5..15) and the one behind (z −16..−6) must end with
				// between 200 and 400 ice blocks.
				int ice = ice(zmin, 0, 1331);
				assertTrue(ice > 200 && ice < 400, version + " ice: " + ice);
			}
		}
	}

	/** The ice among the blocks from (inclusive) to to of the box x -5..5, y 59..69, z zmin..zmin+10, in the box's order. */
	private int ice(int zmin, int from, int to) {
		int ice = 0;
		for (int n = from; n < to; n++) {
			ice += type(n / 121 - 5, 59 + n / 11 % 11, zmin + n % 11) == Material.ICE ? 1 : 0;
		}
		return ice;
	}

	@Test
	void xrayShowsTheBlocksAroundAsAirToThatPlayerOnly() throws IOException {
		start("1.8.8", "xrayVisionStrength: 3");
		// With xrayVisionStrength 3, Clark sees a ground block near him as air, while another
		// block and Steve's view of the first block are still grass.
		run("join Steve", "Clark /superman", "Clark /superman xray", "sees Clark 2 62 -3", "sees Clark 3 62 0", "sees Steve 2 62 -3");
		assertTrue(output().endsWith("AIR:1\nGRASS:0\nGRASS:0\n"));
		// The block in the world is unchanged, so the xray is only what is sent to Clark.
		assertEquals(Material.GRASS, type(2, 62, -3));
		run("Clark /superman xray", "sees Clark 2 62 -3");
		assertTrue(output().endsWith("GRASS:0\n"));
	}

	@Test
	void superspeedFreezesTheWorldAndReleasesIt() {
		int zombie = spawn("ZOMBIE", 5.5, 64, 5.5);
		// Clark is op by default. Barry needs op for Flash, and Steve stays an ordinary player.
		run("op Barry", "join Barry", "join Steve", "Clark /superman", "Barry /flash", "time 1000", "Barry /flash superspeed");
		long frozen = server.world.getFullTime();
		// During the freeze the world clock stops, Steve cannot move, heroes are hidden from him
		// and see each other, and Steve's arrow is held by an armor stand in place of flying. The
		// punch on the zombie is held back.
		run("Steve move 9 64 9", "Clark move 3 64 3", "Barry move 2 64 2", "Clark attack " + zombie, "Steve shoot", "tick 3");
		assertEquals(frozen, server.world.getFullTime());
		assertEquals("0.50,64.00,0.50", player("Steve").getLocation().toString());
		assertFalse(player("Steve").canSee(player("Barry")) || player("Steve").canSee(player("Clark")));
		assertTrue(player("Clark").canSee(player("Barry")));
		assertTrue(entities(EntityType.ARROW).isEmpty());
		assertEquals(Material.ARROW, ((ArmorStand) entities(EntityType.ARMOR_STAND).get(0)).getItemInHand().getType());
		assertVelocity(0, 0, 0, entity(zombie));
		String packets = packets("Steve") + packets("Barry");
		// Steve and Barry get no packets before the first particles: Clark's trail is SPELL_WITCH
		// and Barry's is LAVA, each at the hero's position.
		assertEquals("", packets.substring(0, packets.indexOf("WorldParticles")));
		assertTrue(packets.contains("WorldParticles SPELL_WITCH at 3.00,64.00,3.00"), packets);
		assertTrue(packets.contains("WorldParticles LAVA at 2.00,64.00,2.00"), packets);

		// Releasing shows everyone again, removes the stands, fires the held arrow and gives Steve
		// (0, 1, 0). The zombie now gets the held-back punch of (0, 0.2, 0.6).
		run("Barry /flash superspeed");
		assertTrue(player("Steve").canSee(player("Barry")) && player("Steve").canSee(player("Clark")));
		assertTrue(entities(EntityType.ARMOR_STAND).isEmpty());
		assertEquals(1, entities(EntityType.ARROW).size());
		assertVelocity(0, 1, 0, player("Steve"));
		assertVelocity(0, 0.2, 0.6, entity(zombie));
		run("Steve move 9 64 9", "tick");
		assertEquals("9.00,64.00,9.00", player("Steve").getLocation().toString());

		// Heroes who leave the role during a freeze are ordinary players again, seen by everyone.
		run("op Bruce", "join Bruce", "Bruce /flash", "Barry /flash superspeed", "Bruce /flash", "Clark /superman", "Barry /flash superspeed");
		assertTrue(player("Steve").canSee(player("Bruce")) && player("Steve").canSee(player("Clark")));
	}

	@Test
	void netSpinsAWebToTheFirstBlockInViewAndPullsThePlayer() {
		// The stone wall at z 5 is the first block in view. The web is 4 armor stands wearing
		// webs.
		run("fill -1 64 5 1 66 5 STONE", "Clark /spiderman", "Clark /spiderman net");
		List<Entity> stands = entities(EntityType.ARMOR_STAND);
		assertEquals(4, stands.size());
		assertEquals(Material.WEB, ((ArmorStand) stands.get(0)).getHelmet().getType());
		// No pull for four ticks. The fifth tick pulls Clark with (0, 0, 5) toward the wall and
		// removes the stands.
		run("tick 4");
		assertVelocity(0, 0, 0, player("Clark"));
		run("tick");
		assertVelocity(0, 0, 5, player("Clark"));
		assertTrue(entities(EntityType.ARMOR_STAND).isEmpty());
	}

	@Test
	void tornadoCarriesBlocksAlongTheViewLiftsMobsAndEndsInAnExplosion() {
		// At yaw −90 Barry looks along +x. While the tornado runs he is in spectator mode.
		run("op Barry", "join Barry", "Barry /flash", "Barry look -90 0", "Barry /flash tornado");
		int zombie = spawn("ZOMBIE", 4.5, 64, 0.5);
		assertEquals(GameMode.SPECTATOR, player("Barry").getGameMode());
		run("tick 5");
		List<Entity> blocks = entities(EntityType.FALLING_BLOCK);
		// Each tick lifts one ground block as a falling block (grass with data 1, so 5 after 5
		// ticks) and lifts the nearby mob.
		assertEquals(5, blocks.size());
		assertEquals(Material.GRASS, ((FallingBlock) blocks.get(0)).getMaterial());
		assertEquals(1, ((FallingBlock) blocks.get(0)).getBlockData());
		assertTrue(entity(zombie).getVelocity().getY() > 0);
		double x = blocks.get(0).getLocation().getX();
		run("tick");
		// The lifted blocks travel along the view, here toward +x.
		assertTrue(blocks.get(0).getLocation().getX() > x);
		// After 5 + 1 + 94 = 100 ticks the tornado ends: Barry is back in survival, an explosion
		// of power 4.0 is logged, the 100 blocks remain and are thrown up at 0.8.
		run("log", "tick 94");
		assertEquals(GameMode.SURVIVAL, player("Barry").getGameMode());
		assertTrue(server.world.log.get(0).startsWith("explosion power 4.0"), server.world.log.toString());
		assertEquals(100, entities(EntityType.FALLING_BLOCK).size());
		assertEquals(0.8, blocks.get(0).getVelocity().getY(), 1e-6);
		// runwalls is a toggle. The second call turns it off again.
		run("Barry /flash runwalls", "Barry /flash runwalls");
		assertTrue(said("Barry").endsWith("without jumping!\n[Superheroes] Run up walls disabled.\n"));
	}

	@Test
	void greenArrowGetsBowAndArrowsSelectsByRightClickAndEachArrowActs() {
		run("Clark /greenarrow");
		// The role gives a bow in slot 0 and named arrows, the Death-Arrow in slot 2.
		assertEquals(Material.BOW, player("Clark").getInventory().getItem(0).getType());
		assertEquals("§cDeath-Arrow", player("Clark").getInventory().getItem(2).getItemMeta().getDisplayName());
		int zombie = spawn("ZOMBIE", 0.5, 64, 20.5);
		int pig = spawn("PIG", 20.5, 64, 0.5);
		said("Clark");
		// Right-clicking with a named arrow in hand selects that kind for the next shot.
		run("Clark hold ARROW &cDeath-Arrow", "Clark rightclick", "Clark shoot");
		assertEquals("[Superheroes] Arrow equipped:\n» Death-Arrow\n", said("Clark"));
		// The Death-Arrow's hit next to the zombie kills it but not the pig 20 blocks away, and
		// the arrow is removed.
		run("hit " + entities(EntityType.ARROW).get(0).getEntityId() + " 0.5 64 19.5");
		assertTrue(entity(zombie) == null && entity(pig) != null);
		assertTrue(entities(EntityType.ARROW).isEmpty());

		// The Kryptonit-Arrow turns the hit block into emerald ore.
		run("Clark hold ARROW &aKryptonit-Arrow", "Clark rightclick", "Clark shoot");
		run("hit " + entities(EntityType.ARROW).get(0).getEntityId() + " 3.5 64 3.5");
		assertEquals(Material.EMERALD_ORE, type(3, 64, 3));

		// The Explosion-Arrow explodes with power 5.0 where it hits.
		run("Clark hold ARROW &6Explosion-Arrow", "Clark rightclick", "Clark shoot", "log");
		run("hit " + entities(EntityType.ARROW).get(0).getEntityId() + " 9.5 64 9.5");
		assertEquals("[explosion power 5.0 at 9.50,64.00,9.50]", server.world.log.toString());
	}

	@Test
	void aquamanWaterFloodsAboutHalfTheSolidBlocksOfACubeAhead() {
		run("Clark /aquaman", "Clark /aquaman water");
		int water = 0;
		for (int x = -4; x <= 4; x++) {
			for (int y = 60; y <= 68; y++) {
				for (int z = 6; z <= 14; z++) {
					boolean inCube = Math.abs(x) <= 3 && y >= 61 && y <= 67 && z >= 7 && z <= 13;
					boolean wet = type(x, y, z) == Material.WATER;
					// Water may only appear in the cube x −3..3, y 61..67, z 7..13, and only at y
					// 63 or below, where the solid ground of that cube lies.
					assertTrue(!wet || inCube && y <= 63, x + " " + y + " " + z);
					water += wet ? 1 : 0;
				}
			}
		}
		// Those layers hold 7 × 3 × 7 = 147 blocks. Bounds of 41 to 106 allow about half of them.
		assertTrue(water > 40 && water < 107, "water: " + water);
	}

	@Test
	void aquamanWaveRaisesAColumnOneBlockATickFromAWaterSlab() {
		// Without water under him the wave raises nothing.
		run("Clark /aquaman", "Clark /aquaman wave", "tick");
		assertEquals(Material.AIR, type(-3, 65, -3));
		// On the water slab from x −3..3, z −3..3, the first tick fills only the first block of
		// the column above it.
		run("fill -3 63 -3 3 64 3 STATIONARY_WATER", "Clark /aquaman wave", "Clark /aquaman wave", "tick");
		assertEquals(Material.STATIONARY_WATER, type(-3, 65, -3));
		assertEquals(Material.AIR, type(-3, 65, -2));
		// One block a tick: seven ticks cover z −3..3 at y 65, and the eighth starts the next
		// layer at y 66.
		run("tick 6");
		assertEquals(Material.STATIONARY_WATER, type(-3, 65, 3));
		assertEquals(Material.AIR, type(-3, 66, -3));
		run("tick");
		assertEquals(Material.STATIONARY_WATER, type(-3, 66, -3));
	}

	@Test
	void doomsdayIsSpawnedHuntsIsAnnouncedAtDeathAndDespawns() {
		run("join Steve", "Clark /enemy");
		// Without a name the command only replies with its usage.
		assertEquals("§c/enemy [doomsday]", player("Clark").messages.get(0));
		run("Clark /enemy doomsday");
		Zombie doomsday = (Zombie) entities(EntityType.ZOMBIE).get(0);
		assertEquals("Doomsday", doomsday.getName());
		assertEquals(player("Clark"), doomsday.getTarget());
		// Doomsday appears two blocks ahead of Clark at 0.5, 64, 0.5 and targets him. His death is
		// announced to every player.
		assertEquals("0.50,64.00,2.50", doomsday.getLocation().toString());
		run("kill " + doomsday.getEntityId());
		assertTrue(said("Clark").endsWith("[Superheroes] Doomsday spawned!\n[Superheroes] Doomsday was killed!\n"));
		assertEquals("[Superheroes] Doomsday was killed!\n", said("Steve"));
		// A player in another world pulls Doomsday there, 3 blocks behind him.
		run("Clark /enemy doomsday");
		Zombie pulled = (Zombie) entities(EntityType.ZOMBIE).get(0);
		// Within 11 ticks Doomsday follows the player into the nether and lands three blocks
		// behind him along z.
		run("Clark move 0.5 64 0.5 nether", "tick 11");
		assertEquals("nether", pulled.getWorld().getName());
		assertEquals("0.50,64.00,-2.50", pulled.getLocation().toString());
		// Calling the command while Doomsday is alive despawns him and leaves no zombie.
		run("Clark move 0.5 64 0.5 world", "Clark /enemy doomsday");
		assertEquals("[Superheroes] Doomsday spawned!\n[Superheroes] Doomsday despawned!\n", said("Clark"));
		assertTrue(entities(EntityType.ZOMBIE).isEmpty());
	}
}
