/*
 * Runs the greenarrow command: in the configured world a player toggles the Green Arrow role or
 * asks how many of the greenArrowAmount slots are taken. Joining resets health, food and potion
 * effects, gives an optional green costume and an enchanted bow in slot 0, adds one named arrow
 * for each entry in Main.arrows, and selects the first of those names as the player's arrow type.
 * The role is kept by name in the static Main.greenArrow list, which the other hero commands also
 * check to keep roles exclusive. Running the bare command again calls remGreenArrow, which wipes
 * the inventory and removes the name.
 */
package at.talnetix.superheroes.v1_8_R3;

import at.talnetix.superheroes.Main;

import org.bukkit.Color;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;

public class GreenArrowV18R3 implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String alias, String[] args) {
		// Senders that are not players only get the plugin name, version and first author.
		if (sender instanceof Player) {
			Player p = (Player) sender;
			if (cmd.getName().equalsIgnoreCase("greenarrow")) {
				if (p.hasPermission("greenarrow.use")) {
					if (p.getWorld().getName().equals(Main.getInstance().getConfig().getString("world"))) {
						if (args.length == 0) {
							if (!Main.greenArrow.contains(p.getName())) {
								// This if has no braces; its else is the "already" branch further
								// down.
								if (!Main.superman.contains(p.getName())
										&& !Main.spiderman.contains(p.getName())
										&& !Main.flash.contains(p.getName()) && !Main.aquaman.contains(p.getName())
										&& !Main.hulk.contains(p.getName()))
									if (Main.greenArrow.size() < Main.getInstance().getConfig().getInt("greenArrowAmount")) {
										p.setGameMode(GameMode.SURVIVAL);
										p.setHealth(20.0D);
										p.setFoodLevel(20);
										for (PotionEffect pe : p.getActivePotionEffects())
											p.removePotionEffect(pe.getType());
										if (Main.getInstance().getConfig().getBoolean("greenArrowCostume")) {
											// Damage value 3 makes the skull a player head, so the
											// owner's skin shows.
											ItemStack head = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
											SkullMeta headMeta = (SkullMeta) head.getItemMeta();
											headMeta.setOwner("Im_Green_Arrow");
											headMeta.setDisplayName(" ");
											head.setItemMeta(headMeta);
											p.getInventory().setHelmet(head);
											ItemStack chestplate = new ItemStack(Material.LEATHER_CHESTPLATE);
											LeatherArmorMeta chestplateMeta = (LeatherArmorMeta) chestplate
													.getItemMeta();
											chestplateMeta.setColor(Color.GREEN);
											chestplate.setItemMeta(chestplateMeta);
											p.getInventory().setChestplate(chestplate);
											ItemStack leggings = new ItemStack(Material.LEATHER_LEGGINGS);
											LeatherArmorMeta leggingsMeta = (LeatherArmorMeta) leggings.getItemMeta();
											leggingsMeta.setColor(Color.GREEN);
											leggings.setItemMeta(leggingsMeta);
											p.getInventory().setLeggings(leggings);
											ItemStack boots = new ItemStack(Material.LEATHER_BOOTS);
											LeatherArmorMeta bootsMeta = (LeatherArmorMeta) boots.getItemMeta();
											bootsMeta.setColor(Color.GREEN);
											boots.setItemMeta(bootsMeta);
											p.getInventory().setBoots(boots);
										}
										// The bow is given whether or not the costume is enabled,
										// and it replaces whatever was in the first hotbar slot.
										ItemStack bow = new ItemStack(Material.BOW);
										ItemMeta bowMeta = bow.getItemMeta();
										bowMeta.setDisplayName("§2§lBogen");
										// The third argument true lets the level go past the
										// normal enchantment maximum.
										bowMeta.addEnchant(Enchantment.DURABILITY, 1000, true);
										bowMeta.addEnchant(Enchantment.ARROW_INFINITE, 1000, true);
										bow.setItemMeta(bowMeta);
										p.getInventory().setItem(0, bow);
										// Each name in Main.arrows becomes one arrow item with
										// that display name, placed in the first free slots; a
										// full inventory cannot take them all.
										for (String arrowName : Main.arrows) {
											ItemStack arrowItem = new ItemStack(Material.ARROW);
											ItemMeta arrowMeta = arrowItem.getItemMeta();
											arrowMeta.setDisplayName(arrowName);
											arrowItem.setItemMeta(arrowMeta);
											p.getInventory().addItem(arrowItem);
										}
										Main.greenArrow.add(p.getName());
										// Main.arrows must hold at least one name, or get(0)
										// throws before the join message is sent.
										Main.arrowType.put(p, Main.arrows.get(0));
										Main.getInstance().sendMessage(p, "greenArrow1");
									} else {
										Main.getInstance().sendMessage(p, "error");
									}
								else
									Main.getInstance().sendMessage(p, "already");
							} else {
								remGreenArrow(p);
							}
						} else if (args.length == 1) {
							// This if also has no braces, and only "info" is handled for a single
							// argument.
							if (args[0].equalsIgnoreCase("info"))
								if (p.hasPermission("greenarrow.info")) {
									Main.getInstance().sendMessage(p, "informations");
									String current = "";
									// Red when all slots are taken, green below the cap, and a red
									// dash if the count is above it; 1 of 3 reads a green 1 over a
									// red 3.
									if (Main.greenArrow.size() == Main.getInstance().getConfig().getInt("greenArrowAmount")) {
										current = "§c" + Main.greenArrow.size() + "§7/§c"
												+ Main.getInstance().getConfig().getInt("greenArrowAmount");
									} else if (Main.greenArrow.size() < Main.getInstance().getConfig()
											.getInt("greenArrowAmount")) {
										current = "§a" + Main.greenArrow.size() + "§7/§c"
												+ Main.getInstance().getConfig().getInt("greenArrowAmount");
									} else {
										current = "§c-";
									}
									Main.getInstance().sendMessage(p, "greenArrowInfo1");
									p.sendMessage("§7» §a" + current);
									if (Main.greenArrow.size() > 0) {
										Main.getInstance().sendMessage(p, "greenArrowInfo2");
										for (String s : Main.greenArrow)
											p.sendMessage("§7» §a" + s);
									}
								} else {
									Main.getInstance().sendMessage(p, "noPermissions");
								}
						} else {
							return false;
						}
					} else {
						// Being outside the configured world gets the same noPermissions message
						// as lacking the permission.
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
		// True is also returned after refusal or error messages, so Bukkit adds no usage text.
		return true;
	}

	/**
	 * Does nothing unless the player holds Green Arrow. Clears the whole inventory, not only the
	 * bow and arrows, plus armor and potion effects; speeds go back to the defaults, 0.1 to fly and
	 * 0.2 to walk.
	 */
	public static void remGreenArrow(Player p) {
		if (Main.greenArrow.contains(p.getName())) {
			p.setAllowFlight(false);
			p.setFlySpeed(0.1F);
			p.setWalkSpeed(0.2F);
			p.getInventory().setArmorContents(null);
			// After the armor, the whole inventory is cleared, including any items that were not
			// part of the role.
			p.getInventory().clear();
			p.updateInventory();
			for (PotionEffect pe : p.getActivePotionEffects())
				p.removePotionEffect(pe.getType());
			// Only the name is removed here; the player's entry in arrowType is left as it is.
			Main.greenArrow.remove(p.getName());
			Main.getInstance().sendMessage(p, "greenArrow2");
		}
	}
}
