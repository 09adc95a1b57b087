/* Part of the stand-in server of stubs/ (see README): no game, only what the plugin needs to run. */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.Zombie;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** The console: one command a line, as the README lists them; the players' part is played here. */
public class Console {
	private static final String USAGE = "Usage: join|quit|op NAME, NAME /CMD, NAME look|move|sprint|sneak|fly|slot|hold|rightclick|interact|attack|shoot|fall|hunger|gamemode, "
			+ "spawn, hit, explode, target, attack, kill, setblock, fill, block, time, tick, list, player, packets, sees, log, stop (see README)";
	private final Server server;

	public Console(Server server) {
		this.server = server;
	}

	/** Starts the server as 1.16.5 when given that argument, else 1.8.8, with plugins/*.jar. */
	public static void main(String[] args) throws IOException {
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
		Server server = new Server(Arrays.asList(args).contains("1.16.5") ? "1.16.5" : "1.8.8", out);
		out.println("Stand-in server for MC " + server.version + "; type console commands, 'stop' to end.");
		server.loadPlugins(new File("plugins"));
		Console console = new Console(server);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			if (!console.run(line)) {
				return;
			}
		}
		server.stop();
	}

	/** Runs one line; false once the server has stopped. */
	public boolean run(String line) {
		String[] w = line.trim().split("\\s+");
		try {
			if (w[0].equals("stop")) {
				server.stop();
				return false;
			}
			if (!w[0].isEmpty() && !console(w, line.trim())) {
				Player player = server.online.get(w[0]);
				if (player == null || w.length < 2 || !act(player, w, line.trim())) {
					server.print(USAGE);
				}
			}
		} catch (RuntimeException e) {
			server.print("Wrong line '" + line.trim() + "' (" + e + "). " + USAGE);
		}
		return true;
	}

	private boolean console(String[] w, String line) {
		switch (w[0]) {
		case "join":
			server.join(w[1]);
			return true;
		case "quit":
			server.quit(w[1]);
			return true;
		case "op":
			server.setOp(w[1]);
			return true;
		case "spawn":
			Entity spawned = server.world.spawnEntity(at(w, 2), EntityType.valueOf(w[1].toUpperCase()));
			server.print("Spawned " + spawned.getType() + " with id " + spawned.getEntityId());
			return true;
		case "hit":
			Projectile projectile = (Projectile) entity(w[1]);
			if (w.length >= 5) {
				projectile.teleport(at(w, 2));
			}
			server.getPluginManager().callEvent(new ProjectileHitEvent(projectile));
			if (projectile instanceof Snowball || projectile instanceof Egg) {
				projectile.remove();
			}
			return true;
		case "explode":
			Entity exploding = entity(w[1]);
			if (fire(new EntityExplodeEvent(exploding))) {
				exploding.getWorld().createExplosion(exploding.getLocation(), 3F);
			}
			exploding.remove();
			return true;
		case "target":
			Entity mob = entity(w[1]);
			if (fire(new EntityTargetEvent(mob, player(w[2]))) && mob instanceof Zombie) {
				((Zombie) mob).setTarget(player(w[2]));
			}
			return true;
		case "attack":
			if (w.length != 3 || !w[1].matches("\\d+")) {
				return false;
			}
			damage(new EntityDamageByEntityEvent(entity(w[1]), player(w[2]), 1));
			return true;
		case "kill":
			Entity killed = entity(w[1]);
			if (killed instanceof LivingEntity) {
				((LivingEntity) killed).setHealth(0);
			} else {
				killed.remove();
			}
			return true;
		case "setblock":
			at(w, 1).getBlock().setType(Material.valueOf(w[4].toUpperCase()));
			return true;
		case "fill":
			for (int x = Math.min(i(w[1]), i(w[4])); x <= Math.max(i(w[1]), i(w[4])); x++) {
				for (int y = Math.min(i(w[2]), i(w[5])); y <= Math.max(i(w[2]), i(w[5])); y++) {
					for (int z = Math.min(i(w[3]), i(w[6])); z <= Math.max(i(w[3]), i(w[6])); z++) {
						server.world.getBlockAt(x, y, z).setType(Material.valueOf(w[7].toUpperCase()));
					}
				}
			}
			return true;
		case "block":
			Block block = at(w, 1).getBlock();
			server.print(block.getType() + ":" + block.getData());
			return true;
		case "time":
			server.world.setTime(Long.parseLong(w[1]));
			return true;
		case "tick":
			for (int n = w.length > 1 ? i(w[1]) : 1; n > 0; n--) {
				server.tick();
			}
			return true;
		case "list":
			for (Entity e : server.world.getEntities()) {
				server.print(e.getEntityId() + " " + e.getType() + " '" + e.getName() + "' at " + e.getLocation() + " velocity " + e.getVelocity()
						+ (e instanceof LivingEntity ? " health " + ((LivingEntity) e).getHealth() + " effects " + ((LivingEntity) e).getActivePotionEffects() : "")
						+ (e instanceof Zombie && ((Zombie) e).getTarget() != null ? " target " + ((Zombie) e).getTarget().getName() : ""));
			}
			return true;
		case "player":
			describe(player(w[1]));
			return true;
		case "packets":
			Player viewer = player(w[1]);
			for (Object packet : viewer.packets) {
				server.print(packet.toString());
			}
			viewer.packets.clear();
			return true;
		case "sees":
			Block seen = at(w, 2).getBlock();
			String view = player(w[1]).blockViews.get(seen);
			server.print(view != null ? view : seen.getType() + ":" + seen.getData());
			return true;
		case "log":
			for (String entry : server.world.log) {
				server.print(entry);
			}
			server.world.log.clear();
			return true;
		default:
			if (w[0].startsWith("/")) {
				server.dispatch(server.console, line.substring(1));
				return true;
			}
			return false;
		}
	}

	private boolean act(Player p, String[] w, String line) {
		if (w[1].startsWith("/")) {
			server.dispatch(p, line.substring(line.indexOf('/') + 1));
			return true;
		}
		switch (w[1]) {
		case "look":
			Location look = p.getLocation();
			look.setYaw(Float.parseFloat(w[2]));
			look.setPitch(Float.parseFloat(w[3]));
			p.teleport(look);
			return true;
		case "move":
			Location from = p.getLocation();
			Location to = at(w, 2);
			if (w.length > 5) {
				to = new Location(server.world(w[5]), to.getX(), to.getY(), to.getZ());
			}
			to.setYaw(from.getYaw());
			to.setPitch(from.getPitch());
			p.teleport(to);
			if (!fire(new PlayerMoveEvent(p, to.clone()))) {
				p.teleport(from);
			}
			return true;
		case "sprint":
			if (fire(new PlayerToggleSprintEvent(p))) {
				p.setSprinting(!p.isSprinting());
			}
			return true;
		case "sneak":
			if (fire(new PlayerToggleSneakEvent(p))) {
				p.setSneaking(!p.isSneaking());
			}
			return true;
		case "fly":
			if (!p.getAllowFlight()) {
				server.print(p.getName() + " may not fly");
			} else if (fire(new PlayerToggleFlightEvent(p))) {
				p.setFlying(!p.isFlying());
			}
			return true;
		case "slot":
			if (fire(new PlayerItemHeldEvent(p, i(w[2])))) {
				p.getInventory().setHeldItemSlot(i(w[2]));
			}
			return true;
		case "hold":
			ItemStack item = new ItemStack(Material.valueOf(w[2].toUpperCase()));
			if (w.length > 3) {
				ItemMeta meta = item.getItemMeta();
				meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', String.join(" ", Arrays.copyOfRange(w, 3, w.length))));
				item.setItemMeta(meta);
			}
			p.getInventory().setItemInHand(item);
			return true;
		case "rightclick":
			fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, p.getInventory().getItem(p.getInventory().getHeldItemSlot())));
			return true;
		case "interact":
			fire(new PlayerInteractAtEntityEvent(p, entity(w[2])));
			return true;
		case "attack":
			damage(new EntityDamageByEntityEvent(p, entity(w[2]), 1));
			return true;
		case "shoot":
			server.print("Shot arrow with id " + p.launchProjectile(Arrow.class).getEntityId());
			return true;
		case "fall":
			damage(new EntityDamageEvent(p, DamageCause.FALL, Double.parseDouble(w[2])));
			return true;
		case "hunger":
			if (fire(new FoodLevelChangeEvent(p))) {
				p.setFoodLevel(p.getFoodLevel() - 1);
			}
			return true;
		case "gamemode":
			p.setGameMode(GameMode.valueOf(w[2].toUpperCase()));
			return true;
		default:
			return false;
		}
	}

	/** Fires the event; true when it was not cancelled. */
	private boolean fire(Event event) {
		server.getPluginManager().callEvent(event);
		if (event.isCancelled()) {
			server.print(event.getClass().getSimpleName() + " cancelled");
		}
		return !event.isCancelled();
	}

	/**
	 * Takes the event's damage straight off health, with no reduction for armour or effects as on
	 * a real server.
	 */
	private void damage(EntityDamageEvent event) {
		if (fire(event) && event.getEntity() instanceof LivingEntity) {
			LivingEntity hurt = (LivingEntity) event.getEntity();
			hurt.setHealth(Math.max(0, hurt.getHealth() - event.getDamage()));
		}
	}

	private void describe(Player p) {
		ArrayList<String> hidden = new ArrayList<>();
		for (Player other : server.online.values()) {
			if (!p.canSee(other)) {
				hidden.add(other.getName());
			}
		}
		StringBuilder inventory = new StringBuilder();
		ItemStack[] contents = p.getInventory().getContents();
		for (int slot = 0; slot < contents.length; slot++) {
			if (contents[slot] != null) {
				inventory.append(" ").append(slot).append("=").append(contents[slot]);
			}
		}
		server.print(p.getName() + " at " + p.getLocation() + " look " + p.getLocation().getYaw() + "," + p.getLocation().getPitch() + " mode " + p.getGameMode()
				+ " allowFlight " + p.getAllowFlight() + " flying " + p.isFlying() + " flySpeed " + p.getFlySpeed() + " walkSpeed " + p.getWalkSpeed());
		server.print("  health " + p.getHealth() + " food " + p.getFoodLevel() + " effects " + p.getActivePotionEffects() + " velocity " + p.getVelocity()
				+ " can't see " + hidden);
		server.print("  armour " + Arrays.toString(p.getInventory().getArmorContents()) + " held slot " + p.getInventory().getHeldItemSlot());
		server.print("  inventory" + inventory);
	}

	private Player player(String name) {
		Player p = server.online.get(name);
		if (p == null) {
			throw new IllegalArgumentException("no player " + name + " online");
		}
		return p;
	}

	private Entity entity(String id) {
		for (Entity e : server.world.getEntities()) {
			if (e.getEntityId() == i(id)) {
				return e;
			}
		}
		throw new IllegalArgumentException("no entity " + id);
	}

	private Location at(String[] w, int from) {
		return new Location(server.world, Double.parseDouble(w[from]), Double.parseDouble(w[from + 1]), Double.parseDouble(w[from + 2]));
	}

	private static int i(String s) {
		return Integer.parseInt(s);
	}
}
