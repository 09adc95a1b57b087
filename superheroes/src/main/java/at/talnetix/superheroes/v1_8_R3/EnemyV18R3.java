/*
 * Handles the /enemy command. A permitted player in the configured world uses it to toggle one
 * shared "Doomsday" zombie: the command spawns it two blocks ahead with a repeating task, or
 * removes it if one already exists. The zombie lives in the static Main.doomsday field, which the
 * task checks on every run and the despawn branch sets to null to stop it. Non-player senders get
 * only a plugin info line.
 */
package at.talnetix.superheroes.v1_8_R3;

import at.talnetix.superheroes.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class EnemyV18R3 implements CommandExecutor {
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (sender instanceof Player) {
			Player p = (Player)sender;
			
			if (cmd.getName().equalsIgnoreCase("enemy")) {
				if (p.hasPermission("enemy.use") && p.getWorld().getName().equals(Main.getInstance().getConfig().getString("world"))) {
					if (args.length == 1) {
						if (args[0].equalsIgnoreCase("doomsday")) {
							// Only one Doomsday can exist at a time, so a second /enemy doomsday
							// despawns it.
							if (Main.doomsday == null) {
								Zombie doomsday = (Zombie)p.getWorld().spawnEntity(p.getLocation().add( p.getLocation().getDirection().multiply(2) ), EntityType.ZOMBIE);
								doomsday.setBaby(false);
								doomsday.setTarget(p);
								doomsday.setCustomName("Doomsday");
								doomsday.setCustomNameVisible(true);
								doomsday.setMaxHealth(40);
								// The zombie starts at half of its 40 maximum health.
								doomsday.setHealth(20);
								doomsday.setFireTicks(0);
								// Integer.MAX_VALUE ticks keeps the effect in place for the
								// entity's whole life. Amplifier 10 is level 11, the effect counts
								// as ambient, and its particles are hidden.
								doomsday.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 10, true, false));
								doomsday.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, Integer.MAX_VALUE, 10, true, false));
								
								Main.doomsday = doomsday;
								
								// The task first runs after 1 tick, then every 10 ticks. It
								// cancels itself once Main.doomsday is null.
								new BukkitRunnable() {
									public void run() {
										if (Main.doomsday != null) {
											Main.doomsday.setFireTicks(0);
											
											// The location is added only if a trace list exists
											// for this zombie and does not already hold that
											// location.
											if (Main.runTrace.containsKey(Main.doomsday)) {
												if (!Main.runTrace.get(Main.doomsday).contains(Main.doomsday.getLocation()))
													Main.runTrace.get(Main.doomsday).add(Main.doomsday.getLocation());
											}
												
											// In another world than the spawning player, or beyond
											// 100 blocks from him, it is pulled back to 3 blocks
											// behind that player.
											if (!p.getWorld().equals(Main.doomsday.getWorld()) || p.getLocation().distance(Main.doomsday.getLocation()) > 100)
												Main.doomsday.teleport(p.getLocation().subtract( p.getLocation().getDirection().multiply(3) ));
											
											// random falls in 1..20, so a jump happens on about
											// one run in 20. random2 in 1..3 then picks straight
											// up, or a push along the facing direction at speed 2
											// or 3.
											int random = (int)(Math.random()*20 + 1);
											if (random == 1) {
												int random2 = (int)(Math.random()*3 + 1);
												
												if (random2 == 1)
													Main.doomsday.setVelocity(new Vector(0, 3, 0));
												else if (random2 == 2)
													Main.doomsday.setVelocity(Main.doomsday.getLocation().getDirection().multiply(2));
												else if (random2 == 3)
													Main.doomsday.setVelocity(Main.doomsday.getLocation().getDirection().multiply(3));
											}
										} else
											cancel();
									}
								}.runTaskTimer(Main.getInstance(), 1, 10);
								
								Main.getInstance().sendMessage(p, "doomsdaySpawn");
							} else {
								// The trace entry is dropped so the map does not keep the removed
								// entity.
								if (Main.runTrace.containsKey(Main.doomsday))
									Main.runTrace.remove(Main.doomsday);
									
								Main.doomsday.remove();
								Main.doomsday = null;
								
								Main.getInstance().sendMessage(p, "doomsdayDespawn");
							}
						}
					} else
						p.sendMessage("§c/enemy [doomsday]");
				}
			}
		} else {
			// This needs at least one author in the plugin description, because get(0) is read.
			sender.sendMessage(Main.prefix + "§a" + Main.getInstance().getDescription().getName() + " v." + Main.getInstance().getDescription().getVersion() + " by " + Main.getInstance().getDescription().getAuthors().get(0));
		}
		
		// Returning true in every case means Bukkit never shows the command's usage text.
		return true;
	}
}
