/*
 * Handles the superman command for players in the configured world. With no arguments it toggles
 * the superman role on or off, and with one argument it shows role info or fires an ability: a
 * heat-vision beam of armor stands, a snowball, client-side x-ray, and an ultra heat-vision toggle
 * and level. All role and ability state lives in static collections on Main: name lists for each
 * hero role, and maps keyed by Player for heat vision, x-ray and ultra level. remSuperman is the
 * shared teardown that undoes flight, speed, armor, effects, heat-vision stands and x-ray block
 * changes before dropping the name. Abilities are accepted only from players listed in
 * Main.superman and not in Main.kryptonit.
 */
package at.talnetix.superheroes.v1_8_R3;

import at.talnetix.superheroes.Main;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;

/**
 * Holds no fields of its own; everything it reads or writes is static state on Main, so changes
 * here are seen by every other hero class using those collections.
 */
public class SupermanV18R3
implements CommandExecutor
{
  /**
   * Always returns true, so Bukkit never prints a usage line. Calls with more than one argument
   * fall through and do nothing.
   */
  public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
  {
    if (sender instanceof Player)
    {
      Player p = (Player)sender;
      if (cmd.getName().equalsIgnoreCase("superman")) {
        // Both checks share one failure path, so a permitted player standing in another world also
        // gets "noPermissions".
        if (p.hasPermission("superman.use") && 
          p.getWorld().getName().equals(Main.getInstance().getConfig().getString("world")))
        {
          if (args.length == 0)
          {
            if (!Main.superman.contains(p.getName()))
            {
              // A player may hold only one hero role at a time; holding any of these five sends
              // "already" instead.
              if (!Main.spiderman.contains(p.getName()) && !Main.flash.contains(p.getName()) && !Main.greenArrow.contains(p.getName()) && !Main.aquaman.contains(p.getName()) && !Main.hulk.contains(p.getName()))
              {
                // The cap is checked before the name is added: with supermanAmount 3 and two
                // supermen, a third joins, and a fourth gets "error". The "error" message below is
                // reached only when the cap is full, because the success path returns early.
                if (Main.superman.size() < Main.getInstance().getConfig().getInt("supermanAmount"))
                {
                  // Resets mode, health, hunger and all potion effects so the role starts from a
                  // known state.
                  p.setGameMode(GameMode.SURVIVAL);
                  p.setAllowFlight(true);
                  p.setHealth(20.0D);
                  p.setFoodLevel(20);
                  for (PotionEffect pe : p.getActivePotionEffects()) {
                    p.removePotionEffect(pe.getType());
                  }
                  // Makes Flash and superman players visible to the new superman; remSuperman
                  // hides them again from a leaving player while frozenEntitys is not empty.
                  for (String flashPlayers : Main.flash) {
                    if (Bukkit.getPlayer(flashPlayers) != null) {
                      p.showPlayer(Bukkit.getPlayer(flashPlayers));
                    }
                  }
                  for (String supermanPlayers : Main.superman) {
                    if (Bukkit.getPlayer(supermanPlayers) != null) {
                      p.showPlayer(Bukkit.getPlayer(supermanPlayers));
                    }
                  }
                  if (Main.frozenEntitys.containsKey(p)) {
                    Main.frozenEntitys.remove(p);
                  }
                  // The costume overwrites whatever armor the player wears; remSuperman later
                  // clears all armor slots whether or not the costume was given.
                  if (Main.getInstance().getConfig().getBoolean("supermanCostume"))
                  {
                    ItemStack head = new ItemStack(Material.SKULL_ITEM, 1, (short)3);
                    SkullMeta headMeta = (SkullMeta)head.getItemMeta();
                    headMeta.setOwner("SupermanKalEl");
                    headMeta.setDisplayName(" ");
                    head.setItemMeta(headMeta);
                    p.getInventory().setHelmet(head);
                    
                    ItemStack chestplate = new ItemStack(Material.LEATHER_CHESTPLATE);
                    LeatherArmorMeta chestplateMeta = (LeatherArmorMeta)chestplate.getItemMeta();
                    chestplateMeta.setColor(Color.BLUE);
                    chestplate.setItemMeta(chestplateMeta);
                    p.getInventory().setChestplate(chestplate);
                    
                    ItemStack leggings = new ItemStack(Material.LEATHER_LEGGINGS);
                    LeatherArmorMeta leggingsMeta = (LeatherArmorMeta)leggings.getItemMeta();
                    leggingsMeta.setColor(Color.BLUE);
                    leggings.setItemMeta(leggingsMeta);
                    p.getInventory().setLeggings(leggings);
                    
                    ItemStack boots = new ItemStack(Material.LEATHER_BOOTS);
                    LeatherArmorMeta bootsMeta = (LeatherArmorMeta)boots.getItemMeta();
                    bootsMeta.setColor(Color.BLUE);
                    boots.setItemMeta(bootsMeta);
                    p.getInventory().setBoots(boots);
                  }
                  Main.superman.add(p.getName());
                  Main.getInstance().sendMessage(p, "superman1");
                  return true;
                }
                Main.getInstance().sendMessage(p, "error");
              }
              else
              {
                Main.getInstance().sendMessage(p, "already");
              }
            }
            else {
              // Running the bare command again while already superman toggles the role off.
              remSuperman(p);
            }
          }
          else if (args.length == 1)
          {
            if (args[0].equalsIgnoreCase("info"))
            {
              if (p.hasPermission("superman.info"))
              {
                Main.getInstance().sendMessage(p, "informations");
                
                String current = "";
                // The count is coloured by how it compares with the cap: 2 of 3 gives "§a2§7/§c3",
                // 3 of 3 shows the count in red, and more than the cap shows only "§c-".
                if (Main.superman.size() == Main.getInstance().getConfig().getInt("supermanAmount")) {
                  current = "§c" + Main.superman.size() + "§7/§c" + Main.getInstance().getConfig().getInt("supermanAmount");
                } else if (Main.superman.size() < Main.getInstance().getConfig().getInt("supermanAmount")) {
                  current = "§a" + Main.superman.size() + "§7/§c" + Main.getInstance().getConfig().getInt("supermanAmount");
                } else {
                  current = "§c-";
                }
                Main.getInstance().sendMessage(p, "supermanInfo1");
                p.sendMessage("§7» §a" + current);
                if (Main.superman.size() > 0)
                {
                  Main.getInstance().sendMessage(p, "supermanInfo2");
                  for (String s : Main.superman) {
                    p.sendMessage("§7» §a" + s);
                  }
                }
                Main.getInstance().sendMessage(p, "supermanInfo3");
                p.sendMessage("§7» §a" + Main.force);
              }
              else
              {
                Main.getInstance().sendMessage(p, "noPermissions");
              }
            }
            else if (Main.superman.contains(p.getName()) && !Main.kryptonit.contains(p))
            {
              if (args[0].equalsIgnoreCase("heat"))
              {
                // Presence in the heatvision map is the on/off switch.
                if (!Main.heatvision.containsKey(p))
                {
                  // Line of invisible armor stands with red clay heads along the view direction
                  ArrayList<ArmorStand> armorstands = new ArrayList<>();
                  // Runs from 1 to heatvisionLength minus 1, so a length of 5 gives four stands, 1
                  // to 4 blocks ahead. A length of 1 or less stores an empty list, which still
                  // counts as "on", so the next call toggles off.
                  for (int i = 1; i < Main.getInstance().getConfig().getInt("heatvisionLength"); i++)
                  {
                    // Reads the unit look direction back from its text form, which must be three
                    // comma-separated numbers, and scales each part by i to step along the line.
                    String[] dir = p.getLocation().getDirection().toString().split(",");
                    double x = Double.valueOf(dir[0]) * i;
                    double y = Double.valueOf(dir[1]) * i;
                    double z = Double.valueOf(dir[2]) * i;
                    Vector v = new Vector(x, y, z);
                    // Each stand stays where it spawned, at the player's feet position plus the
                    // offset; nothing here moves the beam when the player turns or walks.
                    ArmorStand a = (ArmorStand)p.getWorld().spawnEntity(p.getLocation().add(v), EntityType.ARMOR_STAND);
                    a.setHelmet(new ItemStack(Material.STAINED_CLAY, 1, (short)14));
                    // The name prefix "heatvision.<player>." is how the toggle-off branch finds
                    // this player's stands again, so the format must stay in step with the
                    // startsWith check below.
                    a.setCustomName("heatvision." + p.getName() + "." + i);
                    a.setGravity(false);
                    a.setBasePlate(false);
                    a.setMarker(true);
                    a.setVisible(false);
                    armorstands.add(a);
                  }
                  Main.heatvision.put(p, armorstands);
                }
                else
                {
                  // Removal scans every entity in the configured world by name rather than using
                  // the stored list, so stands are found even if the list has gone out of step.
                  Main.heatvision.remove(p);
                  for (Entity e : Bukkit.getWorld(Main.getInstance().getConfig().getString("world")).getEntities()) {
                    if (e.getType() == EntityType.ARMOR_STAND && e.getCustomName() != null && e.getCustomName().startsWith("heatvision." + p.getName() + ".")) {
                      e.remove();
                    }
                  }
                }
              }
              else
              {
                if (args[0].equalsIgnoreCase("ice")) {
                  // Only launches a plain snowball; no state is toggled and no message is sent.
                  p.launchProjectile(Snowball.class);
                } else
                {
                  if (args[0].equalsIgnoreCase("xray"))
                  {
                    if (!Main.xrayVision.containsKey(p))
                    {
                      // Client-side only: blocks around the player are shown as air and remembered for restoring
                      Main.xrayVision.put(p, new ArrayList<>());
                      // Covers offsets from -strength to strength-1 on each axis, so a strength of
                      // 3 hides a 6×6×6 cube of 216 blocks around the player's block, one block
                      // further on the negative sides. The area stays fixed where the player stood
                      // when it was toggled.
                      for (int x = -Main.getInstance().getConfig().getInt("xrayVisionStrength"); x < Main.getInstance().getConfig().getInt("xrayVisionStrength"); x++) {
                        for (int y = -Main.getInstance().getConfig().getInt("xrayVisionStrength"); y < Main.getInstance().getConfig().getInt("xrayVisionStrength"); y++) {
                          for (int z = -Main.getInstance().getConfig().getInt("xrayVisionStrength"); z < Main.getInstance().getConfig().getInt("xrayVisionStrength"); z++)
                          {
                            Location loc = new Location(p.getWorld(), p.getLocation().getBlockX() + x, p.getLocation().getBlockY() + y, p.getLocation().getBlockZ() + z);
                            // Live Block references are stored, not snapshots, so restoring sends
                            // each block's type and data as they are at restore time.
                            Main.xrayVision.get(p).add(loc.getBlock());
                            // Only this player's client is told the block is air; the world itself
                            // is unchanged.
                            p.sendBlockChange(loc, Material.AIR, (byte)1);
                          }
                        }
                      }
                    }
                    else
                    {
                      for (Block b : Main.xrayVision.get(p)) {
                        p.sendBlockChange(b.getLocation(), b.getType(), b.getData());
                      }
                      Main.xrayVision.remove(p);
                    }
                  }
                  else if (args[0].equalsIgnoreCase("chvm"))
                  {
                    // The level is seeded to 1 only the first time and survives later off/on
                    // toggles.
                    if (!Main.ultraHeatvision.contains(p.getName()))
                    {
                      if (!Main.ultraHeatvisionLevel.containsKey(p)) {
                        Main.ultraHeatvisionLevel.put(p, 1);
                      }
                      Main.ultraHeatvision.add(p.getName());
                      Main.getInstance().sendMessage(p, "ultraHeatvisionActivated");
                    }
                    else
                    {
                      Main.ultraHeatvision.remove(p.getName());
                      Main.getInstance().sendMessage(p, "ultraHeatvisionDeactivated");
                    }
                  }
                  else if (args[0].equalsIgnoreCase("chvl"))
                  {
                    // Cycles the level from 1 up to heatvisionMax and back: with a max of 3 it
                    // goes 1, 2, 3, 1. If the player never ran chvm there is no entry, so nothing
                    // changes and no message is sent. A max below 1 always resets the level to 1.
                    int min = 1;
                    int max = Main.getInstance().getConfig().getInt("heatvisionMax");
                    if (Main.ultraHeatvisionLevel.containsKey(p))
                    {
                      int level = Main.ultraHeatvisionLevel.get(p);
                      if (level < max) {
                        level++;
                      } else {
                        level = min;
                      }
                      // Removing before putting gives the same result as a single put.
                      Main.ultraHeatvisionLevel.remove(p);
                      Main.ultraHeatvisionLevel.put(p, level);
                      Main.getInstance().sendMessage(p, "ultraHeatvisionLevel");
                    }
                  }
                  else if (args[0].equalsIgnoreCase("superspeed")) {
                    // The call passes no player, so this branch does not depend on who sent the
                    // command.
                    FlashV18R3.superSpeed();
                  }
                }
              }
            }
          }
        }
        else {
          // Reached for a missing superman.use permission or a wrong world alike.
          Main.getInstance().sendMessage(p, "noPermissions");
        }
      }
    }
    else
    {
      // Non-player senders get only the plugin name, version and first listed author; this expects
      // the plugin description to name at least one author.
      sender.sendMessage(
        Main.prefix + "§a" + Main.getInstance().getDescription().getName() + " v." + Main.getInstance().getDescription().getVersion() + " by " + Main.getInstance().getDescription().getAuthors().get(0));
    }
    return true;
  }
  
  /**
   * Does nothing unless the player's name is in Main.superman, so it can be called for any player.
   * The name is removed last, after every ability has been torn down.
   */
  public static void remSuperman(Player p)
  {
    if (Main.superman.contains(p.getName()))
    {
      p.setAllowFlight(false);
      // Restores the vanilla fly and walk speeds, whatever they were changed to while the player
      // was superman.
      p.setFlySpeed(0.1F);
      p.setWalkSpeed(0.2F);
      // Clears all four armor slots, and updateInventory pushes the change to the client.
      p.getInventory().setArmorContents(null);
      p.updateInventory();
      for (PotionEffect pe : p.getActivePotionEffects()) {
        p.removePotionEffect(pe.getType());
      }
      // Flash and superman players are hidden again only while frozenEntitys has at least one
      // entry; the former superman is then an ordinary player whom everyone sees again.
      if (Main.frozenEntitys.size() > 0)
      {
        for (Player players : Bukkit.getOnlinePlayers()) {
          players.showPlayer(p);
        }
        for (String flashPlayers : Main.flash) {
          if (Bukkit.getPlayer(flashPlayers) != null) {
            p.hidePlayer(Bukkit.getPlayer(flashPlayers));
          }
        }
        for (String supermanPlayers : Main.superman) {
          if (Bukkit.getPlayer(supermanPlayers) != null) {
            p.hidePlayer(Bukkit.getPlayer(supermanPlayers));
          }
        }
      }
      // Same name-prefix cleanup as the heat-vision toggle-off, so an active beam does not outlive
      // the role.
      if (Main.heatvision.containsKey(p))
      {
        Main.heatvision.remove(p);
        for (Entity e : Bukkit.getWorld(Main.getInstance().getConfig().getString("world")).getEntities()) {
          // Only this player's stands, by the same "heatvision.<player>." prefix as the toggle-off.
          if (e.getType() == EntityType.ARMOR_STAND && e.getCustomName() != null && e.getCustomName().startsWith("heatvision." + p.getName() + ".")) {
            e.remove();
          }
        }
      }
      // Sends the stored blocks' current server state back to the client, then drops the entry so
      // a new x-ray starts fresh.
      if (Main.xrayVision.containsKey(p))
      {
        for (Block b : Main.xrayVision.get(p)) {
          p.sendBlockChange(b.getLocation(), b.getType(), b.getData());
        }
        Main.xrayVision.remove(p);
      }
      Main.superman.remove(p.getName());
      Main.getInstance().sendMessage(p, "superman2");
    }
  }
}
