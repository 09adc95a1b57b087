/*
 * Main plugin class that sets up the superhero plugin and holds the state its ability classes
 * share. On enable, it writes default settings and message texts, binds each hero command to its
 * executor, and picks an event listener and updater by matching the server version string. Its
 * many static lists and maps hold per-player hero state for the whole server. Its helpers send
 * configurable messages, fetch update info and skin data over HTTP, apply kryptonite effects and
 * test positions against a block box. On disable, it strips every online player's powers and
 * removes heat-vision armor stands.
 */
package at.talnetix.superheroes;

import at.talnetix.superheroes.v1_8_R3.AquamanV18R3;
import at.talnetix.superheroes.v1_8_R3.EnemyV18R3;
import at.talnetix.superheroes.v1_8_R3.EventsV18R3;
import at.talnetix.superheroes.v1_8_R3.FlashV18R3;
import at.talnetix.superheroes.v1_8_R3.GreenArrowV18R3;
import at.talnetix.superheroes.v1_8_R3.HulkV18R3;
import at.talnetix.superheroes.v1_8_R3.NPCV18R3;
import at.talnetix.superheroes.v1_8_R3.SpidermanV18R3;
import at.talnetix.superheroes.v1_8_R3.SupermanV18R3;
import at.talnetix.superheroes.v1_8_R3.UpdaterV18R3;
import at.talnetix.superheroes.v_1_16_R3.EventsV116R3;
import at.talnetix.superheroes.v_1_16_R3.UpdaterV116R3;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Scanner;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * Registered as its own listener in onEnable, and reachable statically through instance, so
 * non-plugin classes can call its helpers.
 */
public class Main extends JavaPlugin implements Listener{
	/**
	 * Set once in onEnable from the "prefix" setting with '&' codes already turned into colors, so
	 * editing the setting needs a re-enable to show.
	 */
	public static String prefix;
	
	/**
	 * Assigned first thing in onEnable; getInstance returns null before that.
	 */
	public static Main instance;
	
	/**
	 * Holds player names, not Player objects; kryptonit matches against entity.getName().
	 */
	public static ArrayList<String> superman = new ArrayList<>();
	/**
	 * Entities hit by kryptonite; kryptonit adds each entity at most once.
	 */
	public static ArrayList<Entity> kryptonit = new ArrayList<>();
	
	public static ArrayList<String> ultraHeatvision = new ArrayList<>();
	/**
	 * Read in sendMessage with the sender as key; a sender with no entry makes %level% print as
	 * "null".
	 */
	public static HashMap<Player, Integer> ultraHeatvisionLevel = new HashMap<>();
	public static HashMap<Player, ArrayList<ArmorStand>> heatvision = new HashMap<>();
	
	public static HashMap<Player, Entity> throwEntity = new HashMap<>();
	public static HashMap<Player, Entity> throwEntityinFreeze = new HashMap<>();
	public static HashMap<Player, NPCV18R3> throwNPC = new HashMap<>();
	public static HashMap<Player, Entity> entityLater = new HashMap<>();
	
	public static HashMap<Player, Location> oldLocation = new HashMap<>();
	
	public static HashMap<Player, ArrayList<Block>> xrayVision = new HashMap<>();
	
	/**
	 * Static and shared by every player, not kept per player.
	 */
	public static double force = 0D;
	
	public static ArrayList<String> spiderman = new ArrayList<>();
	public static ArrayList<String> net = new ArrayList<>();
	
	public static ArrayList<String> flash = new ArrayList<>();
	public static ArrayList<String> runWalls = new ArrayList<>();
	public static ArrayList<ArmorStand> projectilesLater = new ArrayList<>();
	public static HashMap<Entity, Location> frozenEntitys = new HashMap<>();
	public static HashMap<Entity, ArrayList<Location>> runTrace = new HashMap<>();
	public static HashMap<Entity, Vector> throwLater = new HashMap<>();
	public static long frozenTime = 0L;
	
	public static ArrayList<String> greenArrow = new ArrayList<>();
	/**
	 * Filled in onEnable with four arrow names that already carry § color codes.
	 */
	public static ArrayList<String> arrows = new ArrayList<>();
	public static HashMap<Player, String> arrowType = new HashMap<>();
	
	public static ArrayList<String> aquaman = new ArrayList<>();
	public static ArrayList<String> inWave = new ArrayList<>();
	
	public static ArrayList<String> hulk = new ArrayList<>();
	public static HashMap<Player, Integer> hulkStrength = new HashMap<>();
	
	public static HashMap<Player, Integer> aquamanStrength = new HashMap<>();
	
	/**
	 * When set, kryptonit treats this zombie like a Superman player.
	 */
	public static Zombie doomsday;
	
	/**
	 * Only a default: onEnable overwrites it with the "updateServerURL" setting, which starts out
	 * as this value.
	 */
	public static String serverURL = "https://superheroes-updates.example/files";
	
	/**
	 * Both stay empty until sendPluginInfo reads them from the update server; sendMessage
	 * substitutes them into %version% and %updateLink%.
	 */
	public static String newestVersion = "";
	public static String updateLink = "";
	
	@Override
	public void onEnable() {
		// Must come before sendPluginInfo, which reaches the description through getInstance.
		instance=this;
		
		arrows.add("§bDefault-Arrow");
		arrows.add("§cDeath-Arrow");
		arrows.add("§aKryptonit-Arrow");
		arrows.add("§6Explosion-Arrow");
		
		getServer().getPluginManager().registerEvents(this, this);
		
		// With copyDefaults on, saveConfig writes only the keys that are missing and keeps values
		// the admin has already changed.
		getConfig().options().copyDefaults(true);
		getConfig().addDefault("prefix", "&7[&bSuperheroes&7]&r");
		getConfig().addDefault("world", "world");
		getConfig().addDefault("supermanAmount", 2);
		getConfig().addDefault("supermanHardThrow", false);
		getConfig().addDefault("spidermanAmount", 2);
		getConfig().addDefault("flashAmount", 2);
		getConfig().addDefault("greenArrowAmount", 2);
		getConfig().addDefault("aquamanAmount", 2);
		getConfig().addDefault("hulkAmount", 2);
		getConfig().addDefault("supermanCostume", true);
		getConfig().addDefault("spidermanCostume", true);
		getConfig().addDefault("flashCostume", true);
		getConfig().addDefault("greenArrowCostume", true);
		getConfig().addDefault("aquamanCostume", true);
		getConfig().addDefault("hulkCostume", true);
		getConfig().addDefault("standardForceDirection", 3D);
		getConfig().addDefault("standardForceY", 1D);
		getConfig().addDefault("heatvisionLength", 20);
		getConfig().addDefault("heatvisionMax", 3);
		getConfig().addDefault("xrayVisionStrength", 32);
		getConfig().addDefault("netLength", 50);
		getConfig().addDefault("removeDeathMessage", true);
		getConfig().addDefault("clearDrops", true);
		getConfig().addDefault("updateInfoOnJoin", true);
		getConfig().addDefault("updateServerURL", serverURL);
		getConfig().addDefault("skinProfileURL", "https://api.mojang.com/users/profiles/minecraft");
		getConfig().addDefault("skinSessionURL", "https://sessionserver.mojang.com/session/minecraft/profile");
		saveConfig();
		// Read after saveConfig, so the admin's value replaces the field's default for every later
		// request.
		serverURL = getConfig().getString("updateServerURL");
		
		// Loaded fresh from disk, so texts the admin edited survive while new keys get their
		// defaults; a failed save is ignored and messages are then read from whatever file exists.
		FileConfiguration cfg = getMessageFileConfiguration();
		cfg.options().copyDefaults(true);
		cfg.addDefault("superman1", "%prefix% &aYou are now &9Superman&a!");
		cfg.addDefault("superman2", "%prefix% &cYou are no longer &9Superman&c!");
		cfg.addDefault("error", "%prefix% &cYou could not be transformed!");
		cfg.addDefault("noPermissions", "%prefix% &cYou do not have permission!");
		cfg.addDefault("already", "%prefix% &cYou are already transformed!");
		cfg.addDefault("ultraHeatvisionActivated", "%prefix% &aUltra-Heatvision has been enabled!");
		cfg.addDefault("ultraHeatvisionDeactivated", "%prefix% &cUltra-Heatvision has been disabled!");
		cfg.addDefault("ultraHeatvisionLevel", "%prefix% &aUltra-Heatvision-Level&7: &e%level%");
		cfg.addDefault("informations", "%prefix% &a&lInformations");
		cfg.addDefault("supermanInfo1", "&eNumber of players who have currently turned into &9Superman&7:");
		cfg.addDefault("supermanInfo2", "&ePlayers who have currently turned into &9Superman&7:");
		cfg.addDefault("supermanInfo3", "&eCurrent sun strength&7:");
		cfg.addDefault("spiderman1", "%prefix% &aYou are now &cSpiderman&a!");
		cfg.addDefault("spiderman2", "%prefix% &cYou are no longer &cSpiderman&c!");
		cfg.addDefault("spidermanInfo1", "&eNumber of players who have currently turned into &cSpiderman&7:");
		cfg.addDefault("spidermanInfo2", "&ePlayers who have currently turned into &cSpiderman&7:");
		cfg.addDefault("flash1", "%prefix% &aYou are now &4Flash&a!");
		cfg.addDefault("flash2", "%prefix% &cYou are no longer &4Flash&c!");
		cfg.addDefault("flashInfo1", "&eNumber of players who have currently turned into &4Flash&7:");
		cfg.addDefault("flashInfo2", "&ePlayers who have currently turned into &4Flash&7:");
		cfg.addDefault("runWalls1", "%prefix% &aYou can now run up walls and mountains without jumping!");
		cfg.addDefault("runWalls2", "%prefix% &cRun up walls disabled.");
		cfg.addDefault("greenArrow1", "%prefix% &aYou are now &2Green Arrow&a!");
		cfg.addDefault("greenArrow2", "%prefix% &cYou are no longer &2Green Arrow&c!");
		cfg.addDefault("greenArrowInfo1", "&eNumber of players who have currently turned into &2Green Arrow&7:");
		cfg.addDefault("greenArrowInfo2", "&ePlayers who have currently turned into &2Green Arrow&7:");
		cfg.addDefault("arrowChange", "%prefix% &eArrow equipped&7:");
		cfg.addDefault("aquaman1", "%prefix% &aYou are now &bAquaman&a!");
		cfg.addDefault("aquaman2", "%prefix% &cYou are no longer &bAquaman&c!");
		cfg.addDefault("aquamanInfo1", "&eNumber of players who have currently turned into &bAquaman&7:");
		cfg.addDefault("aquamanInfo2", "&ePlayers who have currently turned into &bAquaman&7:");
		cfg.addDefault("hulk1", "%prefix% &aYou are now &2Hulk&a!");
		cfg.addDefault("hulk2", "%prefix% &cYou are no longer &2Hulk&c!");
		cfg.addDefault("hulkInfo1", "&eNumber of players who have currently turned into &2Hulk&7:");
		cfg.addDefault("hulkInfo2", "&ePlayers who have currently turned into &2Hulk&7:");
		cfg.addDefault("noUpdates", "%prefix% &aThere are no updates available!");
		cfg.addDefault("update", "%prefix% &cThere is an update available! The latest version is &e%version%&c!");
		cfg.addDefault("downloadUpdate", "%prefix% &cDownload the update here&7: &e%updateLink%");
		cfg.addDefault("doomsdaySpawn", "%prefix% &9&lDoomsday &aspawned!");
		cfg.addDefault("doomsdayDespawn", "%prefix% &9&lDoomsday &cdespawned!");
		cfg.addDefault("doomsdayDeath", "%prefix% &9&lDoomsday &cwas killed!");
		
		try {
			cfg.save(getMessageFile());
		} catch (IOException e) {
			
		}
		
		prefix = ChatColor.translateAlternateColorCodes('&', getConfig().getString("prefix"));
		
		// These executors are bound on every server version, while listeners and updaters below
		// depend on the version.
		getCommand("superman").setExecutor(new SupermanV18R3());
		getCommand("spiderman").setExecutor(new SpidermanV18R3());
		getCommand("flash").setExecutor(new FlashV18R3());
		getCommand("greenarrow").setExecutor(new GreenArrowV18R3());
		getCommand("aquaman").setExecutor(new AquamanV18R3());
		getCommand("hulk").setExecutor(new HulkV18R3());
		getCommand("enemy").setExecutor(new EnemyV18R3());
		
		// A substring test on the server version string; if neither "1.8" nor "1.16" appears, no
		// event listener is registered and no updater starts.
		if(Bukkit.getVersion().contains("1.8")) { 
			getServer().getPluginManager().registerEvents(new EventsV18R3(), this);
			UpdaterV18R3.start();
		}else if(Bukkit.getVersion().contains("1.16")) {
			getServer().getPluginManager().registerEvents(new EventsV116R3(), this);
			UpdaterV116R3.start();
		}
		
		// Sends the name and version, the update check and the broadcast text to the console.
		sendPluginInfo(Bukkit.getConsoleSender(), true, true, true);
	}
	
	public static Main getInstance() {
		return instance;
	}
	
	@Override
	public void onDisable() {
		// Powers are removed before the armor-stand sweep, one hero type at a time, for each
		// online player.
		for(Player players : Bukkit.getOnlinePlayers()) {
			SupermanV18R3.remSuperman(players);
			SpidermanV18R3.remSpiderman(players);
			FlashV18R3.remFlash(players);
			GreenArrowV18R3.remGreenArrow(players);
			AquamanV18R3.remAquaman(players);
			HulkV18R3.remHulk(players);
		}
		
		try {
			// If the configured world does not exist, getWorld gives null and the
			// NullPointerException is caught, so the sweep is skipped without an error.
			for(Entity e : Bukkit.getWorld(getConfig().getString("world")).getEntities()) {
				if(e.getType() == EntityType.ARMOR_STAND && e.getCustomName() != null && e.getCustomName().contains("heatvision")) {
					e.remove();
				}
			}
		} catch(NullPointerException e) {
			
		}
	}
	
	/**
	 * Tests whether the entity's block position lies in the box the two corners span, with both
	 * bounds inclusive and the corners in any order. Example: pos1 x=10, pos2 x=4 gives xmin 4,
	 * xmax 10, so an entity at block x 10 passes. Y and Z are checked the same way.
	 */
	public boolean isInLoc(Entity entity, Location pos1, Location pos2) {
		int xmin = 0;
		int xmax = 0;
		if(pos1.getBlockX()>pos2.getBlockX()) {
			xmax = pos1.getBlockX();
			xmin = pos2.getBlockX();
		}else {
			xmin = pos1.getBlockX();
			xmax = pos2.getBlockX();
		}
		
		int ymin = 0;
		int ymax = 0;
		if(pos1.getBlockY()>pos2.getBlockY()) {
			ymax = pos1.getBlockY();
			ymin = pos2.getBlockY();
		}else {
			ymin = pos1.getBlockY();
			ymax = pos2.getBlockY();
		}
		
		int zmin = 0;
		int zmax = 0;
		if(pos1.getBlockZ()>pos2.getBlockZ()) {
			zmax = pos1.getBlockZ();
			zmin = pos2.getBlockZ();
		}else {
			zmin = pos1.getBlockZ();
			zmax = pos2.getBlockZ();
		}
		
		if(entity.getLocation().getBlockX() >= xmin && entity.getLocation().getBlockX() <= xmax)
			if(entity.getLocation().getBlockZ() >= zmin && entity.getLocation().getBlockZ() <= zmax)
				if(entity.getLocation().getBlockY() >= ymin && entity.getLocation().getBlockY() <= ymax)
					return true;
		return false;
	}
	
	/**
	 * Does nothing unless the entity's name is on the Superman list or it is the current doomsday
	 * zombie.
	 */
	public void kryptonit(LivingEntity entity) {
		if(superman.contains(entity.getName()) || (doomsday != null && doomsday.equals(entity))) {
			if(!kryptonit.contains(entity)) {
				kryptonit.add(entity);
			}

			// Each effect lasts 250 ticks at amplifier 5, and applying it again starts that time
			// over.
			entity.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 250, 5));
			entity.addPotionEffect(new PotionEffect(PotionEffectType.HUNGER, 250, 5));
			entity.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 250, 5));
			entity.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_DIGGING, 250, 5));
			
			// Flight is removed only for players; a player's right to fly is not given back here.
			if(entity instanceof Player) {
				Player player = (Player) entity;
				player.setFlying(false);
				player.setAllowFlight(false);
			}
		}
	}
	
	/**
	 * Returns a value from min to max, both included: min 2, max 5 gives nextInt(4), that is 0 to
	 * 3, plus 2, so 2 to 5. It needs max >= min, because nextInt throws when its bound is zero or
	 * negative.
	 */
	public int rndInt(int min, int max) {
        Random random = new Random();
        return random.nextInt(max - min + 1) + min;
    }
	
	public File getMessageFile() {
	    // The path is built relative to the server's working directory, under the folder named
	    // after the plugin.
	    return new File("plugins/" + this.getDescription().getName(), "ush_messages.yml");
	}
	
	public FileConfiguration getMessageFileConfiguration() {
	    return YamlConfiguration.loadConfiguration(getMessageFile());
	}
	
	/**
	 * Reloads the message file on every call, so edits take effect at once. A missing key, or a
	 * value of "-", sends nothing.
	 */
	public void sendMessage(CommandSender sender, String key) {
		FileConfiguration cfg = getMessageFileConfiguration();
		if(cfg.contains(key) && !cfg.getString(key).equals("-")){ 
			// %prefix% and %level% are replaced before '&' codes become colors, but %version% and
			// %updateLink% after, so '&' in those two values stays as plain text.
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', cfg.getString(key)
					.replace("%prefix%", prefix)
					.replace("%level%", ultraHeatvisionLevel.get(sender)+""))
					.replace("%version%", newestVersion)
					.replace("%updateLink%", updateLink));
		}
	}
	
	/**
	 * Any IOException from the three downloads ends the method quietly, so a failed update check
	 * also drops the broadcast text.
	 */
	public void sendPluginInfo(CommandSender sender, boolean showInfo, boolean showUpdates, boolean showBCMessage) {
		try {
			PluginDescriptionFile plugin = Main.getInstance().getDescription();
			// Needs at least one author in the plugin description; get(0) on an empty list throws,
			// and that exception is not caught here.
			if(showInfo) 
				sender.sendMessage(prefix+" §a"+plugin.getName()+" v."+plugin.getVersion()+" by "+plugin.getAuthors().get(0));
			
			if(showUpdates) {
				URL url = new URL(serverURL+"/superheroesCurrentVersion.txt");
				Scanner scanner = new Scanner(new InputStreamReader(url.openStream()));
				if(scanner.hasNextLine()) {
					String version = scanner.nextLine();
					// Only the first line counts, and it must equal the running version exactly;
					// any other text counts as an update.
					if(version.equals(plugin.getVersion())) {
						sendMessage(sender, "noUpdates");
					}else {
						// Stored before sending "update" so that message can fill in %version%.
						newestVersion = version;
						sendMessage(sender, "update");
						
						// The download link is fetched only when the versions differ. The version
						// file is closed first, so that a failed request leaves it open no longer.
						scanner.close();
						URL linkURL = new URL(serverURL+"/superheroesUpdateLink.txt");
						Scanner linkScanner = new Scanner(new InputStreamReader(linkURL.openStream()));
						if(linkScanner.hasNextLine()) {
							// Stored before "downloadUpdate" is sent, which fills in %updateLink%
							// from this field.
							updateLink = linkScanner.nextLine();
							
							sendMessage(sender, "downloadUpdate");
						}
						linkScanner.close();
					}
				}
				scanner.close();
			}
			
			if(showBCMessage) {
				URL messageURL = new URL(serverURL+"/superheroesBCMessage.txt");
				Scanner messageScanner = new Scanner(new InputStreamReader(messageURL.openStream()));
				// Every line is sent on its own with the prefix in front, and '&' codes are turned
				// into colors after the placeholders are replaced.
				while(messageScanner.hasNextLine()) {
					String line = messageScanner.nextLine();
					// #a#, #o#, #u#, #s# stand for German umlauts and sharp s
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+" "+line
							.replaceAll("#a#", "ä")
							.replaceAll("#o#", "ö")
							.replaceAll("#u#", "ü")
							.replaceAll("#s#", "ß")));
				}
				messageScanner.close();
			}
		} catch (IOException e) {
			
		}
	}
	
	/**
	 * Makes two lookups: the player name gives an "id" from the profile service, then that id
	 * gives a property list from the session service. It returns the first property's value and
	 * signature as {texture, signature}. An IOException logs a console line with the name and
	 * gives null; other exceptions, for example from missing JSON fields, are not caught.
	 */
	public String[] getSkinData(String playerName) {
	    try {
	        URL profileURL = new URL(getConfig().getString("skinProfileURL") + "/" + playerName);

	        InputStreamReader profileReader = new InputStreamReader(profileURL.openStream());

	        String uuid = new JsonParser().parse(profileReader).getAsJsonObject().get("id").getAsString();
	        profileReader.close();

	        // "unsigned=false" is part of the request, and the signature is read from the reply's
	        // first property.
	        URL sessionURL = new URL(getConfig().getString("skinSessionURL") + "/" + uuid + "?unsigned=false");
	        InputStreamReader sessionReader = new InputStreamReader(sessionURL.openStream());
	        JsonObject textureProperty = new JsonParser().parse(sessionReader).getAsJsonObject().get("properties").getAsJsonArray().get(0).getAsJsonObject();
	        sessionReader.close();

	        String texture = textureProperty.get("value").getAsString();
	        String signature = textureProperty.get("signature").getAsString();
	        return new String[] { texture, signature };
	    } catch (IOException error) {
	        System.out.println("Skin-Daten von "+playerName+" konnten nicht abgerufen werden!");
	    }
	    return null;
	}
}
