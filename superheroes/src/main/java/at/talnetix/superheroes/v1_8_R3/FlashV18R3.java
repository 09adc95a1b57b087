/*
 * Runs the flash command: a player in the configured world toggles the Flash role, asks for info,
 * or uses abilities. The superspeed ability toggles a world-wide freeze through static collections
 * on Main that other classes also read and fill. On freeze, superSpeed records every
 * non-armor-stand entity's position in frozenEntitys, hides Flash and Superman players from
 * everyone else and starts a location trace for each of them. On release, entities standing in a
 * traced block are pushed upward, deferred velocities, projectiles and throws are replayed, and
 * the shared collections are cleared.
 */
package at.talnetix.superheroes.v1_8_R3;

import at.talnetix.superheroes.Main;
import at.talnetix.superheroes.Tornado;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * Only the command named flash is handled; any other command returns false, which makes Bukkit
 * print its usage text.
 */
public class FlashV18R3 implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// A console or other non-player sender only gets the plugin name, version and first listed
		// author.
		if (sender instanceof Player) {
			Player p = (Player) sender;
			if (cmd.getName().equalsIgnoreCase("flash")) {
				if (p.hasPermission("flash.use")) {
					if (p.getWorld().getName().equals(Main.getInstance().getConfig().getString("world"))) {
						if (args.length == 0) {
							// Typing the bare command again while holding Flash takes the role
							// away through remFlash.
							if (!Main.flash.contains(p.getName())) {
								// Hero roles are exclusive and tracked by player name, so a player
								// already in any of these lists gets "already" instead.
								if (!Main.superman.contains(p.getName()) && !Main.spiderman.contains(p.getName())
										&& !Main.greenArrow.contains(p.getName())
										&& !Main.aquaman.contains(p.getName()) && !Main.hulk.contains(p.getName())) {
									// With flashAmount 3 and three names in the list, a fourth
									// player gets "error".
									if (Main.flash.size() < Main.getInstance().getConfig().getInt("flashAmount")) {
										p.setGameMode(GameMode.SURVIVAL);
										p.setHealth(20.0D);
										p.setFoodLevel(20);
										for (PotionEffect pe : p.getActivePotionEffects())
											p.removePotionEffect(pe.getType());
										// A new Flash must see the other Flash and Superman
										// players, who stay hidden from ordinary players while a
										// freeze is on.
										for (String flashPlayers : Main.flash) {
											if (Bukkit.getPlayer(flashPlayers) != null)
												p.showPlayer(Bukkit.getPlayer(flashPlayers));
										}
										for (String supermanPlayers : Main.superman) {
											if (Bukkit.getPlayer(supermanPlayers) != null)
												p.showPlayer(Bukkit.getPlayer(supermanPlayers));
										}
										// If a freeze is running, dropping the player from
										// frozenEntitys keeps them out of the positions recorded
										// for the freeze.
										if (Main.frozenEntitys.containsKey(p)) {
											Main.frozenEntitys.remove(p);
										}
										if (Main.getInstance().getConfig().getBoolean("flashCostume")) {
											// Damage value 3 makes the skull a player head, which
											// is needed for setOwner to give it a skin.
											ItemStack head = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
											SkullMeta headMeta = (SkullMeta) head.getItemMeta();
											headMeta.setOwner("Flash");
											headMeta.setDisplayName(" ");
											head.setItemMeta(headMeta);

											p.getInventory().setHelmet(head);
											ItemStack chestplate = new ItemStack(Material.LEATHER_CHESTPLATE);
											LeatherArmorMeta chestplateMeta = (LeatherArmorMeta) chestplate
													.getItemMeta();
											chestplateMeta.setColor(Color.RED);
											chestplate.setItemMeta(chestplateMeta);

											p.getInventory().setChestplate(chestplate);
											ItemStack leggings = new ItemStack(Material.LEATHER_LEGGINGS);
											LeatherArmorMeta leggingsMeta = (LeatherArmorMeta) leggings.getItemMeta();
											leggingsMeta.setColor(Color.YELLOW);
											leggings.setItemMeta(leggingsMeta);

											p.getInventory().setLeggings(leggings);
											ItemStack boots = new ItemStack(Material.LEATHER_BOOTS);
											LeatherArmorMeta bootsMeta = (LeatherArmorMeta) boots.getItemMeta();
											bootsMeta.setColor(Color.RED);
											boots.setItemMeta(bootsMeta);

											p.getInventory().setBoots(boots);
										}
										// The name is added only after the reset and costume, so
										// the role counts toward flashAmount from here on.
										Main.flash.add(p.getName());
										Main.getInstance().sendMessage(p, "flash1");
									} else {
										Main.getInstance().sendMessage(p, "error");
									}
								} else {
									Main.getInstance().sendMessage(p, "already");
								}
							} else {
								remFlash(p);
							}

						} else if (args.length == 1) {
							if (args[0].equalsIgnoreCase("info")) {
								if (p.hasPermission("flash.info")) {
									Main.getInstance().sendMessage(p, "informations");
									String current = "";
									// Counter colours: red when the list is full, green below the
									// cap, and a red dash if it ever exceeds it; with 2 of 3 taken
									// the line reads a green 2 over a red 3.
									if (Main.flash.size() == Main.getInstance().getConfig().getInt("flashAmount")) {
										current = "§c" + Main.flash.size() + "§7/§c"
												+ Main.getInstance().getConfig().getInt("flashAmount");
									} else if (Main.flash.size() < Main.getInstance().getConfig()
											.getInt("flashAmount")) {
										current = "§a" + Main.flash.size() + "§7/§c"
												+ Main.getInstance().getConfig().getInt("flashAmount");
									} else {
										current = "§c-";
									}
									Main.getInstance().sendMessage(p, "flashInfo1");
									p.sendMessage("§7» §a" + current);
									if (Main.flash.size() > 0) {
										Main.getInstance().sendMessage(p, "flashInfo2");
										for (String s : Main.flash)
											p.sendMessage("§7» §a" + s);
									}
								} else {
									Main.getInstance().sendMessage(p, "noPermissions");
								}

							} else if (Main.flash.contains(p.getName())) {
								if (args[0].equalsIgnoreCase("superspeed")) {
									// The freeze covers the whole configured world, and the next
									// superspeed from any Flash player releases it.
									superSpeed();
								} else if (args[0].equalsIgnoreCase("tornado")) {
									// The task waits 100 ticks, about five seconds at 20 ticks per
									// second, restores survival once and cancels itself, so the
									// period argument never repeats.
									p.setGameMode(GameMode.SPECTATOR);
									Tornado.spawnTornado(Main.getInstance(), p.getLocation(), Material.GRASS,
											(byte) 1, p.getLocation().getDirection().multiply(3), 0.3D,
											Integer.MAX_VALUE, 100L, true, true);
									new BukkitRunnable() {
										public void run() {
											p.setGameMode(GameMode.SURVIVAL);
											cancel();
										}
									}.runTaskTimer(Main.getInstance(), 100L, 100L);
								} else if (args[0].equalsIgnoreCase("runwalls")) {
									// A second runwalls turns the toggle off again, answering with
									// runWalls2.
									if (!Main.runWalls.contains(p.getName())) {
										Main.runWalls.add(p.getName());
										Main.getInstance().sendMessage(p, "runWalls1");
									} else {
										Main.runWalls.remove(p.getName());
										Main.getInstance().sendMessage(p, "runWalls2");
									}
								} else {
									return false;
								}
							} else {
								return false;
							}
						} else {
							return false;
						}
					} else {
						// Being in any other world gets the same noPermissions message as lacking
						// the permission.
						Main.getInstance().sendMessage(p, "noPermissions");
					}
				} else {
					Main.getInstance().sendMessage(p, "noPermissions");
				}
			} else {
				return false;
			}
		} else {
			sender.sendMessage(Main.prefix + "§a" + Main.getInstance().getDescription().getName() + " v."
					+ Main.getInstance().getDescription().getVersion() + " by "
					+ Main.getInstance().getDescription().getAuthors().get(0));
		}
		// True is also returned after an error or refusal message, so those cases show no usage
		// text.
		return true;
	}

	/**
	 * Does nothing unless the player holds Flash. Fly and walk speed go back to 0.1 and 0.2, the
	 * Bukkit defaults; armor is cleared whether or not it is the costume.
	 */
	public static void remFlash(Player p) {
		if (Main.flash.contains(p.getName())) {
			p.setAllowFlight(false);
			p.setFlySpeed(0.1F);
			p.setWalkSpeed(0.2F);
			p.getInventory().setArmorContents(null);
			// Sends the cleared armor to the client right away.
			p.updateInventory();
			for (PotionEffect pe : p.getActivePotionEffects())
				p.removePotionEffect(pe.getType());
			// During a freeze the former Flash becomes an ordinary player, so Flash and Superman
			// players are hidden from them as from everyone else, and everyone sees them again.
			if (Main.frozenEntitys.size() > 0) {
				for (Player players : Bukkit.getOnlinePlayers())
					players.showPlayer(p);
				for (String flashPlayers : Main.flash) {
					if (Bukkit.getPlayer(flashPlayers) != null)
						p.hidePlayer(Bukkit.getPlayer(flashPlayers));
				}
				for (String supermanPlayers : Main.superman) {
					if (Bukkit.getPlayer(supermanPlayers) != null)
						p.hidePlayer(Bukkit.getPlayer(supermanPlayers));
				}
			}
			// The name is removed last, so the freeze branch above still loops over a list that
			// contains this player.
			Main.flash.remove(p.getName());
			Main.getInstance().sendMessage(p, "flash2");
		}
	}

	// Freezes the world on the first call and releases it on the next one.
	public static void superSpeed() {
		// An empty frozenEntitys map is the only sign that no freeze is running, so the choice
		// between freezing and releasing rests on it.
		if (Main.frozenEntitys.size() == 0) {
			for (Entity en : Bukkit.getWorld(Main.getInstance().getConfig().getString("world")).getEntities()) {
				// Armor stands are never recorded, so they keep moving and are not pushed upward
				// on release.
				if (en.getType() != EntityType.ARMOR_STAND) {
					// Arrows, snowballs and eggs go to the updater instead of the map, so they are
					// not part of the position check on release.
					if (en.getType() == EntityType.ARROW || en.getType() == EntityType.SNOWBALL
							|| en.getType() == EntityType.EGG) {
						UpdaterV18R3.freezeProjectilev18R3(en, null);
					} else {
						// Only the first recorded location of an entity is kept.
						if (!Main.frozenEntitys.containsKey(en))
							Main.frozenEntitys.put(en, en.getLocation());
					}
				}
			}
			// Flash and Superman players were recorded above like any entity, so they are removed
			// again here; each gets a trace list seeded with where they stand, while every other
			// player has them hidden.
			for (Player players : Bukkit.getOnlinePlayers()) {
				if (Main.flash.contains(players.getName()) || Main.superman.contains(players.getName())) {
					Main.frozenEntitys.remove(players);
					ArrayList<Location> loc = new ArrayList<>();
					loc.add(players.getLocation());
					Main.runTrace.put(players, loc);
				} else {
					for (String flashPlayers : Main.flash) {
						if (Bukkit.getPlayer(flashPlayers) != null)
							players.hidePlayer(Bukkit.getPlayer(flashPlayers));
					}
					for (String supermanPlayers : Main.superman) {
						if (Bukkit.getPlayer(supermanPlayers) != null)
							players.hidePlayer(Bukkit.getPlayer(supermanPlayers));
					}
				}
			}
			// The doomsday entity also gets a trace, unless it already has one.
			if (Main.doomsday != null && !Main.runTrace.containsKey(Main.doomsday)) {
				ArrayList<Location> loc = new ArrayList<>();
				loc.add(Main.doomsday.getLocation());
				Main.runTrace.put(Main.doomsday, loc);
			}
			// The world time at the start of the freeze is saved in frozenTime.
			Main.frozenTime = Bukkit.getWorld(Main.getInstance().getConfig().getString("world")).getTime();
		} else if (Main.frozenEntitys.size() > 0) {
			// Traced points and frozen positions are floored to block coordinates in the tracer's
			// world; a trace point at (10.7, 64.2, -3.1) and an entity at (10.2, 64.9, -3.8) both
			// become block (10, 64, -4), so the entity gets an upward velocity of 1.
			for (Entity entity : Main.runTrace.keySet()) {
				for (Location loc : Main.runTrace.get(entity)) {
					for (Entity en : Main.frozenEntitys.keySet()) {
						Location loc1 = new Location(entity.getWorld(), loc.getBlockX(), loc.getBlockY(),
								loc.getBlockZ());
						Location loc2 = new Location(entity.getWorld(), en.getLocation().getBlockX(),
								en.getLocation().getBlockY(), en.getLocation().getBlockZ());
						if (loc1.equals(loc2)) {
							en.setVelocity(new Vector(0, 1, 0));
						}
					}
				}
			}
			// Velocities kept back during the freeze are applied now, before throwLater is cleared
			// below.
			for (Entity en : Main.throwLater.keySet())
				en.setVelocity(Main.throwLater.get(en));

			// Flash and Superman players become visible to everyone again.
			for (Player players : Bukkit.getOnlinePlayers()) {
				for (String flashPlayers : Main.flash) {
					if (Bukkit.getPlayer(flashPlayers) != null)
						players.showPlayer(Bukkit.getPlayer(flashPlayers));
				}
				for (String supermanPlayers : Main.superman) {
					if (Bukkit.getPlayer(supermanPlayers) != null)
						players.showPlayer(Bukkit.getPlayer(supermanPlayers));
				}
			}
			Main.throwLater.clear();
			Main.frozenEntitys.clear();
			Main.runTrace.clear();
			// Each parked armor stand fires the projectile that matches the item in its hand,
			// along its facing direction; a stand holding anything else fires nothing, and every
			// stand is removed.
			for (ArmorStand armorStand : Main.projectilesLater) {
				if (armorStand.getItemInHand().getType() == Material.SNOW_BALL) {
					armorStand.launchProjectile(Snowball.class, armorStand.getLocation().getDirection());
				} else if (armorStand.getItemInHand().getType() == Material.ARROW) {
					armorStand.launchProjectile(Arrow.class, armorStand.getLocation().getDirection());
				} else if (armorStand.getItemInHand().getType() == Material.EGG) {
					armorStand.launchProjectile(Egg.class, armorStand.getLocation().getDirection());
				}
				armorStand.remove();
			}
			Main.projectilesLater.clear();
			// The loop runs over a copy of the keys because it removes entries from throwNPC as it
			// goes.
			for (Player p : new ArrayList<>(Main.throwNPC.keySet())) {
				NPCV18R3 npc = Main.throwNPC.get(p);
				// When the thrown entity is a player, Flash and Superman players are made to see
				// it again before it is teleported to the NPC's location and the NPC is destroyed
				// for every online player.
				if (Main.entityLater.get(p) instanceof Player) {
					for (Player players : Bukkit.getOnlinePlayers()) {
						if (Main.superman.contains(players.getName()) || Main.flash.contains(players.getName()))
							players.showPlayer((Player) Main.entityLater.get(p));
					}
				}
				Main.entityLater.get(p).teleport(npc.location);
				for (Player players : Bukkit.getOnlinePlayers()) {
					npc.destroy(players);
				}
				Main.throwNPC.remove(p);
				Main.entityLater.remove(p);
			}
			// If the thrown entity is still alive, a fresh entity of the same type is spawned
			// where it ended up, and then both it and the entity held in entityLater are removed.
			for (Player p : new ArrayList<>(Main.throwEntityinFreeze.keySet())) {
				Entity en = Main.throwEntityinFreeze.get(p);
				Entity original = Main.entityLater.get(p);
				if (!en.isDead()) {
					p.getWorld().spawnEntity(en.getLocation(), en.getType());
				}
				en.remove();
				original.remove();
				Main.throwEntityinFreeze.remove(p);
			}
		}
	}
}
