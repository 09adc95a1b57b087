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
import org.bukkit.potion.PotionEffectType;

/**
 * Handles /aquaman: toggles the Aquaman role for the sending player, who is tracked by name in
 * Main.aquaman.
 */
public class AquamanV18R3 implements CommandExecutor {
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (sender instanceof Player) {
			Player p = (Player)sender;
			
			if (cmd.getName().equalsIgnoreCase("aquaman")) {
				// The player needs the permission and must be in the world named by config
				// "world"; otherwise noPermissions is sent.
				if (p.hasPermission("aquaman.use") && p.getWorld().getName().equals(Main.getInstance().getConfig().getString("world"))) {
					if (args.length == 0) {
						if (!Main.aquaman.contains(p.getName())) {
							// A player holds at most one hero role; if any other hero list has the
							// name, "already" is sent instead.
							if (!Main.superman.contains(p.getName()) && !Main.spiderman.contains(p.getName()) && !Main.flash.contains(p.getName()) && !Main.greenArrow.contains(p.getName()) && !Main.hulk.contains(p.getName())) {
								// The cap comes from config "aquamanAmount"; with a cap of 3 and
								// three names listed, the player gets "error".
								if (Main.aquaman.size() < Main.getInstance().getConfig().getInt("aquamanAmount")) {
									p.setGameMode(GameMode.SURVIVAL);
									p.setHealth(20);
									p.setFoodLevel(20);
									
									// Strips every existing effect so only the two below remain.
									for (PotionEffect pe : p.getActivePotionEffects())
										p.removePotionEffect(pe.getType());
									
									// Integer.MAX_VALUE ticks keeps the effect until it is
									// removed, which remAquaman does.
									p.addPotionEffect(new PotionEffect(PotionEffectType.WATER_BREATHING, Integer.MAX_VALUE, 100));
									p.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, Integer.MAX_VALUE, 100));
									
									if (Main.getInstance().getConfig().getBoolean("aquamanCostume")) {
										ItemStack head = new ItemStack(Material.SKULL_ITEM, 1, (short)3);
										SkullMeta headMeta = (SkullMeta)head.getItemMeta();
										headMeta.setOwner("Aquaman");
										headMeta.setDisplayName(" ");
										head.setItemMeta(headMeta);
										p.getInventory().setHelmet(head);
										
										ItemStack chestplate = new ItemStack(Material.LEATHER_CHESTPLATE);
										LeatherArmorMeta chestplateMeta = (LeatherArmorMeta)chestplate.getItemMeta();
										chestplateMeta.setColor(Color.ORANGE);
										chestplate.setItemMeta(chestplateMeta);
										p.getInventory().setChestplate(chestplate);
										
										ItemStack leggings = new ItemStack(Material.LEATHER_LEGGINGS);
										LeatherArmorMeta leggingsMeta = (LeatherArmorMeta)leggings.getItemMeta();
										leggingsMeta.setColor(Color.GREEN);
										leggings.setItemMeta(leggingsMeta);
										p.getInventory().setLeggings(leggings);
										
										ItemStack boots = new ItemStack(Material.LEATHER_BOOTS);
										LeatherArmorMeta bootsMeta = (LeatherArmorMeta)boots.getItemMeta();
										bootsMeta.setColor(Color.BLACK);
										boots.setItemMeta(bootsMeta);
										p.getInventory().setBoots(boots);
									}
									
									// The name is added only after setup, so a listed player is
									// already equipped.
									Main.aquaman.add(p.getName());
									Main.getInstance().sendMessage(p, "aquaman1");
								} else {
									Main.getInstance().sendMessage(p, "error");
								}
							} else
								Main.getInstance().sendMessage(p, "already");
						} else {
							// Running the command again while listed turns the role off.
							remAquaman(p);
						}
					} else if (args.length == 1) {
						if (args[0].equalsIgnoreCase("info")) {
							if (p.hasPermission("aquaman.info")) {
								Main.getInstance().sendMessage(p, "informations");
								
								String current = "";
								// Shows count/cap, e.g. 2/3 in green, 3/3 with the count red, and
								// "-" when the count exceeds the cap, such as after the config is
								// lowered.
								if (Main.aquaman.size() == Main.getInstance().getConfig().getInt("aquamanAmount")) {
									current = "§c" + Main.aquaman.size() + "§7/§c" + Main.getInstance().getConfig().getInt("aquamanAmount");
								} else if (Main.aquaman.size() < Main.getInstance().getConfig().getInt("aquamanAmount")) {
									current = "§a" + Main.aquaman.size() + "§7/§c" + Main.getInstance().getConfig().getInt("aquamanAmount");
								} else {
									current = "§c-";
								}
								
								Main.getInstance().sendMessage(p, "aquamanInfo1");
								p.sendMessage("§7» §a" + current);
								
								if (Main.aquaman.size() > 0) {
									Main.getInstance().sendMessage(p, "aquamanInfo2");
									
									for (String s : Main.aquaman)
										p.sendMessage("§7» §a" + s);
								}
							} else
								Main.getInstance().sendMessage(p, "noPermissions");
						} else {
							Main.aquaman.contains(p.getName());
						}
					}
				} else
					Main.getInstance().sendMessage(p, "noPermissions");
			}
		} else {
			// Console and other non-player senders get only the plugin name, version and first
			// author.
			sender.sendMessage(Main.prefix + "§a" + Main.getInstance().getDescription().getName() + " v." + Main.getInstance().getDescription().getVersion() + " by " + Main.getInstance().getDescription().getAuthors().get(0));
		}
		
		return false;
	}

	/**
	 * Reverts the role: flight off, fly and walk speed back to 0.2, armor and whole inventory
	 * cleared, all effects removed. Does nothing for unlisted players.
	 */
	public static void remAquaman(Player p) {
		if (Main.aquaman.contains(p.getName())) {
			p.setAllowFlight(false);
			p.setFlySpeed(0.2F);
			p.setWalkSpeed(0.2F);
			p.getInventory().setArmorContents(null);
			p.getInventory().clear();
			p.updateInventory();
			
			for (PotionEffect pe : p.getActivePotionEffects())
				p.removePotionEffect(pe.getType());
			
			Main.aquaman.remove(p.getName());
			Main.getInstance().sendMessage(p, "aquaman2");
		}
	}
}
