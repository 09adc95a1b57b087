/*
 * Handles the spiderman command. With no arguments it toggles the spiderman role, using the same
 * exclusivity, world, permission and cap rules as the hulk command. "info" reports used slots and
 * holders. "net" casts a web along the player's view, stepping outward from the feet and placing
 * invisible web-topped armor stands until it meets a non-air block. Five ticks after a hit, a task
 * pulls the player toward that point and removes the stands. The shared Main.net list marks
 * players whose pull is pending.
 */
package at.talnetix.superheroes.v1_8_R3;

import at.talnetix.superheroes.Main;

import java.util.ArrayList;

import org.bukkit.Color;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class SpidermanV18R3 implements CommandExecutor {

	/**
	 * Returns true on every path; non-player senders get only the plugin name, version and first
	 * author.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(cmd.getName().equalsIgnoreCase("spiderman")) {
			if(sender instanceof Player) {
			    Player p = (Player) sender;
			    if(cmd.getName().equalsIgnoreCase("spiderman")) {
			    	if(p.hasPermission("spiderman.use") && p.getWorld().getName().equals(Main.getInstance().getConfig().getString("world"))) {
					    if(args.length == 0) {
					    	if(!Main.spiderman.contains(p.getName())) {
					    		if(!Main.superman.contains(p.getName()) && !Main.flash.contains(p.getName())) {
					    			if(!Main.greenArrow.contains(p.getName()) && !Main.aquaman.contains(p.getName()) && !Main.hulk.contains(p.getName())) {
					    				// The cap is spidermanAmount. For example, with a limit of
					    				// 2 and two current holders, a new request gets "error".
					    				if(Main.spiderman.size() < Main.getInstance().getConfig().getInt("spidermanAmount")) {
					    					p.setGameMode(GameMode.SURVIVAL);
					    					p.setAllowFlight(true);
					    					p.setHealth(20.0);
					    					p.setFoodLevel(20);
					    					for(PotionEffect pe : p.getActivePotionEffects()) {
					    						p.removePotionEffect(pe.getType());
					    					}
					    					
					    					if(Main.getInstance().getConfig().getBoolean("spidermanCostume")) {
												//Kopf 
												ItemStack i = new ItemStack(Material.SKULL_ITEM, 1, (byte) 3);
												// Player head (data value 3) with the HeroSkinRed
												// skin, plus a red chestplate, blue leggings and red
												// boots.
												SkullMeta sm = (SkullMeta) i.getItemMeta();
												sm.setOwner("HeroSkinRed");
												sm.setDisplayName(" ");
												i.setItemMeta(sm);
												p.getInventory().setHelmet(i);
												//Torso
												ItemStack c = new ItemStack(Material.LEATHER_CHESTPLATE);
												LeatherArmorMeta cm = (LeatherArmorMeta) c.getItemMeta();
												cm.setColor(Color.RED);
												c.setItemMeta(cm);
												p.getInventory().setChestplate(c);
												//Hose
												ItemStack l = new ItemStack(Material.LEATHER_LEGGINGS);
												LeatherArmorMeta lm = (LeatherArmorMeta) l.getItemMeta();
												lm.setColor(Color.BLUE);
												l.setItemMeta(lm);
												p.getInventory().setLeggings(l);
												//Schuhe
												ItemStack b = new ItemStack(Material.LEATHER_BOOTS);
												LeatherArmorMeta bm = (LeatherArmorMeta) b.getItemMeta();
												bm.setColor(Color.RED);
												b.setItemMeta(bm);
												p.getInventory().setBoots(b);
						    				}
					    					
					    					Main.spiderman.add(p.getName());
					    					Main.getInstance().sendMessage(p, "spiderman1");
					    				} else {
					    					Main.getInstance().sendMessage(p, "error");
					    				}
					    			} else {
					    				Main.getInstance().sendMessage(p, "already");	
					    			}
					    		} else {
					    			Main.getInstance().sendMessage(p, "already");
					    		}
					    	} else {
					    		remSpiderman(p);
					    	}
					    } else if(args.length == 1) {
					    	if(args[0].equalsIgnoreCase("info")) {
						    	if(p.hasPermission("spiderman.info")) {
					    			Main.getInstance().sendMessage(p, "informations");
					    			String current = "";
					    			// Red used/limit when full, green when slots remain, and a red
					    			// dash when the list holds more names than spidermanAmount.
					    			if(Main.spiderman.size() == Main.getInstance().getConfig().getInt("spidermanAmount")) {
					    				current = "§c" + Main.spiderman.size() + "§7/§c" + Main.getInstance().getConfig().getInt("spidermanAmount");
					    			} else if(Main.spiderman.size() < Main.getInstance().getConfig().getInt("spidermanAmount")) {
					    				current = "§a" + Main.spiderman.size() + "§7/§c" + Main.getInstance().getConfig().getInt("spidermanAmount");
					    			} else {
					    				current = "§c-";
					    			}
					    			
					    			Main.getInstance().sendMessage(p, "spidermanInfo1"); 
					    				p.sendMessage("§7» §a" + current);
			    					if(Main.spiderman.size() > 0) {
			    						Main.getInstance().sendMessage(p, "spidermanInfo2");
			    						for(String s : Main.spiderman) 
			    							p.sendMessage("§7» §a" + s);
			    					}
					    		} else {
					    			Main.getInstance().sendMessage(p, "noPermissions");
					    		}
							} else if(Main.spiderman.contains(p.getName()) && args[0].equalsIgnoreCase("net")) {
								if(!Main.net.contains(p.getName())) {
									ArrayList<ArmorStand> armorstands = new ArrayList<>();		
									boolean blockHit = false;
									// Steps run from 1 to netLength - 1. With netLength 10, nine
									// points are checked; with 1 or less, none are.
									for(int i = 1; i<Main.getInstance().getConfig().getInt("netLength"); i++) {
										// Vector.toString yields "x,y,z", so splitting on commas
										// recovers the unit look direction, which is then scaled
										// by i. For example, a direction of (1,0,0) at step 3
										// gives the offset (3,0,0).
										String[] dir = p.getLocation().getDirection().toString().split(",");
										double x = Double.valueOf(dir[0])*i;
										double y = Double.valueOf(dir[1])*i;
										double z = Double.valueOf(dir[2])*i;
										Vector v = new Vector(x, y, z);
										// The block is tested at the player's feet location plus
										// the offset, not at eye height.
										if(p.getLocation().add(v).getBlock().getType() != Material.AIR) {
											blockHit = true;
											Main.net.add(p.getName());
											// The hit offset itself becomes the launch velocity,
											// so a block struck at step 6 throws twice as hard as
											// one at step 3. cancel() after the first run makes
											// the repeating timer fire once.
											new BukkitRunnable() {
												public void run() {
													p.setVelocity(v);
													Main.net.remove(p.getName());
													for(ArmorStand a : armorstands) a.remove();
													cancel();
												}
											}.runTaskTimer(Main.getInstance(), 5L, 5L);
											break;
										} else {
											// Each air point gets a marker armor stand that is
											// invisible, gravity-free and wears a cobweb helmet,
											// so only the web shows. Its name carries the owner
											// and step.
											ArmorStand a = (ArmorStand) p.getWorld().spawnEntity(p.getLocation().add(v), EntityType.ARMOR_STAND);
											a.setHelmet(new ItemStack(Material.WEB));
											a.setCustomName("net." + p.getName() + "." + i);
											a.setGravity(false);
											a.setBasePlate(false);
											a.setMarker(true);
											a.setVisible(false);
											armorstands.add(a); 
										}
									}
									// With no block in range there is no pull, so the strand is
									// removed at once and the player never enters Main.net.
									if(!blockHit) for(ArmorStand a : armorstands) a.remove();
								}
							}
					    }
			    	} else {
			    		Main.getInstance().sendMessage(p, "noPermissions");
			    	}
			    }
			} else {
			    sender.sendMessage(Main.prefix + "§a" + Main.getInstance().getDescription().getName() + " v." + Main.getInstance().getDescription().getVersion() + " by " + Main.getInstance().getDescription().getAuthors().get(0));
			}
		}
		return true;
	}

	public static void remSpiderman(Player p) {
		if(Main.spiderman.contains(p.getName())) {
			p.setAllowFlight(false);
			p.setFlySpeed(0.1f);
			p.setWalkSpeed(0.2f);
			// Unlike remHulk, only the armor is cleared here and the rest of the inventory stays.
			// Fly and walk speeds return to Bukkit's defaults of 0.1 and 0.2.
			p.getInventory().setArmorContents(null);
			p.updateInventory();
			for(PotionEffect pe : p.getActivePotionEffects()) {
				p.removePotionEffect(pe.getType());
			}
			Main.spiderman.remove(p.getName());
			Main.getInstance().sendMessage(p, "spiderman2");
		}
	}
	
}
