/*
 * Handles the hulk command for players. With no arguments it toggles the hulk role, and with
 * "info" it reports how many hulk slots are taken and by whom. Role membership lives in shared
 * name lists on Main, and a player may hold only one hero list at a time. The hulk list is capped
 * by the configured hulkAmount. Granting the role resets health, hunger and effects, allows flight
 * and may fit a green costume. The public static remHulk undoes it.
 */
package at.talnetix.superheroes.v1_8_R3;

import at.talnetix.superheroes.Main;

import org.bukkit.Color;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;

public class HulkV18R3 implements CommandExecutor {

	/**
	 * Returns true on every path, so Bukkit never prints the command's usage text. Console and
	 * other non-player senders get only the plugin name, version and first listed author.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(sender instanceof Player) {
		    Player p = (Player) sender;
		    if(cmd.getName().equalsIgnoreCase("hulk")) {
		    	// Needs both the hulk.use permission and the world named by the "world" config
		    	// key; failing either gives the same noPermissions message.
		    	if(p.hasPermission("hulk.use") && p.getWorld().getName().equals(Main.getInstance().getConfig().getString("world"))) {
				    if(args.length == 0) {
				    	if(!Main.hulk.contains(p.getName())) {
				    		// A name found in any other hero list is refused with "already", which
				    		// keeps the roles exclusive.
				    		if(!Main.superman.contains(p.getName()) && !Main.spiderman.contains(p.getName())) {
				    			if(!Main.flash.contains(p.getName()) && !Main.greenArrow.contains(p.getName()) && !Main.aquaman.contains(p.getName())) {
				    				// The cap is checked against the current list size. For
				    				// example, with hulkAmount 3 and two hulks, a third may join
				    				// and a fourth gets "error".
				    				if(Main.hulk.size() < Main.getInstance().getConfig().getInt("hulkAmount")) {
				    					p.setGameMode(GameMode.SURVIVAL);
				    					p.setAllowFlight(true);
				    					p.setHealth(20.0);
				    					p.setFoodLevel(20);
				    					for(PotionEffect pe : p.getActivePotionEffects()) {
				    						p.removePotionEffect(pe.getType());
				    					}
				    					
				    					if(Main.getInstance().getConfig().getBoolean("hulkCostume")) {
				    						//Kopf
											ItemStack i = new ItemStack(Material.SKULL_ITEM, 1, (byte) 3);
											// Data value 3 on the item above makes it a player
											// head, whose owner sets the skin shown; the blank
											// display name hides the item's name.
											SkullMeta sm = (SkullMeta) i.getItemMeta();
											sm.setOwner("HeroSkinGreen");
											sm.setDisplayName(" ");
											i.setItemMeta(sm);
											p.getInventory().setHelmet(i);
											//Torso
											ItemStack c = new ItemStack(Material.LEATHER_CHESTPLATE);
											// getItemMeta hands back a copy, so each dyed meta
											// must be written back with setItemMeta before the
											// piece is equipped.
											LeatherArmorMeta cm = (LeatherArmorMeta) c.getItemMeta();
											cm.setColor(Color.GREEN);
											c.setItemMeta(cm);
											p.getInventory().setChestplate(c);
											//Hose
											ItemStack l = new ItemStack(Material.LEATHER_LEGGINGS);
											LeatherArmorMeta lm = (LeatherArmorMeta) l.getItemMeta();
											lm.setColor(Color.GREEN);
											l.setItemMeta(lm);
											p.getInventory().setLeggings(l);
											//Schuhe
											ItemStack b = new ItemStack(Material.LEATHER_BOOTS);
											LeatherArmorMeta bm = (LeatherArmorMeta) b.getItemMeta();
											bm.setColor(Color.GREEN);
											b.setItemMeta(bm);
											p.getInventory().setBoots(b);
				    					}
				    					
				    					// The name is added only after setup. This entry is what
				    					// remHulk, the info listing and the spiderman exclusivity
				    					// check look at.
				    					Main.hulk.add(p.getName());
				    					Main.getInstance().sendMessage(p, "hulk1");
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
				    		remHulk(p);
				    	}
				    } else if(args.length == 1) {
				    	if(args[0].equalsIgnoreCase("info")) {
				    		if(p.hasPermission("hulk.info")) {
				    			Main.getInstance().sendMessage(p, "informations");
				    			String current = "";
				    			// Shows used/limit in red when the list is full and in green when
				    			// slots remain. It shows a red dash when the list holds more names
				    			// than hulkAmount, for example 4 names with a limit of 3.
				    			if(Main.hulk.size() == Main.getInstance().getConfig().getInt("hulkAmount")) {
				    				current = "§c" + Main.hulk.size() + "§7/§c" + Main.getInstance().getConfig().getInt("hulkAmount");
				    			} else if(Main.hulk.size() < Main.getInstance().getConfig().getInt("hulkAmount")) {
				    				current = "§a" + Main.hulk.size() + "§7/§c" + Main.getInstance().getConfig().getInt("hulkAmount");
				    			} else {
				    				current = "§c-";
				    			}
				    			
				    			Main.getInstance().sendMessage(p, "hulkInfo1"); 
				    				p.sendMessage("§7» §a" + current);
		    					if(Main.hulk.size() > 0) {
		    						Main.getInstance().sendMessage(p, "hulkInfo2");
		    						for(String s : Main.hulk) 
		    							p.sendMessage("§7» §a" + s);
		    					}
				    		} else {
				    			Main.getInstance().sendMessage(p, "noPermissions");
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
		return true;
	}
	
	public static void remHulk(Player p) {
		// A player not in the hulk list is left untouched and gets no message.
		if(Main.hulk.contains(p.getName())) {
			p.setAllowFlight(false);
			// 0.1 and 0.2 are Bukkit's default fly and walk speeds, undoing any speed change made
			// during the role.
			p.setFlySpeed(0.1f);
			p.setWalkSpeed(0.2f);
			p.getInventory().setArmorContents(null);
			// The whole inventory is wiped, not just the armor, and updateInventory pushes the
			// change to the client.
			p.getInventory().clear();
			p.updateInventory();
			for(PotionEffect pe : p.getActivePotionEffects()) {
				p.removePotionEffect(pe.getType());
			}
			Main.hulk.remove(p.getName());
			Main.getInstance().sendMessage(p, "hulk2");
		}
	}

}
