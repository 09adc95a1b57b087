/*
 * Gives each test a freshly started server with the plugin loaded and Clark, an op, online. One
 * web server, started on first use and kept for the rest of the run, serves files from WEB. Each
 * start wipes the plugin folder, writes a config.yml that points the update and skin lookups at a
 * given base URL, captures console output in a UTF-8 buffer and brings Clark in. The helpers then
 * read and clear console text, chat and packets, and find entities, blocks and velocities.
 */
package at.talnetix.superheroes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.BeforeEach;

import standin.Console;
import standin.Server;
import standin.WebStandIn;

/**
 * Starts the stand-in server in target/test-run with the plugin loaded from the class path through
 * its plugin.yml, and the web stand-in serving stubs/web. Clark, an op, is online.
 */
abstract class PluginTestBase {
	/**
	 * The web.dir system property overrides the folder; the default path is relative to the
	 * working directory.
	 */
	static final File WEB = new File(System.getProperty("web.dir", "../../../stubs/web"));
	static String webUrl;

	Server server;
	Console console;
	ByteArrayOutputStream out;

	/**
	 * Synchronized with a null check so only one web server is ever started; every later call
	 * reuses its URL, and this class never stops it.
	 */
	static synchronized String web() throws IOException {
		if (webUrl == null) {
			HttpServer http = WebStandIn.start(0, WEB);
			webUrl = "http://127.0.0.1:" + http.getAddress().getPort();
		}
		return webUrl;
	}

	@BeforeEach
	void startDefault() throws IOException {
		// Every test first gets a 1.8.8 server; a subclass's own @BeforeEach runs after this one
		// and can restart on another version.
		start("1.8.8");
	}

	/** A fresh server with an empty plugin folder; settings are config.yml lines already there. */
	void start(String version, String... settings) throws IOException {
		startWith(web(), version, settings);
	}

	void startWith(String url, String version, String... settings) throws IOException {
		File folder = new File("plugins/Superheroes");
		// The old folder is removed so that the plugin writes its default files anew.
		delete(folder);
		folder.mkdirs();
		// The URL is used as a base without a trailing slash, and each lookup path is appended to
		// it.
		StringBuilder config = new StringBuilder("updateServerURL: " + url + "/files\nskinProfileURL: " + url
				+ "/users/profiles/minecraft\nskinSessionURL: " + url + "/session/minecraft/profile\n");
		for (String setting : settings) {
			config.append(setting).append('\n');
		}
		Files.write(new File(folder, "config.yml").toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
		out = new ByteArrayOutputStream();
		// An autoflushing UTF-8 stream matches the UTF-8 decoding in output, so non-ASCII text
		// such as umlauts compares exactly.
		server = new Server(version, new PrintStream(out, true, "UTF-8"));
		server.loadPluginsFromClassPath();
		console = new Console(server);
		run("op Clark", "join Clark");
		// This drops Clark's join messages so that tests start with empty chat.
		said("Clark");
	}

	private static void delete(File file) {
		// listFiles returns null for a plain file or a missing path, which ends the recursion;
		// children are deleted before their folder, and a failed delete is ignored.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	void run(String... lines) {
		for (String line : lines) {
			console.run(line);
		}
	}

	/** What the console printed since last asked. */
	String output() throws UnsupportedEncodingException {
		String text = out.toString("UTF-8");
		// The reset makes the next call return only new text.
		out.reset();
		return text;
	}

	/** The player's messages since last asked, colour codes removed, one a line. */
	String said(String name) {
		Player p = player(name);
		StringBuilder b = new StringBuilder();
		for (String message : p.messages) {
			b.append(ChatColor.stripColor(message)).append('\n');
		}
		// The player's own message list is cleared, so a second call without new messages returns
		// an empty string.
		p.messages.clear();
		return b.toString();
	}

	/** The packets the player got since last asked, one a line. */
	String packets(String name) {
		StringBuilder b = new StringBuilder();
		for (Object packet : player(name).packets) {
			b.append(packet).append('\n');
		}
		player(name).packets.clear();
		return b.toString();
	}

	Player player(String name) {
		return server.online.get(name);
	}

	FileConfiguration config() {
		// Returns the configuration of the first plugin in the server's list.
		return server.plugins.get(0).getConfig();
	}

	List<Entity> entities(EntityType type) {
		List<Entity> found = new ArrayList<>();
		for (Entity e : server.world.getEntities()) {
			if (e.getType() == type) {
				found.add(e);
			}
		}
		return found;
	}

	Entity entity(int id) {
		for (Entity e : server.world.getEntities()) {
			if (e.getEntityId() == id) {
				return e;
			}
		}
		// Gives null when no entity in the world has that id, for example after it was removed.
		return null;
	}

	/** Spawns a mob through the console and gives its id. */
	int spawn(String type, double x, double y, double z) {
		run("spawn " + type + " " + x + " " + y + " " + z);
		List<Entity> all = server.world.getEntities();
		// Takes the last entity in the world list as the spawned one, so this relies on the list
		// keeping spawn order.
		return all.get(all.size() - 1).getEntityId();
	}

	Material type(int x, int y, int z) {
		return server.world.getBlockAt(x, y, z).getType();
	}

	static void assertVelocity(double x, double y, double z, Entity entity) {
		Vector v = entity.getVelocity();
		// Each component is compared with a tolerance of 1e-6, and the message shows the whole
		// vector.
		assertEquals(x, v.getX(), 1e-6, "x of " + v);
		assertEquals(y, v.getY(), 1e-6, "y of " + v);
		assertEquals(z, v.getZ(), 1e-6, "z of " + v);
	}
}
