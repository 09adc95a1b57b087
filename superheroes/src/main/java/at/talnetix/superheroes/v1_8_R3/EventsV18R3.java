/*
 * Turns Bukkit events into superhero abilities for players whose names are in the per-hero sets on
 * Main (superman, spiderman, flash, aquaman, hulk, greenArrow), using the v1_8_R3 server classes
 * for packets. Each handler first checks which set the player is in. It then cancels the event,
 * changes velocity, flight, speed or potion effects, or edits the static maps on Main. A non-empty
 * Main.frozenEntitys puts several handlers into a freeze mode: pushes and throws are queued in
 * Main.throwLater, and Superman and Flash are shown a different view than other players. Hotbar
 * scrolling sets per-player strength values that the damage and entity-click handlers read later,
 * and move events arm the double-jump leap that the flight-toggle handler carries out.
 */
package at.talnetix.superheroes.v1_8_R3;

import at.talnetix.superheroes.Cuboid;
import at.talnetix.superheroes.Main;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.v1_8_R3.PacketPlayOutEntityDestroy;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * Keeps no fields of its own; all state lives in static collections on Main. The hero sets are
 * keyed by player name, while maps such as kryptonit, xrayVision, throwEntity and the strength
 * maps are keyed by the Player object.
 */
public class EventsV18R3 implements Listener {

    /**
     * Plugin info can be sent in up to two calls that differ only in their flags. The first needs
     * both the updateInfoOnJoin config flag and the superheroes.info permission; the second needs
     * only the permission.
     */
    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        if(Main.getInstance().getConfig().getBoolean("updateInfoOnJoin")) {
            if(e.getPlayer().hasPermission("superheroes.info")) {
                Main.getInstance().sendPluginInfo(e.getPlayer(), false, true, false);
            }
        }
        if(e.getPlayer().hasPermission("superheroes.info")) {
            Main.getInstance().sendPluginInfo(e.getPlayer(), false, false, true);
        }
        // While anything is frozen, a joining player who is neither Superman nor Flash is kept
        // from seeing those heroes, so every online Flash and Superman player is hidden from them.
        // Bukkit.getPlayer returns null for names that are not online, and the null checks skip
        // those names.
        if(Main.frozenEntitys.size() > 0 && !Main.superman.contains(p.getName()) && !Main.flash.contains(p.getName())) {
            for(String flashPlayers : Main.flash) {
                if(Bukkit.getPlayer(flashPlayers) != null) {
                    p.hidePlayer(Bukkit.getPlayer(flashPlayers));
                }
            }
            for(String supermanPlayers : Main.superman) {
                if(Bukkit.getPlayer(supermanPlayers) != null) {
                    p.hidePlayer(Bukkit.getPlayer(supermanPlayers));
                }
            }
            return;
        }
    }
    /**
     * Calls every rem method whatever hero the player was, so the hero sets hold no entry for a
     * player who has left.
     */
    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        Player p = e.getPlayer();
        SupermanV18R3.remSuperman(p);
        SpidermanV18R3.remSpiderman(p);
        FlashV18R3.remFlash(p);
        GreenArrowV18R3.remGreenArrow(p);
        AquamanV18R3.remAquaman(p);
        HulkV18R3.remHulk(p);
        // xrayVision is keyed by the Player object, so a rejoining player gets a new key and must
        // not inherit the old entry.
        if(Main.xrayVision.containsKey(p)) {
            Main.xrayVision.remove(p);
        }
    }
    /**
     * Runs three stages in order: Superman's weaknesses when he is the victim, then releasing any
     * grab on the hit entity, then the attacker's hero knockback. All three can apply to one hit.
     */
    @EventHandler
    public void onEntityDamageByEntity(EntityDamageByEntityEvent e) {
        if(e.getEntity() instanceof Player) {
            final Player p = (Player) e.getEntity();
            if(Main.superman.contains(p.getName())) {
                if(e.getDamager() instanceof Player) {
                    Player d = (Player) e.getDamager();
                    // A player holding any of the three emerald materials who hits Superman knocks
                    // him back twice the attacker's facing direction with 0.7 upward. The hit also
                    // gives him Poison with amplifier 5 for 100 ticks, five seconds at the normal
                    // 20 ticks per second.
                    if(d.getItemInHand().getType() == Material.EMERALD || d.getItemInHand().getType() == Material.EMERALD_BLOCK || d.getItemInHand().getType() == Material.EMERALD_ORE) {
                        p.setVelocity(d.getLocation().getDirection().multiply(2).setY(0.7));
                        p.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 100, 5));
                    }
                } else if(Main.doomsday != null) {
                    if(e.getDamager().equals(Main.doomsday)) {
                        // Default knockback is 3 horizontally and 1 upward. A positive Main.force
                        // replaces both with the config base plus force; for example
                        // standardForceDirection 2.0 and force 4 give a dir of 6.0.
                        double dir = 3;
                        double y = 1;
                        if(Main.force > 0) {
                            dir = Main.getInstance().getConfig().getDouble("standardForceDirection") + Main.force;
                            y = Main.getInstance().getConfig().getDouble("standardForceY") + Main.force;
                        }
                        // Doomsday's knockback uses half of dir horizontally and a tenth of y
                        // vertically. The hit also costs Superman 1 health point, down to 0.
                        p.setVelocity(Main.doomsday.getLocation().getDirection().multiply(dir / 2).setY(y / 10));
                        p.setHealth(Math.max(0, p.getHealth() - 1));
                    }
                }
            }
        }
        // Iterates over a copy of the key set because the loop removes from throwEntity, and
        // removing from the live key set while iterating it would throw
        // ConcurrentModificationException. Every player holding the hit entity loses the grab.
        for(Player p : new ArrayList<>(Main.throwEntity.keySet())) {
            if(Main.throwEntity.get(p).equals(e.getEntity())) {
                Main.throwEntity.remove(p);
            }
        }
        if(e.getDamager() instanceof Player) {
            Player d = (Player) e.getDamager();
            if (Main.superman.contains(d.getName())) {
                // Uses the same default-or-config force formula as the Doomsday case above.
                double dir = 3;
                double y = 1;
                if(Main.force > 0) {
                    dir = Main.getInstance().getConfig().getDouble("standardForceDirection") + Main.force;
                    y = Main.getInstance().getConfig().getDouble("standardForceY") + Main.force;
                }
                // During a freeze the push is not applied at once. It is stored in throwLater at a
                // fifth of its size: with dir 3 and y 1 the stored vector has horizontal length
                // 0.6 and 0.2 upward. Only Superman and Flash players, whom this class treats as
                // outside the freeze, are pushed immediately at full strength.
                if(Main.frozenEntitys.size() > 0) {
                    if(e.getEntity() instanceof Player) {
                        Player enPl = (Player) e.getEntity();
                        if(!Main.superman.contains(enPl.getName()) && !Main.flash.contains(enPl.getName())) {
                            Main.throwLater.put(e.getEntity(), d.getLocation().getDirection().multiply(dir / 5).setY(y / 5));
                        } else {
                            e.getEntity().setVelocity(d.getLocation().getDirection().multiply(dir).setY(y));
                        }
                    } else {
                        Main.throwLater.put(e.getEntity(), d.getLocation().getDirection().multiply(dir / 5).setY(y / 5));
                    }
                } else {
                    // Outside a freeze the full force applies at once: 3 times the attacker's
                    // facing and 1 up with the defaults.
                    e.getEntity().setVelocity(d.getLocation().getDirection().multiply(dir).setY(y));
                }
            } else if (Main.hulk.contains(d.getName())) {
                // Strength comes from the hotbar slot chosen in onScroll and defaults to 1 when no
                // entry exists. With strength 4 the target flies 8 along the attacker's facing and
                // 6 upward.
                int strength = 1;
                if(Main.hulkStrength.containsKey(d)) {
                    strength = Main.hulkStrength.get(d);
                }
                e.getEntity().setVelocity(d.getLocation().getDirection().multiply(2 * strength).setY(1.5 * strength));
            } else if (Main.aquaman.contains(d.getName())) {
                // Aquaman uses the same formula with his own strength map. Slot 0 gives strength
                // 1, so the push is 2 horizontally and 1.5 upward.
                int strength = 1;
                if(Main.aquamanStrength.containsKey(d)) {
                    strength = Main.aquamanStrength.get(d);
                }
                e.getEntity().setVelocity(d.getLocation().getDirection().multiply(2 * strength).setY(1.5 * strength));
            }
        }
    }
    /**
     * Cancels damage according to hero. Superman ignores all damage unless he is in
     * Main.kryptonit. Spiderman, Flash and Hulk ignore falls, and Flash ignores every cause during
     * a freeze. Aquaman ignores all damage while standing in stationary water. Because this is an
     * else-if chain, a player in several hero sets gets only the first matching rule.
     */
    @EventHandler
    public void onEntityDamage(EntityDamageEvent e) {
        if(e.getEntity() instanceof Player) {
            Player p = (Player) e.getEntity();
            if(Main.superman.contains(p.getName())) {
                if(!Main.kryptonit.contains(p)) {
                    e.setCancelled(true);
                }
            } else if(Main.spiderman.contains(p.getName())) {
                if(e.getCause() == EntityDamageEvent.DamageCause.FALL) {
                    e.setCancelled(true);
                }
            } else if(Main.flash.contains(p.getName())) {
                if(e.getCause() == EntityDamageEvent.DamageCause.FALL) {
                    e.setCancelled(true);
                }
                if(Main.frozenEntitys.size() > 0) {
                    e.setCancelled(true);
                }
            } else if(Main.aquaman.contains(p.getName())) {
                if(p.getLocation().getBlock().getType() == Material.STATIONARY_WATER) {
                    e.setCancelled(true);
                }
            } else if(Main.hulk.contains(p.getName())) {
                if(e.getCause() == EntityDamageEvent.DamageCause.FALL) {
                    e.setCancelled(true);
                }
            }
        } else if(Main.doomsday != null) {
            // The single entity held in Main.doomsday is spared fall damage only; every other
            // cause still hurts it.
            if(e.getEntity().equals(Main.doomsday)) {
                if (e.getCause() == EntityDamageEvent.DamageCause.FALL) {
                    e.setCancelled(true);
                }
            }
        }
    }
    /**
     * Every projectile launched while anything is frozen is handed, together with its shooter, to
     * UpdaterV18R3.freezeProjectilev18R3.
     */
    @EventHandler
    public void onLaunch(ProjectileLaunchEvent e) {
        if(Main.frozenEntitys.size() > 0) {
            UpdaterV18R3.freezeProjectilev18R3(e.getEntity(), e.getEntity().getShooter());
        }
    }
    /**
     * A snowball impact acts as an ice blast. An arrow from a Green Arrow player acts according to
     * the type string stored for the shooter in Main.arrowType.
     */
    @EventHandler
    public void onHit(ProjectileHitEvent e) {
        if(e.getEntity() instanceof Snowball) {
            // The two corners lie 5 blocks below and 5 blocks above the impact point on each axis.
            // The same corners drive both the icing and the push below.
            Location pos1 = new Location(e.getEntity().getWorld(), e.getEntity().getLocation().getX() - 5, e.getEntity().getLocation().getY() - 5, e.getEntity().getLocation().getZ() - 5);
            Location pos2 =  new Location(e.getEntity().getWorld(), e.getEntity().getLocation().getX() + 5, e.getEntity().getLocation().getY() + 5, e.getEntity().getLocation().getZ() + 5);
            // Each hit gets its own list of blocks and one timer. The ±5 offsets make a box
            // 10 blocks wide on each axis around the snowball.
            final List<Block> iceblocks = new Cuboid(pos1, pos2).getBlocks();
            // Turns one block per tick into ice (about half of the non-air blocks)
            new BukkitRunnable() {
                @Override
                public void run() {
                    // Removing b and breaking straight away means the for-each never advances
                    // after a removal, which avoids ConcurrentModificationException. The timer
                    // cancels itself once the list is empty, so a list of n blocks keeps the task
                    // alive for n ticks plus one.
                    if(iceblocks.size() > 0) {
                        for(Block b : iceblocks) {
                            int roll = Main.getInstance().rndInt(0, 10);
                            if(roll < 5) {
                                // Air is skipped, so the blast only converts blocks that already
                                // exist and never fills empty space with ice.
                                if(b.getType() != Material.AIR) {
                                    b.setType(Material.ICE);
                                }
                            }
                            iceblocks.remove(b);
                            break;
                        }
                    } else {
                        cancel();
                    }
                }
            }.runTaskTimer(Main.getInstance(), 1, 1);
            // Every entity in the box whose name is not in the superman set is pushed. Its
            // velocity becomes its own facing direction with Y forced to 1.
            for(final Entity en : e.getEntity().getWorld().getEntities()) {
                if(!Main.superman.contains(en.getName())) {
                    if(Main.getInstance().isInLoc(en, pos1, pos2)) {
                        en.setVelocity(en.getLocation().getDirection().multiply(1).setY(1));
                    }
                }
            }
        } else if(e.getEntity() instanceof Arrow) {
            if(e.getEntity().getShooter() instanceof Player) {
                Player p = (Player) e.getEntity().getShooter();
                if (Main.greenArrow.contains(p.getName())) {
                    if(Main.arrowType.containsKey(p)) {
                        // These comparisons use equals, so case matters. They match because
                        // onInteract stores the exact entry from Main.arrows rather than the
                        // item's display name.
                        if (Main.arrowType.get(p).equals("§aKryptonit-Arrow")) {
                            // A Kryptonit arrow disappears and leaves emerald ore in the block
                            // where it landed. Emerald ore is one of the materials that poisons
                            // Superman when a player holds it during a hit.
                            e.getEntity().remove();
                            e.getEntity().getLocation().getBlock().setType(Material.EMERALD_ORE);
                        } else if(Main.arrowType.get(p).equals("§cDeath-Arrow")) {
                            // A Death arrow uses the same ±5 box as the snowball. Every living
                            // entity the box test accepts is killed by setting its health to 0,
                            // and every other kind of entity there is removed.
                            Location pos1 = new Location(e.getEntity().getWorld(), e.getEntity().getLocation().getX() - 5, e.getEntity().getLocation().getY() - 5, e.getEntity().getLocation().getZ() - 5);
                            Location pos2 = new Location(e.getEntity().getWorld(), e.getEntity().getLocation().getX() + 5, e.getEntity().getLocation().getY() + 5, e.getEntity().getLocation().getZ() + 5);
                            for(Entity en : e.getEntity().getWorld().getEntities()) {
                                if(Main.getInstance().isInLoc(en, pos1, pos2)) {
                                    if(en instanceof LivingEntity) {
                                        ((LivingEntity) en).setHealth(0);
                                    } else {
                                        en.remove();
                                    }
                                }
                            }
                        } else if(Main.arrowType.get(p).equals("§6Explosion-Arrow")) {
                            // Creates an explosion of power 5 centred on where the arrow landed.
                            e.getEntity().getWorld().createExplosion(e.getEntity().getLocation(), 5);
                        }
                    }
                }
            }
        }
    }
    /**
     * Superman without kryptonite dashes whenever the sprint toggle arrives while he is not
     * sprinting. The dash is ten times his facing direction, with 5 upward when flying and a
     * nearly flat 0.1 on foot, and an ender-signal effect plays at his position.
     */
    @EventHandler
    public void onToggleSprint(PlayerToggleSprintEvent e) {
        if(Main.superman.contains(e.getPlayer().getName())) {
            if(!Main.kryptonit.contains(e.getPlayer())) {
                if(e.getPlayer().isFlying()) {
                    if(!e.getPlayer().isSprinting()) {
                        e.getPlayer().getWorld().playEffect(e.getPlayer().getLocation(), Effect.ENDER_SIGNAL, 10);
                        e.getPlayer().setVelocity(e.getPlayer().getLocation().getDirection().multiply(10).setY(5));
                    }
                } else {
                    if(!e.getPlayer().isSprinting()) {
                        e.getPlayer().getWorld().playEffect(e.getPlayer().getLocation(), Effect.ENDER_SIGNAL, 10);
                        e.getPlayer().setVelocity(e.getPlayer().getLocation().getDirection().multiply(10).setY(0.1));
                    }
                }
            }
        } else if(Main.aquaman.contains(e.getPlayer().getName())) {
            // A sprint toggle in stationary water lifts Aquaman into flight. onPlayerMove takes
            // flight away again once he leaves the water.
            if(e.getPlayer().getLocation().getBlock().getType() == Material.STATIONARY_WATER) {
                e.getPlayer().setAllowFlight(true);
                e.getPlayer().setFlying(true);
            }
        }
    }
    /**
     * Turns a double jump into a leap for Spiderman, Hulk and Aquaman. Cancelling the event and
     * clearing allowFlight keeps them from actually flying. onPlayerMove sets allowFlight again
     * when they stand on a block (for Aquaman, when he is in water), so each leap needs that
     * contact first.
     */
    @EventHandler
    public void onToggleFlight(PlayerToggleFlightEvent e) {
        if(Main.spiderman.contains(e.getPlayer().getName())) {
            e.setCancelled(true);
            e.getPlayer().setAllowFlight(false);
            e.getPlayer().setFlying(false);
            // A sprinting leap goes 20 times the facing direction with 3 upward; otherwise it goes
            // 8 times with 1.5 upward. All three heroes below use the same two strengths.
            if(e.getPlayer().isSprinting()) {
                e.getPlayer().setVelocity(e.getPlayer().getLocation().getDirection().multiply(20).setY(3));
            } else {
                e.getPlayer().setVelocity(e.getPlayer().getLocation().getDirection().multiply(8).setY(1.5));
            }
        } else if(Main.hulk.contains(e.getPlayer().getName())) {
            e.setCancelled(true);
            e.getPlayer().setAllowFlight(false);
            e.getPlayer().setFlying(false);
            if(e.getPlayer().isSprinting()) {
                e.getPlayer().setVelocity(e.getPlayer().getLocation().getDirection().multiply(20).setY(3));
            } else {
                e.getPlayer().setVelocity(e.getPlayer().getLocation().getDirection().multiply(8).setY(1.5));
            }
        } else if(Main.aquaman.contains(e.getPlayer().getName())) {
            e.setCancelled(true);
            e.getPlayer().setAllowFlight(false);
            e.getPlayer().setFlying(false);
            if(e.getPlayer().isSprinting()) {
                e.getPlayer().setVelocity(e.getPlayer().getLocation().getDirection().multiply(20).setY(3));
            } else {
                e.getPlayer().setVelocity(e.getPlayer().getLocation().getDirection().multiply(8).setY(1.5));
            }
        }
    }
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent e) {
        // Any exception in the movement logic is swallowed by the empty catch at the end, so a
        // failure only skips that one move event.
        try {
            if (Main.spiderman.contains(e.getPlayer().getName())) {
                // Probes half a block to each of the four sides at foot height and the same four
                // points one block higher.
                Location loc1 = e.getPlayer().getLocation().add(0.5, 0, 0);
                Location loc2 = e.getPlayer().getLocation().add(0, 0, 0.5);
                Location loc3 = e.getPlayer().getLocation().add(-0.5, 0, 0);
                Location loc4 = e.getPlayer().getLocation().add(0, 0, -0.5);
                Location loc1_ = e.getPlayer().getLocation().add(0.5, 1, 0);
                Location loc2_ = e.getPlayer().getLocation().add(0, 1, 0.5);
                Location loc3_ = e.getPlayer().getLocation().add(-0.5, 1, 0);
                Location loc4_ = e.getPlayer().getLocation().add(0, 1, -0.5);
                // && binds tighter than ||, so the condition reads as four foot-and-head pairs
                // joined by or. A side counts as a wall only when both of its blocks are non-air.
                // Touching any such wall sets velocity straight up at 1 on every move event, which
                // makes Spiderman climb.
                if (loc1.getBlock().getType() != Material.AIR && loc1_.getBlock().getType() != Material.AIR || loc2.getBlock().getType() != Material.AIR && loc2_.getBlock().getType() != Material.AIR || loc3.getBlock().getType() != Material.AIR && loc3_.getBlock().getType() != Material.AIR || loc4.getBlock().getType() != Material.AIR && loc4_.getBlock().getType() != Material.AIR) {
                    e.getPlayer().setVelocity(new Vector(0, 1, 0));
                }


                // Standing on any non-air block re-arms the double-jump leap in onToggleFlight
                // without leaving the player flying.
                if(e.getPlayer().getLocation().add(0, -1, 0).getBlock().getType() != Material.AIR) {
                    e.getPlayer().setAllowFlight(true);
                    e.getPlayer().setFlying(false);
                }
            } else if(Main.flash.contains(e.getPlayer().getName()) || Main.superman.contains(e.getPlayer().getName())) {
                // A location is appended only if the player already has a runTrace list and that
                // list does not yet contain an equal Location, so repeated events at the same spot
                // add nothing.
                if(Main.runTrace.containsKey(e.getPlayer())) {
                    if(!Main.runTrace.get(e.getPlayer()).contains(e.getPlayer().getLocation())) {
                        Main.runTrace.get(e.getPlayer()).add(e.getPlayer().getLocation());
                    }
                }
                if(Main.flash.contains(e.getPlayer().getName())) {
                    // Flash moving onto a spot above stationary water is shoved forward at ten
                    // times his facing with 0.3 upward. This repeats on each move event over
                    // water.
                    if(e.getTo().getBlock().getRelative(0, -1, 0).getType() == Material.STATIONARY_WATER) {
                        e.getPlayer().setVelocity(e.getPlayer().getLocation().getDirection().multiply(10).setY(0.3));
                    }
                    // Wall running needs the player in Main.runWalls and a non-air block half a
                    // block away on any side at foot height. Unlike Spiderman's check, one block
                    // level is enough.
                    if(Main.runWalls.contains(e.getPlayer().getName())) {
                        Location loc1 = e.getPlayer().getLocation().add(0.5, 0, 0);
                        Location loc2 = e.getPlayer().getLocation().add(0, 0, 0.5);
                        Location loc3 = e.getPlayer().getLocation().add(-0.5, 0, 0);
                        Location loc4 = e.getPlayer().getLocation().add(0, 0, -0.5);
                        if (loc1.getBlock().getType() != Material.AIR || loc2.getBlock().getType() != Material.AIR || loc3.getBlock().getType() != Material.AIR || loc4.getBlock().getType() != Material.AIR) {
                            boolean hasSpeed = false;
                            for (PotionEffect pe : e.getPlayer().getActivePotionEffects()) {
                                if (pe.getType() == PotionEffectType.SPEED) {
                                    hasSpeed = true;
                                    break;
                                }
                            }
                            // Any Speed effect, such as the ones onScroll gives Flash, doubles the
                            // climb: facing direction times 1 with 1 upward, instead of 0.5 with
                            // 0.5.
                            if (hasSpeed) {
                                e.getPlayer().setVelocity(e.getPlayer().getLocation().getDirection().multiply(1).setY(1));
                            } else {
                                e.getPlayer().setVelocity(e.getPlayer().getLocation().getDirection().multiply(0.5).setY(0.5));
                            }
                        }
                    }
                }
            } else if(Main.aquaman.contains(e.getPlayer().getName())) {
                // Aquaman may fly only while e.getTo() is in stationary water. Leaving the water
                // clears allowFlight and stops flying; each setter is called only when the state
                // actually differs.
                if(e.getTo().getBlock().getType() == Material.STATIONARY_WATER) {
                    if(!e.getPlayer().getAllowFlight()) {
                        e.getPlayer().setAllowFlight(true);
                    }
                } else {
                    if(e.getPlayer().getAllowFlight()) {
                        e.getPlayer().setAllowFlight(false);
                    }
                    if(e.getPlayer().isFlying()) {
                        e.getPlayer().setFlying(false);
                    }
                }
            } else if(Main.hulk.contains(e.getPlayer().getName())) {
                // Hulk gets the same ground check as Spiderman, which re-arms his leap.
                if(e.getPlayer().getLocation().add(0, -1, 0).getBlock().getType() != Material.AIR) {
                    e.getPlayer().setAllowFlight(true);
                    e.getPlayer().setFlying(false);
                }
            }
        } catch (Exception es) {
        }
    }
    /**
     * Stops hunger changes for every hero except Green Arrow. Superman loses this protection while
     * he is in Main.kryptonit.
     */
    @EventHandler
    public void onFoodLevelChange(FoodLevelChangeEvent e) {
        if(e.getEntity() instanceof Player) {
            Player p = (Player) e.getEntity();
            if(Main.superman.contains(p.getName())) {
                if(!Main.kryptonit.contains(p)) {
                    e.setCancelled(true);
                }
            } else if(Main.spiderman.contains(p.getName())) {
                e.setCancelled(true);
            } else if(Main.flash.contains(p.getName())) {
                e.setCancelled(true);
            } else if(Main.aquaman.contains(p.getName())) {
                e.setCancelled(true);
            } else if(Main.hulk.contains(p.getName())) {
                e.setCancelled(true);
            }
        }
    }
    /**
     * A flying Superman without kryptonite who presses sneak dives: his sneaking is reset and his
     * velocity is set to 5 straight down.
     */
    @EventHandler
    public void onToggleSneak(PlayerToggleSneakEvent e) {
        if(Main.superman.contains(e.getPlayer().getName())) {
            if(!Main.kryptonit.contains(e.getPlayer())) {
                if(e.getPlayer().isFlying()) {
                    e.getPlayer().setSneaking(false);
                    e.getPlayer().setVelocity(new Vector(0, -5, 0));
                }
            }
        }
    }
    /**
     * Blocks every game mode change for players in the superman or spiderman set.
     */
    @EventHandler
    public void onGmChange(PlayerGameModeChangeEvent e) {
        if(Main.superman.contains(e.getPlayer().getName())) {
            e.setCancelled(true);
        } else if(Main.spiderman.contains(e.getPlayer().getName())) {
            e.setCancelled(true);
        }
    }
    /**
     * A frozen entity, meaning a key in Main.frozenEntitys, does not explode. The event is
     * cancelled and a new entity of the same type is spawned at its location.
     */
    @EventHandler
    public void onEntityExplodeEvent(EntityExplodeEvent e) {
        if(Main.frozenEntitys.size() > 0) {
            if (Main.frozenEntitys.containsKey(e.getEntity())) {
                e.setCancelled(true);
                e.getEntity().getWorld().spawnEntity(e.getEntity().getLocation(), e.getEntityType());
            }
        }
    }
    /**
     * During a freeze no entity may choose Superman or Flash as its target.
     */
    @EventHandler
    public void onEntityTarget(EntityTargetEvent e) {
        if(Main.frozenEntitys.size() > 0) {
            if(e.getTarget() instanceof Player) {
                Player p = (Player) e.getTarget();
                if (Main.superman.contains(p.getName()) || Main.flash.contains(p.getName())) {
                    e.setCancelled(true);
                }
            }
        }
    }
    /**
     * The newly selected hotbar slot, from 0 to 8, picks a power level for the hero. The last
     * matching branch decides which map or setting changes.
     */
    @EventHandler
    public void onScroll(PlayerItemHeldEvent e) {
        Player p = e.getPlayer();
        if(Main.superman.contains(p.getName()) && !Main.kryptonit.contains(p)) {
            int s = e.getNewSlot();
            // Fly speed is (slot + 1) / 10 and walk speed is (slot + 2) / 10, so slot 4 gives 0.5
            // in the air and 0.6 on foot. Slot 0 restores the Bukkit defaults of 0.1 for flying
            // and 0.2 for walking.
            if(p.isFlying()) {
                if(s == 0) {
                    p.setFlySpeed(0.1f);
                } else if(s == 1) {
                    p.setFlySpeed(0.2f);
                } else if(s == 2) {
                    p.setFlySpeed(0.3f);
                } else if(s == 3) {
                    p.setFlySpeed(0.4f);
                } else if(s == 4) {
                    p.setFlySpeed(0.5f);
                } else if(s == 5) {
                    p.setFlySpeed(0.6f);
                } else if(s == 6) {
                    p.setFlySpeed(0.7f);
                } else if(s == 7) {
                    p.setFlySpeed(0.8f);
                } else if(s == 8) {
                    p.setFlySpeed(0.9f);
                } else if(s == 9) {
                    p.setFlySpeed(1.0f);
                }
            } else {
                if(s == 0) {
                    p.setWalkSpeed(0.2f);
                } else if(s == 1) {
                    p.setWalkSpeed(0.3f);
                } else if(s == 2) {
                    p.setWalkSpeed(0.4f);
                } else if(s == 3) {
                    p.setWalkSpeed(0.5f);
                } else if(s == 4) {
                    p.setWalkSpeed(0.6f);
                } else if(s == 5) {
                    p.setWalkSpeed(0.7f);
                } else if(s == 6) {
                    p.setWalkSpeed(0.8f);
                } else if(s == 7) {
                    p.setWalkSpeed(0.9f);
                } else if(s == 8) {
                    p.setWalkSpeed(1.0f);
                } else if(s == 9) {
                    p.setWalkSpeed(1.1f);
                }
            }
        } else if(Main.flash.contains(p.getName())) {
            // On foot, Flash loses every active potion effect, not only Speed. Slots 1 to 8 then
            // add Speed with amplifier 1, 5, 10, 25, 50, 100, 200 or 300 for Integer.MAX_VALUE
            // ticks, and slot 0 leaves him with no effects at all.
            if (!p.isFlying()) {
                for (PotionEffect pe : p.getActivePotionEffects()) {
                    p.removePotionEffect(pe.getType());
                }
                int s = e.getNewSlot();
                if (s == 1) {
                    p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 1));
                    return;
                } else if (s == 2) {
                    p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 5));
                    return;
                } else if (s == 3) {
                    p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 10));
                    return;
                } else if (s == 4) {
                    p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 25));
                    return;
                } else if (s == 5) {
                    p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 50));
                    return;
                } else if (s == 6) {
                    p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 100));
                    return;
                } else if (s == 7) {
                    p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 200));
                    return;
                } else if (s == 8) {
                    p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 300));
                    return;
                }
                return;
            }
        } else if(Main.hulk.contains(p.getName())) {
            // Hulk strength is 2 * (slot + 1) up to slot 4 and stays at 12 from slot 5 on. The
            // value feeds the knockback in onEntityDamageByEntity and the throws in the
            // entity-click handler.
            int s = e.getNewSlot();
            if(Main.hulkStrength.containsKey(p)) {
                Main.hulkStrength.remove(p);
            }
            if(s == 0) {
                Main.hulkStrength.put(p, 2);
            } else if(s == 1) {
                Main.hulkStrength.put(p, 4);
            } else if(s == 2) {
                Main.hulkStrength.put(p, 6);
            } else if(s == 3) {
                Main.hulkStrength.put(p, 8);
            } else if(s == 4) {
                Main.hulkStrength.put(p, 10);
            } else if(s == 5) {
                Main.hulkStrength.put(p, 12);
            } else if(s == 6) {
                Main.hulkStrength.put(p, 12);
            } else if(s == 7) {
                Main.hulkStrength.put(p, 12);
            } else if(s == 8) {
                Main.hulkStrength.put(p, 12);
            }
        } else if(Main.aquaman.contains(p.getName())) {
            // Aquaman strength is 1 for slot 0, then 2, 4, 6 and 8 for slots 1 to 4, and 10 for
            // slots 5 to 8.
            int s = e.getNewSlot();
            if(Main.aquamanStrength.containsKey(p)) {
                Main.aquamanStrength.remove(p);
            }
            if(s == 0) {
                Main.aquamanStrength.put(p, 1);
            } else if(s == 1) {
                Main.aquamanStrength.put(p, 2);
            } else if(s == 2) {
                Main.aquamanStrength.put(p, 4);
            } else if(s == 3) {
                Main.aquamanStrength.put(p, 6);
            } else if(s == 4) {
                Main.aquamanStrength.put(p, 8);
            } else if(s == 5) {
                Main.aquamanStrength.put(p, 10);
            } else if(s == 6) {
                Main.aquamanStrength.put(p, 10);
            } else if(s == 7) {
                Main.aquamanStrength.put(p, 10);
            } else if(s == 8) {
                Main.aquamanStrength.put(p, 10);
            }
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        // A right-click with an item whose display name matches an entry of Main.arrows, ignoring
        // case, makes that entry the player's arrow type and sends a confirmation. An empty hand
        // or an item without a display name makes the call chain throw, and the empty catch then
        // ends the handler.
        try {
            Player p = e.getPlayer();
            if (Main.greenArrow.contains(p.getName())) {
                if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
                    for (String arrow : Main.arrows) {
                        if (e.getItem().getItemMeta().getDisplayName().equalsIgnoreCase(arrow)) {
                            if (Main.arrowType.containsKey(p)) {
                                Main.arrowType.remove(p);
                            }
                            Main.arrowType.put(p, arrow);
                            Main.getInstance().sendMessage(p, "arrowChange");
                            p.sendMessage("§7» " + arrow);
                        }
                    }
                    return;
                }
            }
        } catch (Exception es) {
        }
    }
    /**
     * Right-clicking entities grabs and throws them through Main.throwEntity, which maps each
     * player to the one entity they hold.
     */
    @EventHandler
    public void onInteract(PlayerInteractAtEntityEvent e) {
        final Player p = e.getPlayer();
        if(Main.superman.contains(p.getName()) && !Main.kryptonit.contains(p)) {
            // Clicking the held entity again releases it, and throws it only when
            // supermanHardThrow is set. The throw is 0.5 * dir along the facing and y / 4 upward,
            // for example 1.5 and 0.25 with the defaults 3 and 1. During a freeze the throw is
            // queued in throwLater instead. Clicking a different entity swaps the grab without a
            // throw.
            if(Main.throwEntity.containsKey(p)) {
                if(Main.throwEntity.get(p).equals(e.getRightClicked())) {
                    if(Main.getInstance().getConfig().getBoolean("supermanHardThrow")) {
                        double dir = 3;
                        double y = 1;
                        if(Main.force > 0) {
                            dir = Main.getInstance().getConfig().getDouble("standardForceDirection") + Main.force;
                            y = Main.getInstance().getConfig().getDouble("standardForceY") + Main.force;
                        }
                        if(Main.frozenEntitys.size() > 0) {
                            Main.throwLater.put(Main.throwEntity.get(p), p.getLocation().getDirection().multiply(0.5 * dir).setY(y / 4));
                        } else {
                            Main.throwEntity.get(p).setVelocity(p.getLocation().getDirection().multiply(0.5 * dir).setY(y / 4));
                        }
                    }
                    Main.throwEntity.remove(p);
                } else {
                    Main.throwEntity.remove(p);
                    Main.throwEntity.put(p, e.getRightClicked());
                }
            } else {
                // With a freeze active nothing goes into throwEntity. Instead the target is split
                // into two views so that only Superman and Flash see it being carried.
                if(Main.frozenEntitys.size() > 0) {
                    if(e.getRightClicked() instanceof Player) {
                        // A player target is copied into an NPC with the same name, location and
                        // skin data. The NPC is spawned for Superman and Flash viewers only, and
                        // the real player is hidden from them. The NPC goes into throwNPC and the
                        // real player into entityLater.
                        String[] skinData = Main.getInstance().getSkinData(e.getRightClicked().getName());
                        NPCV18R3 npc = new NPCV18R3(e.getRightClicked().getName(), e.getRightClicked().getLocation(), skinData[0], skinData[1]);
                        for(Player players : Bukkit.getOnlinePlayers()) {
                            if(!Main.superman.contains(players.getName()) && !Main.flash.contains(players.getName())) {
                                continue;
                            }
                            npc.spawn(players);
                        }
                        Main.throwNPC.put(p, npc);
                        Main.entityLater.put(p, e.getRightClicked());
                        for(Player players : Bukkit.getOnlinePlayers()) {
                            if(!Main.superman.contains(players.getName()) && !Main.flash.contains(players.getName())) {
                                continue;
                            }
                            players.hidePlayer((Player) e.getRightClicked());
                        }
                        return;
                    }
                    // For any other entity, a destroy packet hides the original from Superman and
                    // Flash viewers. A freshly spawned entity of the same type is hidden from
                    // everyone else by a second packet, so heroes see the copy while others keep
                    // seeing the original. The copy is tracked in throwEntityinFreeze and the
                    // original in entityLater.
                    PacketPlayOutEntityDestroy destroy = new PacketPlayOutEntityDestroy(new int[]{e.getRightClicked().getEntityId()});
                    for(Player players : Bukkit.getOnlinePlayers()) {
                        if(!Main.superman.contains(players.getName()) && !Main.flash.contains(players.getName())) {
                            continue;
                        }
                        ((CraftPlayer) players).getHandle().playerConnection.sendPacket(destroy);
                    }
                    Entity en = p.getWorld().spawnEntity(e.getRightClicked().getLocation(), e.getRightClicked().getType());
                    PacketPlayOutEntityDestroy destroy2 = new PacketPlayOutEntityDestroy(new int[]{en.getEntityId()});
                    for(Player players : Bukkit.getOnlinePlayers()) {
                        if(!Main.superman.contains(players.getName()) && !Main.flash.contains(players.getName())) {
                            ((CraftPlayer) players).getHandle().playerConnection.sendPacket(destroy2);
                        }
                    }
                    Main.throwEntityinFreeze.put(p, en);
                    Main.entityLater.put(p, e.getRightClicked());
                    return;
                }
                Main.throwEntity.put(p, e.getRightClicked());
            }
        } else if(Main.hulk.contains(p.getName())) {
            // Hulk, and Aquaman below, always throw the held entity on the next entity click: 0.5
            // * strength along the facing and strength upward, for example 2 and 4 at strength 4.
            // Clicking a different entity throws the held one and then grabs the new one.
            if(Main.throwEntity.containsKey(p)) {
                int strength = 1;
                if (Main.hulkStrength.containsKey(p)) {
                    strength = Main.hulkStrength.get(p);
                }
                if(Main.throwEntity.get(p).equals(e.getRightClicked())) {
                    Main.throwEntity.get(p).setVelocity(p.getLocation().getDirection().multiply(0.5 * strength).setY(strength));
                    Main.throwEntity.remove(p);
                } else {
                    Main.throwEntity.get(p).setVelocity(p.getLocation().getDirection().multiply(0.5 * strength).setY(strength));
                    Main.throwEntity.remove(p);
                    Main.throwEntity.put(p, e.getRightClicked());
                }
            } else {
                Main.throwEntity.put(p, e.getRightClicked());
            }
        } else if(Main.aquaman.contains(p.getName())) {
            if(Main.throwEntity.containsKey(p)) {
                int strength = 1;
                if (Main.aquamanStrength.containsKey(p)) {
                    strength = Main.aquamanStrength.get(p);
                }
                if(Main.throwEntity.get(p).equals(e.getRightClicked())) {
                    Main.throwEntity.get(p).setVelocity(p.getLocation().getDirection().multiply(0.5 * strength).setY(strength));
                    Main.throwEntity.remove(p);
                } else {
                    Main.throwEntity.get(p).setVelocity(p.getLocation().getDirection().multiply(0.5 * strength).setY(strength));
                    Main.throwEntity.remove(p);
                    Main.throwEntity.put(p, e.getRightClicked());
                }
            } else {
                Main.throwEntity.put(p, e.getRightClicked());
            }
        }
    }
    /**
     * A dying player loses every hero role. The death message is removed and the drops are cleared
     * only when the removeDeathMessage and clearDrops config flags are set.
     */
    @EventHandler
    public void onDeath(PlayerDeathEvent e) {
        if(e.getEntity() instanceof Player) {
            Player p = e.getEntity();
            if(Main.getInstance().getConfig().getBoolean("removeDeathMessage")) {
                e.setDeathMessage(null);
            }
            SupermanV18R3.remSuperman(p);
            SpidermanV18R3.remSpiderman(p);
            FlashV18R3.remFlash(p);
            GreenArrowV18R3.remGreenArrow(p);
            AquamanV18R3.remAquaman(p);
            HulkV18R3.remHulk(p);
            if(Main.getInstance().getConfig().getBoolean("clearDrops")) {
                e.getDrops().clear();
            }
        }
    }
    /**
     * Releases grabs on the dying entity, again iterating over a copied key set. When Doomsday
     * dies, doomsdayDeath is sent to every online player and Main.doomsday is cleared, so the
     * damage handlers stop matching it.
     */
    @EventHandler
    public void onDeath(EntityDeathEvent e) {
        if(Main.throwEntity.containsValue(e.getEntity())) {
            for(Player p : new ArrayList<>(Main.throwEntity.keySet())) {
                if(Main.throwEntity.get(p).equals(e.getEntity())) {
                    Main.throwEntity.remove(p);
                }
            }
        }
        if(Main.doomsday != null) {
            if(e.getEntity().equals(Main.doomsday)) {
                for(Player players : Bukkit.getOnlinePlayers()) {
                    Main.getInstance().sendMessage(players, "doomsdayDeath");
                }
                Main.doomsday = null;
                return;
            }
        }
    }
}
