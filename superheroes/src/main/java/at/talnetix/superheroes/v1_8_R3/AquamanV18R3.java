/*
 * Runs the aquaman command, which lets a player in the configured world switch the Aquaman role on
 * or off, view who holds it, or use two water abilities. Role holders are tracked by player name
 * in the shared Main.aquaman list, and a player may hold only one hero role at a time across the
 * Main hero lists. The wave ability also registers the player in Main.inWave while a repeating
 * scheduler task fills a column with water, and removes them when the fill is complete. remAquaman
 * is the shared path that strips the role, and onCommand reuses it when a holder runs the command
 * again.
 */
package at.talnetix.superheroes.v1_8_R3;

import at.talnetix.superheroes.Cuboid;
import at.talnetix.superheroes.Main;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class AquamanV18R3 implements CommandExecutor {

	/**
	 * Every path returns true, so Bukkit never prints the command's usage text, even for unknown
	 * arguments or non-player senders.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(sender instanceof Player) {
			Player p = (Player)sender;
			// Any other command name routed to this executor falls through and does nothing.
			if(!cmd.getName().equalsIgnoreCase("aquaman")) {
				
			} else {
				// A player needs both the aquaman.use permission and to be in the world named by
				// the "world" config key, otherwise they get the same no-permission message.
				if(!p.hasPermission("aquaman.use") || !p.getWorld().getName().equals(Main.getInstance().getConfig().getString("world"))) {
					Main.getInstance().sendMessage(p, "noPermissions");
					return true;
				}
				if(args.length == 0) {
					if(!Main.aquaman.contains(p.getName())) {
						// Roles are exclusive, so a player already listed as any other hero is
						// refused before any state changes.
						if(Main.superman.contains(p.getName()) || Main.spiderman.contains(p.getName()) || Main.flash.contains(p.getName()) || Main.greenArrow.contains(p.getName()) || Main.hulk.contains(p.getName())) {
							Main.getInstance().sendMessage(p, "already");
							return true;
						}
						// The config value aquamanAmount caps how many players can hold the role
						// at once; at the cap the player gets the "error" message.
						if(Main.aquaman.size() < Main.getInstance().getConfig().getInt("aquamanAmount")) {
							p.setGameMode(GameMode.SURVIVAL);
							p.setHealth(20);
							p.setFoodLevel(20);
							// Every active effect is cleared first, so only the two role effects
							// below remain.
							for(PotionEffect pe : p.getActivePotionEffects()) {
								p.removePotionEffect(pe.getType());
							}
							// Integer.MAX_VALUE ticks makes the effect last for practical purposes
							// until it is removed, which remAquaman does when the role ends.
							p.addPotionEffect(new PotionEffect(PotionEffectType.WATER_BREATHING, Integer.MAX_VALUE, 100));
							p.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, Integer.MAX_VALUE, 100));
							
							if(Main.getInstance().getConfig().getBoolean("aquamanCostume")) {
								//Kopf setzen
								ItemStack head = new ItemStack(Material.SKULL_ITEM, 1, (short)3);
								// Durability 3 selects the player-head variant, and setOwner makes
								// it show that profile's skin; the blank display name hides the
								// item's default name.
								SkullMeta headMeta = (SkullMeta)head.getItemMeta();
								headMeta.setOwner("Aquaman");
								headMeta.setDisplayName(" ");
								head.setItemMeta(headMeta);
								p.getInventory().setHelmet(head);
							
								//Chestplate setzen
								ItemStack chestplate = new ItemStack(Material.LEATHER_CHESTPLATE);
								LeatherArmorMeta chestplateMeta = (LeatherArmorMeta)chestplate.getItemMeta();
								chestplateMeta.setColor(Color.ORANGE);
								chestplate.setItemMeta(chestplateMeta);
								p.getInventory().setChestplate(chestplate);
							
								//Leggings setzen
								ItemStack leggings = new ItemStack(Material.LEATHER_LEGGINGS);
								LeatherArmorMeta leggingsMeta = (LeatherArmorMeta)leggings.getItemMeta();
								leggingsMeta.setColor(Color.GREEN);
								leggings.setItemMeta(leggingsMeta);
								p.getInventory().setLeggings(leggings);
							
								//Boots
								ItemStack boots = new ItemStack(Material.LEATHER_BOOTS);
								LeatherArmorMeta bootsMeta = (LeatherArmorMeta)boots.getItemMeta();
								bootsMeta.setColor(Color.BLACK);
								boots.setItemMeta(bootsMeta);
								p.getInventory().setBoots(boots);	
							}
							
							// The name is added only after the player's state has been set, and
							// the info listing and every later role check read it back from this
							// list.
							Main.aquaman.add(p.getName());
							Main.getInstance().sendMessage(p, "aquaman1");
							return true;
						} else {
							Main.getInstance().sendMessage(p, "error");
							return true;
						}
					} else {
						// Running the command again with no arguments toggles the role off.
						remAquaman(p);
					}
				} else if(args.length == 1) {
					if(args[0].equalsIgnoreCase("info")) {
						if(p.hasPermission("aquaman.info")) {
							Main.getInstance().sendMessage(p, "informations");
							String current = "";
							// The count is shown red when the role is full, green when there is
							// room, and as "-" if the list somehow exceeds the limit; for example,
							// 2 of 3 renders as "§a2§7/§c3".
							if(Main.aquaman.size() == Main.getInstance().getConfig().getInt("aquamanAmount")) {
								current = "§c" + Main.aquaman.size() + "§7/§c" + Main.getInstance().getConfig().getInt("aquamanAmount");
							} else if(Main.aquaman.size() < Main.getInstance().getConfig().getInt("aquamanAmount")){
								current = "§a" + Main.aquaman.size() + "§7/§c" + Main.getInstance().getConfig().getInt("aquamanAmount");
							} else {
								current = "§c-";
							}
							Main.getInstance().sendMessage(p, "aquamanInfo1");
							p.sendMessage("§7» §a" + current);
							if(Main.aquaman.size() > 0) {
								Main.getInstance().sendMessage(p, "aquamanInfo2");
								for(String s : Main.aquaman) {
									p.sendMessage("§7» §a" + s);
								}
								return true;
							}
						} else {
							Main.getInstance().sendMessage(p, "noPermissions");
						}
					} else if(Main.aquaman.contains(p.getName())) {
						if(args[0].equalsIgnoreCase("water")) {
							// The target point is 10 blocks along the player's view direction, and
							// the cuboid spans 3 blocks either side of it on each axis.
							Location loc = p.getLocation().add(p.getLocation().getDirection().multiply(10));
							Location pos1 = new Location(loc.getWorld(), loc.getX() - 3, loc.getY() - 3, loc.getZ() - 3);
							Location pos2 = new Location(loc.getWorld(), loc.getX() + 3, loc.getY() + 3, loc.getZ() + 3);
							Cuboid cub = new Cuboid(pos1, pos2);
							for(Block b : cub.getBlocks()) {
								// Math.random() * 2 + 1 lies in [1, 3), so the cast yields 1 or 2
								// with roughly equal odds, and about half the non-air blocks turn
								// to water.
								int random = (int) (Math.random() * 2 + 1);
								if(random == 1 && b.getType() != Material.AIR) {
									b.setType(Material.WATER);
								}
							}
						} else if(args[0].equalsIgnoreCase("wave")) {
							// The server version string decides which material counts as still
							// water, because 1.8 uses STATIONARY_WATER while 1.16 uses WATER;
							// other versions do nothing.
							if(Bukkit.getVersion().contains("1.8")) { 
								// Main.inWave keeps a player from starting a second wave while one
								// is still running.
								if(!Main.inWave.contains(p.getName())) {
									Location loc = p.getLocation();
									Location pos1 = new Location(loc.getWorld(), loc.getX() - 3, loc.getY() - 1, loc.getZ() - 3);
									Location pos2 = new Location(loc.getWorld(), loc.getX() + 3, loc.getY(), loc.getZ() + 3);
									// The wave only starts when the two layers at and just below
									// the player's feet, 3 blocks out each way, are entirely still
									// water.
									boolean allWater = true;
									for(Block b : new Cuboid(pos1, pos2).getBlocks()) {
										if(b.getType() != Material.STATIONARY_WATER)
											allWater = false;
									}
									if(!allWater) return true;
								
									Main.inWave.add(p.getName());
									new BukkitRunnable () {
										Location pos3;
										List<Block> blocks;

										{
											// The column spans from one block below the player up
											// to 30 blocks above, over the same 7-wide footprint.
											pos3 = new Location(loc.getWorld(), loc.getX() + 3, loc.getY() + 30, loc.getZ() + 3);
											blocks = new Cuboid(pos1, pos3).getBlocks();
										}

										@Override
										public void run() {
											boolean allWater = true;
											for(Block b : blocks) {
												if(b.getType() != Material.STATIONARY_WATER)
													allWater = false;
											}
											// Each tick converts one block that is not yet water,
											// so the column fills gradually at one block per tick
											// rather than all at once.
											if(!allWater){
												for(int i = 0; i < blocks.size(); i++) {
													Block b = blocks.get(i);
													if(b.getType() != Material.STATIONARY_WATER) {
														b.setType(Material.STATIONARY_WATER);
														blocks.remove(b);
														break;
													}
												}
											} else {
												// Once every block in the column is water, the
												// player is freed for another wave and the timer
												// stops.
												Main.inWave.remove(p.getName());
												cancel();
												return;
											}
										}

									}.runTaskTimer(Main.getInstance(), 1, 1);
								}		
							} else if(Bukkit.getVersion().contains("1.16")) {
								// Same flow as the 1.8 branch, but testing and placing
								// Material.WATER.
								if(!Main.inWave.contains(p.getName())) {
									Location loc = p.getLocation();
									Location pos1 = new Location(loc.getWorld(), loc.getX() - 3, loc.getY() - 1, loc.getZ() - 3);
									Location pos2 = new Location(loc.getWorld(), loc.getX() + 3, loc.getY(), loc.getZ() + 3);
									boolean allWater = true;
									for(Block b : new Cuboid(pos1, pos2).getBlocks()) {
										if(b.getType() != Material.WATER)
											allWater = false;
									}
									if(!allWater) return true;
								
									Main.inWave.add(p.getName());
									new BukkitRunnable () {
										Location pos3;
										List<Block> blocks;

										{
											pos3 = new Location(loc.getWorld(), loc.getX() + 3, loc.getY() + 30, loc.getZ() + 3);
											blocks = new Cuboid(pos1, pos3).getBlocks();
										}

										@Override
										public void run() {
											boolean allWater = true;
											for(Block b : blocks) {
												if(b.getType() != Material.WATER)
													allWater = false;
											}
											if(!allWater){
												for(int i = 0; i < blocks.size(); i++) {
													Block b = blocks.get(i);
													if(b.getType() != Material.WATER) {
														b.setType(Material.WATER);
														blocks.remove(b);
														break;
													}
												}
											} else {
												Main.inWave.remove(p.getName());
												cancel();
												return;
											}
										}

									}.runTaskTimer(Main.getInstance(), 1, 1);
								}		
							}
						}
					}
				}
			}
		} else {
			// A console or other non-player sender only gets the plugin's name, version and first
			// listed author.
			sender.sendMessage(Main.prefix + "§a" + Main.getInstance().getDescription().getName() + " v." + Main.getInstance().getDescription().getVersion() + " by " + Main.getInstance().getDescription().getAuthors().get(0));
		}
		return true;
	}
	
	/**
	 * Does nothing unless the player holds the role; resets speeds to 0.1 (fly) and 0.2 (walk), clears
	 * armor, inventory and effects.
	 */
	public static void remAquaman(Player p) {
		if(Main.aquaman.contains(p.getName())) {
			p.setAllowFlight(false);
			p.setFlySpeed(0.1f);
			p.setWalkSpeed(0.2f);
			// The whole inventory is wiped, not just the costume pieces, and the armor slots are
			// reset with a null array.
			p.getInventory().setArmorContents(null);
			p.getInventory().clear();
			p.updateInventory();
			for(PotionEffect pe : p.getActivePotionEffects()) {
				p.removePotionEffect(pe.getType());
			}
			// The name is removed only after the player's state is reset, so the role check at the
			// top guards the whole reset.
			Main.aquaman.remove(p.getName());
			Main.getInstance().sendMessage(p, "aquaman2");
		}
	}
}
