/*
 * Checks the plugin's lifecycle from the outside by driving a freshly started server with console
 * lines and reading back what the console printed and what players were told. It covers the files
 * written on enable, the cleanup on disable, the way message texts are looked up, the console
 * replies to each command, and the update check against a reachable server and a closed one. The
 * output and said helpers empty what they return, so each assertion sees only the text produced
 * since the previous call.
 */
package at.talnetix.superheroes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.Test;

import standin.WebStandIn;

/** Enable, disable, messages, console replies, the update check. */
class PluginTest extends PluginTestBase {

	@Test
	void enableWritesBothFilesBindsTheCommandsAndGreetsTheConsole() throws IOException {
		// This discards the default start and restarts with one extra config line, so the
		// assertions show that the plugin keeps a supplied value and adds its own defaults next to
		// it.
		start("1.8.8", "supermanAmount: 5");
		String config = new String(Files.readAllBytes(new File("plugins/Superheroes/config.yml").toPath()), StandardCharsets.UTF_8);
		assertTrue(config.contains("supermanAmount: 5"), config);
		assertTrue(config.contains("hulkCostume: true") && config.contains("updateInfoOnJoin: true"), config);
		YamlConfiguration messages = YamlConfiguration.loadConfiguration(new File("plugins/Superheroes/ush_messages.yml"));
		assertEquals("%prefix% &9&lDoomsday &cwas killed!", messages.getString("doomsdayDeath"));
		assertEquals("&ePlayers who have currently turned into &2Hulk&7:", messages.getString("hulkInfo2"));
		// The buffer was emptied at the start of this server, so it holds exactly what this enable
		// printed.
		String console = output();
		assertTrue(console.startsWith("[Superheroes] Superheroes v.1.0 by Talnetix\n"), console);
		assertTrue(console.contains("The latest version is 1.1!"), console);
		assertTrue(console.contains("[Superheroes] Welcome to the heroes server!"), console);
		// The 1.8 updater runs: the sun strength follows the time of day.
		run("tick", "Clark /superman info");
		// said strips colour codes, so only the plain value after the marker is compared.
		assertTrue(said("Clark").contains("» 10.0"));
	}

	@Test
	void disableTakesEveryRoleAndRemovesHeatVisionStands() {
		// Turning on heat vision is what puts the armor stands in the world.
		run("Clark /superman", "Clark /superman heat");
		assertFalse(entities(EntityType.ARMOR_STAND).isEmpty());
		// Clearing Clark's replies here leaves only the disable message for the check after stop.
		said("Clark");
		run("stop");
		assertEquals("[Superheroes] You are no longer Superman!\n", said("Clark"));
		assertTrue(entities(EntityType.ARMOR_STAND).isEmpty());
	}

	@Test
	void messagesAreReadAtEachUseAndADashOrAMissingKeySendsNothing() throws IOException {
		File file = new File("plugins/Superheroes/ush_messages.yml");
		YamlConfiguration messages = YamlConfiguration.loadConfiguration(file);
		// superman1 and superman2 are the replies to the two toggles, and the dash marks a text
		// that must not be sent.
		messages.set("superman1", "%prefix% &aUp, up and away!");
		messages.set("superman2", "-");
		messages.save(file);
		run("Clark /superman", "Clark /superman");
		// Two toggles produce a single line because the second message is a dash; %prefix% becomes
		// "[Superheroes]".
		assertEquals("[Superheroes] Up, up and away!\n", said("Clark"));

		// The file now lacks both superman keys, so an empty reply to the next toggle shows the
		// file is read again at each use.
		Files.write(file.toPath(), "prefix: x\n".getBytes(StandardCharsets.UTF_8));
		run("Clark /superman");
		assertEquals("", said("Clark"));
	}

	@Test
	void everyCommandTypedAtTheConsoleAnswersWithNameVersionAndAuthor() throws IOException {
		// This drops the enable output so that each loop pass compares only one reply.
		output();
		for (String command : new String[] { "superman", "spiderman", "flash", "greenarrow", "aquaman", "hulk", "enemy" }) {
			run("/" + command);
			// The console reply has no space after the bracket, unlike the prefixed chat lines.
			assertEquals("[Superheroes]Superheroes v.1.0 by Talnetix\n", output(), command);
		}
	}

	@Test
	void anOpJoiningGetsTheUpdateTheLinkAndTheBroadcast() {
		// Clark is already an op, so Steve is made an op before joining and then gets all four
		// lines.
		run("op Steve", "join Steve");
		assertEquals("[Superheroes] There is an update available! The latest version is 1.1!\n"
				+ "[Superheroes] Download the update here: http://127.0.0.1:8765/downloads/Superheroes.jar\n"
				+ "[Superheroes] Welcome to the heroes server!\n"
				+ "[Superheroes] Grüße: schöne Tage für alle Helden, auch für späte Gäste!\n", said("Steve"));
		run("join Alex");
		// Alex is not an op, so he gets none of the update, link, welcome or broadcast lines.
		assertEquals("", said("Alex"));
	}

	@Test
	void theSameVersionHasNoUpdatesAndADeadUpdateServerStillLetsEnableComplete() throws IOException {
		File current = new File("web-current/files");
		current.mkdirs();
		// The two files are copied into a separate web root so that the version can be changed
		// without touching the shared one.
		for (String name : new String[] { "superheroesCurrentVersion.txt", "superheroesBCMessage.txt" }) {
			Files.write(new File(current, name).toPath(), Files.readAllBytes(new File(WEB, "files/" + name).toPath()));
		}
		// 1.0 matches the version in the plugin's greeting, so the check reports that there is
		// nothing newer.
		Files.write(new File(current, "superheroesCurrentVersion.txt").toPath(), "1.0\n".getBytes(StandardCharsets.UTF_8));
		// Port 0 lets the system pick a free port, which is read back from the bound address.
		HttpServer web = WebStandIn.start(0, current.getParentFile());
		startWith("http://127.0.0.1:" + web.getAddress().getPort(), "1.8.8");
		// Stopping the server right after the first enable leaves the same port closed for the
		// second start.
		web.stop(0);
		String console = output();
		assertTrue(console.contains("There are no updates available!") && !console.contains("Download"), console);
		assertTrue(console.contains("Welcome to the heroes server!"), console);

		startWith("http://127.0.0.1:" + web.getAddress().getPort(), "1.8.8");
		// With the server gone only the greeting is printed, and the command that follows shows
		// that enable still finished.
		assertEquals("[Superheroes] Superheroes v.1.0 by Talnetix\n", output());
		run("Clark /superman");
		assertEquals("[Superheroes] You are now Superman!\n", said("Clark"));
	}
}
