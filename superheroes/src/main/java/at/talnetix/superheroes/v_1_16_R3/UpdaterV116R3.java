/*
 * Runs a task on every server tick that keeps the shared static collections in Main in step with
 * the configured world, and provides a helper that swaps a flying projectile for a floating armor
 * stand. Each tick it first turns the world's hour into a value in Main.force. It then goes
 * through the superman player names to re-apply kryptonit near emeralds, carry held entities in
 * front of each player and move heat-vision entities along the player's gaze. While a superman or
 * flash is listed and frozenEntitys is non-empty, it pins the world clock, snaps recorded entities
 * back in place and shows run traces only to heroes. Hulk and aquaman carries and a kryptonit scan
 * around the doomsday entity come last.
 */
package at.talnetix.superheroes.v_1_16_R3;

import at.talnetix.superheroes.Cuboid;
import at.talnetix.superheroes.Main;

import java.util.List;

import net.minecraft.server.v1_16_R3.Particles;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.inventory.ItemStack;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class UpdaterV116R3 {
    /**
     * Schedules the tick task through runTaskTimer(plugin, 1, 1), so it first runs one tick after
     * the call and then on every tick. Calling it again schedules a second task that does the same
     * work.
     */
    public static void start() {
        new BukkitRunnable() {
            @Override
            public void run() {
                // Day time in ticks (0 to 23999) divided by 1000 gives an hour bucket from 0 to
                // 23. For example, 6500 gives 6 and force 16.0, 13500 gives 13 and force 5.0, and
                // 20000 falls to the default of 1.0.
                int time = (int) Bukkit.getWorld(Main.getInstance().getConfig().getString("world")).getTime() / 1000;
                // Force climbs by 1 from 10 at hour 0 to a peak of 16 at hour 6, falls back to 10
                // at hour 12, drops to 5 and 4, and is 1 for hours 15 to 23.
                switch (time) {
                    case 0:
                        Main.force = 10.0;
                        break;
                    case 1:
                        Main.force = 11.0;
                        break;
                    case 2:
                        Main.force = 12.0;
                        break;
                    case 3:
                        Main.force = 13.0;
                        break;
                    case 4:
                        Main.force = 14.0;
                        break;
                    case 5:
                        Main.force = 15.0;
                        break;
                    case 6:
                        Main.force = 16.0;
                        break;
                    case 7:
                        Main.force = 15.0;
                        break;
                    case 8:
                        Main.force = 14.0;
                        break;
                    case 9:
                        Main.force = 13.0;
                        break;
                    case 10:
                        Main.force = 12.0;
                        break;
                    case 11:
                        Main.force = 11.0;
                        break;
                    case 12:
                        Main.force = 10.0;
                        break;
                    case 13:
                        Main.force = 5.0;
                        break;
                    case 14:
                        Main.force = 4.0;
                        break;
                    default:
                        Main.force = 1.0;
                        break;
                }
                if (Main.superman.size() > 0) {
                        for (String name : Main.superman) {
                            // Names of players who are offline resolve to null and are skipped for
                            // this tick.
                            final Player p = Bukkit.getPlayer(name);
                             if (p != null) {
                                 // Kryptonit is lifted and flight restored at the start of each
                                 // tick. The scan below applies it again if emeralds are still
                                 // near, so the status lasts only while the cause stays in range.
                                 if(Main.kryptonit.contains(p)){
                                     Main.kryptonit.remove(p);
                                    p.setAllowFlight(true);
                                 }
                                // The two corners span 5 blocks on each axis around the player, so
                                // the box is about 11 by 11 by 11 blocks.
                                final Location pos1 = new Location(p.getWorld(), p.getLocation().getX() - 5, p.getLocation().getY() - 5, p.getLocation().getZ() - 5);
                                final Location pos2 = new Location(p.getWorld(), p.getLocation().getX() + 5, p.getLocation().getY() + 5, p.getLocation().getZ() + 5);
                                final List<Block> blocks = new Cuboid(pos1, pos2).getBlocks();
                                for (final Block b : blocks) {
                                    if (b.getType() == Material.EMERALD_BLOCK || b.getType() == Material.EMERALD_ORE) {
                                        Main.getInstance().kryptonit(p);
                                    }
                                    // This hand check sits inside the block loop, so it runs again
                                    // for every block in the box and can call kryptonit many times
                                    // in one tick.
                                    for (final Player players : Bukkit.getOnlinePlayers()) {
                                        if (Main.getInstance().isInLoc(players, pos1, pos2) && (players.getItemInHand().getType().equals(Material.EMERALD) || players.getItemInHand().getType().equals(Material.EMERALD_BLOCK) || players.getItemInHand().getType().equals(Material.EMERALD_ORE))) {
                                            Main.getInstance().kryptonit(p);
                                        }
                                    }
                                }
                                // Vector.toString prints "x,y,z", so splitting on commas gives the
                                // unit look direction. For a player looking straight east,
                                // (1,0,0), the held entity is placed 1 block ahead and 3 blocks
                                // above the player's feet.
                                if (Main.throwEntity.containsKey(p)) {
                                    String[] splitter = p.getLocation().getDirection().toString().split(",");
                                    double x = Double.valueOf(splitter[0]);
                                    double y = Double.valueOf(splitter[1]);
                                    double z = Double.valueOf(splitter[2]);
                                    Main.throwEntity.get(p).teleport(p.getLocation().add(x, y + 3, z));
                                }
                            // Entities held during a freeze follow the same way. The freeze loop
                            // below exempts them from being snapped back.
                            if (Main.throwEntityinFreeze.containsKey(p)) {
                                String[] splitter = p.getLocation().getDirection().toString().split(",");
                                double x = Double.valueOf(splitter[0]);
                                double y = Double.valueOf(splitter[1]);
                                double z = Double.valueOf(splitter[2]);
                                Main.throwEntityinFreeze.get(p).teleport(p.getLocation().add(x, y + 3, z));
                            }
                            // The NPC is moved with a per-viewer teleport, and only viewers in the
                            // superman or flash lists get the update. Other players are skipped.
                            if (Main.throwNPC.containsKey(p)) {

                                String[] splitter = p.getLocation().getDirection().toString().split(",");
                                double x = Double.valueOf(splitter[0]);
                                double y = Double.valueOf(splitter[1]);
                                double z = Double.valueOf(splitter[2]);
                                for (final Player players : Bukkit.getOnlinePlayers()) {
                                    if(!Main.superman.contains(players.getName()) && !Main.flash.contains(players.getName())){
                                        continue;
                                    }
                                    Main.throwNPC.get(p).teleport(players, p.getLocation().add(x, y + 3, z));
                                }

                            }
                                // Each entity in the list becomes one point of a beam. Their
                                // positions are recomputed from the current gaze on every tick, so
                                // the beam turns with the player's head.
                                if (Main.heatvision.containsKey(p)) {
                                    for (int i = 0; i < Main.heatvision.get(p).size(); i++) {
                                        // Entity i sits n = i+1 blocks along the gaze, so with ten
                                        // entities the beam reaches from 1 to 10 blocks out.
                                        int n = i + 1;
                                        String[] dir = p.getLocation().getDirection().toString().split(",");
                                        double x = Double.valueOf(dir[0]) * n;
                                        double y = Double.valueOf(dir[1]) * n;
                                        double z = Double.valueOf(dir[2]) * n;
                                        Vector v = new Vector(x, y, z);
                                        Main.heatvision.get(p).get(i).teleport(p.getLocation().add(v));
                                        // Only entities with index 6 or more, at least 7 blocks
                                        // out, react to a solid block. This keeps the beam from
                                        // igniting or blowing up blocks right next to the player.
                                        if (!p.getLocation().add(v).getBlock().getType().equals(Material.AIR) && i > 5) {
                                            // An explosion needs both the name in ultraHeatvision
                                            // and a stored power level. Otherwise the block hit is
                                            // set to fire.
                                            if (Main.ultraHeatvision.contains(p.getName()) && Main.ultraHeatvisionLevel.containsKey(p)) {
                                                p.getWorld().createExplosion(p.getLocation().add(v), Main.ultraHeatvisionLevel.get(p));
                                            } else {
                                                p.getLocation().add(v).getBlock().setType(Material.FIRE);
                                                if (Bukkit.getVersion().contains("1.8")) {
                                                    p.getWorld().playSound(p.getLocation().add(v), Sound.FIRE, 1.0f, 1.0f);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The freeze works only while a superman or flash is listed and at least one
                    // entity is already recorded. An empty frozenEntitys map leaves the world
                    // running normally.
                    if ((Main.flash.size() > 0 || Main.superman.size() > 0) && Main.frozenEntitys.size() > 0) {
                        // Setting both the day time and the full time to Main.frozenTime on every
                        // tick holds the clock still for the whole freeze.
                        Bukkit.getWorld(Main.getInstance().getConfig().getString("world")).setTime(Main.frozenTime);
                        Bukkit.getWorld(Main.getInstance().getConfig().getString("world")).setFullTime(Main.frozenTime);
                        for (Entity en : Bukkit.getWorld(Main.getInstance().getConfig().getString("world")).getEntities()) {
                            // Armor stands are never recorded, which also covers the stands that
                            // freezeProjectilev116R3 creates, so they are not teleported back.
                            if (en.getType() != EntityType.ARMOR_STAND) {
                                // Arrows, snowballs and eggs are replaced by armor stands right
                                // away and skip the position recording.
                                if (en.getType() == EntityType.ARROW || en.getType() == EntityType.SNOWBALL || en.getType() == EntityType.EGG) {
                                    freezeProjectilev116R3(en, null);
                                    continue;
                                } else if (!Main.frozenEntitys.containsKey(en)) {
                                    if (en instanceof Player) {
                                        final Player p = (Player) en;
                                        if (!Main.superman.contains(p.getName()) && !Main.flash.contains(p.getName())) {
                                            Main.frozenEntitys.put(en, en.getLocation());
                                        }
                                    } else {
                                        Main.frozenEntitys.put(en, en.getLocation());
                                    }
                                }
                            }
                        }
                        // Every recorded entity is put back on its stored spot each tick. Entities
                        // being carried during the freeze and the doomsday entity are exempt, so
                        // they can still move.
                        for (Entity en : Main.frozenEntitys.keySet()) {
                            if (!Main.throwEntityinFreeze.containsValue(en) && !en.equals(Main.doomsday)) {
                                en.teleport(Main.frozenEntitys.get(en));
                            }
                        }
                        // Each stored trace point becomes one particle: WITCH for a superman, LAVA
                        // for everyone else.
                        for (Entity entity : Main.runTrace.keySet()) {
                            for (Location loc : Main.runTrace.get(entity)) {
                                ParticleV116R3 particle;
                                if(Main.superman.contains(entity.getName())){
                                    particle = new ParticleV116R3(Particles.WITCH,loc,true,0f,0f,0f,1f,1);
                                }else if (Main.flash.contains(entity.getName())) {
                                    particle = new ParticleV116R3(Particles.LAVA,loc,true,0f,0f,0f,1f,1);
                                }else{
                                    particle = new ParticleV116R3(Particles.LAVA,loc,true,0f,0f,0f,1f,1);
                                }
                                // The packet goes only to players in the superman or flash lists,
                                // so other players cannot see the trails.
                                for (Player pl : Bukkit.getOnlinePlayers()) {
                                    if(!Main.superman.contains(pl.getName()) && !Main.flash.contains(pl.getName())){
                                        continue;
                                    }
                                    particle.sendPlayer(pl);
                                }
                            }
                        }

                    }
                // Hulk players carry their thrown entity in the same way as superman: one gaze
                // step ahead and 3 blocks up, updated every tick.
                if (Main.hulk.size() > 0) {
                    for (final String name : Main.hulk) {
                        final Player p = Bukkit.getPlayer(name);
                        if (p != null) {
                            if (Main.throwEntity.containsKey(p)) {
                                final String[] splitter = p.getLocation().getDirection().toString().split(",");
                                final double x = Double.valueOf(splitter[0]);
                                final double y = Double.valueOf(splitter[1]);
                                final double z = Double.valueOf(splitter[2]);
                                Main.throwEntity.get(p).teleport(p.getLocation().add(x, y + 3.0, z));
                            }
                        }
                    }
                }
                // Aquaman carries use the same offset as the hulk branch.
                if (Main.aquaman.size() > 0) {
                    for (final String name : Main.aquaman) {
                        final Player p = Bukkit.getPlayer(name);
                        if (p != null) {
                            if (Main.throwEntity.containsKey(p)) {
                                String[] splitter = p.getLocation().getDirection().toString().split(",");
                                double x = Double.valueOf(splitter[0]);
                                double y = Double.valueOf(splitter[1]);
                                double z = Double.valueOf(splitter[2]);
                                Main.throwEntity.get(p).teleport(p.getLocation().add(x, y + 3.0, z));
                            }
                        }
                    }
                }
                // The doomsday entity gets the same ±5-block emerald scan as superman players, but
                // only while it is non-null and still alive.
                if (Main.doomsday != null) {
                    if (!Main.doomsday.isDead()) {
                        // Its kryptonit mark is cleared before each scan, so it comes back only if
                        // emeralds are still in range.
                        if(Main.kryptonit.contains(Main.doomsday)){
                            Main.kryptonit.remove(Main.doomsday);
                        }
                        final Location pos1 = new Location(Main.doomsday.getWorld(), Main.doomsday.getLocation().getX() - 5, Main.doomsday.getLocation().getY() - 5, Main.doomsday.getLocation().getZ() - 5);
                        final Location pos2 = new Location(Main.doomsday.getWorld(), Main.doomsday.getLocation().getX() + 5, Main.doomsday.getLocation().getY() + 5, Main.doomsday.getLocation().getZ() + 5);
                        final List<Block> blocks = new Cuboid(pos1, pos2).getBlocks();
                        for (final Block b : blocks) {
                            if (b.getType() == Material.EMERALD_BLOCK || b.getType() == Material.EMERALD_ORE) {
                                Main.getInstance().kryptonit(Main.doomsday);
                            }
                            for (final Player players : Bukkit.getOnlinePlayers()) {
                                if (Main.getInstance().isInLoc(players, pos1, pos2) && (players.getItemInHand().getType().equals(Material.EMERALD) || players.getItemInHand().getType().equals(Material.EMERALD_BLOCK) || players.getItemInHand().getType().equals(Material.EMERALD_ORE))) {
                                    Main.getInstance().kryptonit(Main.doomsday);
                                }
                            }
                        }
                    }
                }
            }
        }.runTaskTimer(Main.getInstance(),1,1);
    }
    /**
     * Replaces a projectile with a gravity-free, invisible armor stand holding the matching item,
     * records the stand in Main.projectilesLater, and removes the original entity. The tick task
     * passes a null source.
     */
    public static void freezeProjectilev116R3(final Entity en, final ProjectileSource projectileSource) {
        ItemStack i;
        if (en instanceof Snowball) {
            i = new ItemStack(Material.SNOW_BALL);
        } else if (en instanceof Arrow) {
            i = new ItemStack(Material.ARROW);
        } else if (en instanceof Egg) {
            i = new ItemStack(Material.EGG);
        } else {
            // Any other entity type gets an empty hand.
            i = new ItemStack(Material.AIR);
        }
        // The stand is placed one unit back along the projectile's facing and one block lower. For
        // a projectile at (10,65,10) facing (0,0,1), the stand goes to (10,64,9).
        Location loc = en.getLocation().subtract(en.getLocation().getDirection()).subtract(0.0, 1.0, 0.0);
        // When the shooter is an entity, the stand takes on its yaw and pitch. With a null source
        // the location keeps the projectile's own facing.
        if (projectileSource != null &&  projectileSource instanceof Entity) {
            final Entity shooter = (Entity) projectileSource;
            loc.setYaw(shooter.getLocation().getYaw());
            loc.setPitch(shooter.getLocation().getPitch());
        }
        final ArmorStand a = (ArmorStand) en.getWorld().spawnEntity(loc, EntityType.ARMOR_STAND);
        a.setGravity(false);
        a.setVisible(false);
        a.setBasePlate(false);
        a.setItemInHand(i);
        // The stand is recorded before the projectile is removed, so Main.projectilesLater holds a
        // reference to every stand this method creates.
        Main.projectilesLater.add(a);
        en.remove();

    }
}
