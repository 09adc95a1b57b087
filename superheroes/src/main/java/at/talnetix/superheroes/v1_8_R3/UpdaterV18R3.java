package at.talnetix.superheroes.v1_8_R3;

import at.talnetix.superheroes.Cuboid;
import at.talnetix.superheroes.Main;

import java.util.List;

import net.minecraft.server.v1_8_R3.EnumParticle;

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

public class UpdaterV18R3 {
    /**
     * Schedules the task on the main server thread with a one-tick delay and a one-tick period, so
     * every step below repeats about twenty times a second. All state lives in static fields on
     * Main.
     */
    public static void start() {
        new BukkitRunnable() {


            @Override
            public void run() {
                // Force follows the time of day, peaking at noon
                int time = ((int) Bukkit.getWorld(Main.getInstance().getConfig().getString("world")).getTime()) / 1000;
                // getTime() runs from 0 to 23999, so the division gives an hour index from 0 to
                // 23. For example, a time of 6500 gives 6, and force becomes 16. Indices 15 to 23
                // all fall to the default of 1.
                switch (time) {
                    case 0:
                        Main.force = 10;
                        break;
                    case 1:
                        Main.force = 11;
                        break;
                    case 2:
                        Main.force = 12;
                        break;
                    case 3:
                        Main.force = 13;
                        break;
                    case 4:
                        Main.force = 14;
                        break;
                    case 5:
                        Main.force = 15;
                        break;
                    case 6:
                        Main.force = 16;
                        break;
                    case 7:
                        Main.force = 15;
                        break;
                    case 8:
                        Main.force = 14;
                        break;
                    case 9:
                        Main.force = 13;
                        break;
                    case 10:
                        Main.force = 12;
                        break;
                    case 11:
                        Main.force = 11;
                        break;
                    case 12:
                        Main.force = 10;
                        break;
                    case 13:
                        Main.force = 5;
                        break;
                    case 14:
                        Main.force = 4;
                        break;
                    default:
                        Main.force = 1;
                        break;
                }

                // Players are stored by name, so anyone offline resolves to null and is skipped.
                if(Main.superman.size() > 0){
                    for(String name : Main.superman){
                        Player p = Bukkit.getPlayer(name);

                        if(p != null){
                            // The kryptonit mark is cleared and flight restored before the scan.
                            // After this, only the emerald checks below can call kryptonit(p)
                            // again in the same tick.
                            if(Main.kryptonit.contains(p)){
                                Main.kryptonit.remove(p);
                                p.setAllowFlight(true);
                            }

                            // The scan box runs 5 blocks to each side of the player on every axis.
                            // pos1 and pos2 are also reused as the bounds for the held-emerald
                            // check.
                            Location pos1 = new Location(p.getWorld(), p.getLocation().getX() - 5, p.getLocation().getY() - 5, p.getLocation().getZ() - 5);
                            Location pos2 = new Location(p.getWorld(), p.getLocation().getX() + 5, p.getLocation().getY() + 5, p.getLocation().getZ() + 5);

                            List<Block> blocks = new Cuboid(pos1, pos2).getBlocks();
                            for(Block b : blocks){
                                if(b.getType() == Material.EMERALD_BLOCK || b.getType() == Material.EMERALD_ORE){
                                    Main.getInstance().kryptonit(p);
                                }
                                // This online-player check sits inside the block loop. It
                                // therefore repeats once per block of the box, and kryptonit(p)
                                // can be called many times in one tick.
                                for(Player players : Bukkit.getOnlinePlayers()) {
                                    if (Main.getInstance().isInLoc(players, pos1, pos2)) {
                                        if (players.getItemInHand().getType().equals(Material.EMERALD) || players.getItemInHand().getType().equals(Material.EMERALD_BLOCK) || players.getItemInHand().getType().equals(Material.EMERALD_ORE)) {
                                            Main.getInstance().kryptonit(p);
                                        }
                                    }
                                }
                            }
                            if(Main.throwEntity.containsKey(p)){
                                // Bukkit's Vector.toString gives "x,y,z", so the three parts are
                                // the unit view direction. Any other format would make
                                // Double.valueOf throw and end this tick's run.
                                String[] splitter = p.getLocation().getDirection().toString().split(",");

                                double x1 = Double.valueOf(splitter[0]);
                                double y1 = Double.valueOf(splitter[1]);
                                double z1 = Double.valueOf(splitter[2]);

                                // Keeps the carried entity one block along the view direction and
                                // 3 blocks up. For example, a player facing straight along +X with
                                // direction (1,0,0) holds it at an offset of (1,3,0).
                                Main.throwEntity.get(p).teleport(p.getLocation().add(x1,  y1 + 3, z1));
                            }
                            // This does the same placement for entities carried during a freeze.
                            // The freeze loop below skips these entities, so they follow the
                            // holder instead of being pinned.
                            if(Main.throwEntityinFreeze.containsKey(p)){
                                String[] splitter = p.getLocation().getDirection().toString().split(",");

                                double x1 = Double.valueOf(splitter[0]);
                                double y1 = Double.valueOf(splitter[1]);
                                double z1 = Double.valueOf(splitter[2]);

                                Main.throwEntityinFreeze.get(p).teleport(p.getLocation().add(x1,  y1 + 3, z1));
                            }
                            if(Main.throwNPC.containsKey(p)){
                                String[] splitter = p.getLocation().getDirection().toString().split(",");

                                double x1 = Double.valueOf(splitter[0]);
                                double y1 = Double.valueOf(splitter[1]);
                                double z1 = Double.valueOf(splitter[2]);
                                for(Player players : Bukkit.getOnlinePlayers()) {
                                    if (Main.superman.contains(players.getName()) || Main.flash.contains(players.getName())) {
                                        // The value's teleport takes a viewer and a location. It
                                        // is called once for each online superman or flash player,
                                        // always with the same target.
                                        Main.throwNPC.get(p).teleport(players, p.getLocation().add(x1, y1 + 3, z1));
                                    }
                                }
                            }
                            if(Main.heatvision.containsKey(p)){
                                // Entity i of the beam list is placed i+1 blocks along the view
                                // direction, so the list forms a straight line out from the
                                // player.
                                for(int i = 0; i < Main.heatvision.get(p).size(); i++){
                                    int n = i+1;
                                    String[] dir = p.getLocation().getDirection().toString().split(",");

                                    double x = Double.valueOf(dir[0]) * n;
                                    double y = Double.valueOf(dir[1]) * n;
                                    double z = Double.valueOf(dir[2]) * n;

                                    Vector v = new Vector(x, y, z);
                                    Main.heatvision.get(p).get(i).teleport(p.getLocation().add(v));
                                    // Only entities from index 6 onward, that is 7 or more blocks
                                    // out, react to a solid block. The first six pass through
                                    // walls without effect.
                                    if(!p.getLocation().add(v).getBlock().getType().equals(Material.AIR) && i > 5){
                                        // A player in ultraHeatvision who also has a level entry
                                        // gets an explosion with that level as its power. Any
                                        // other player sets the block to fire and plays a fire
                                        // sound instead.
                                        if(Main.ultraHeatvision.contains(p.getName()) && Main.ultraHeatvisionLevel.containsKey(p)){
                                            p.getWorld().createExplosion(p.getLocation().add(v), Main.ultraHeatvisionLevel.get(p));
                                        }else {
                                            p.getLocation().add(v).getBlock().setType(Material.FIRE);
                                            p.getWorld().playSound(p.getLocation().add(v), Sound.FIRE, 1, 1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if(Main.flash.size() > 0 || Main.superman.size() > 0){
                    // A non-empty frozenEntitys map is what keeps a freeze going. Each tick while
                    // it lasts, the world clock is reset to Main.frozenTime.
                    if(Main.frozenEntitys.size() > 0){
                        Bukkit.getWorld(Main.getInstance().getConfig().getString("world")).setTime(Main.frozenTime);
                        Bukkit.getWorld(Main.getInstance().getConfig().getString("world")).setFullTime(Main.frozenTime);

                        for(Entity en :  Bukkit.getWorld(Main.getInstance().getConfig().getString("world")).getEntities()){
                            // Armor stands are never frozen. This also spares the stands made for
                            // stopped projectiles.
                            if(en.getType() != EntityType.ARMOR_STAND){
                                // Arrows, snowballs and eggs are swapped for armor stands and
                                // removed. The continue keeps them out of frozenEntitys.
                                if(en.getType() == EntityType.ARROW || en.getType() == EntityType.SNOWBALL || en.getType() == EntityType.EGG){
                                    freezeProjectilev18R3(en, null);
                                    continue;
                                }
                                // Each entity's position is recorded only the first time it is
                                // seen, so the stored spot stays fixed for the rest of the freeze.
                                // Superman and flash players are never recorded and can move
                                // freely.
                                if(!Main.frozenEntitys.containsKey(en)){
                                    if(en instanceof Player){
                                        Player p = (Player) en;
                                        if(!(Main.superman.contains(p.getName()) || Main.flash.contains(p.getName()))){
                                            Main.frozenEntitys.put(en, en.getLocation());
                                            continue;
                                        }
                                    }else{
                                        Main.frozenEntitys.put(en, en.getLocation());
                                    }
                                }
                            }
                        }

                        // Every recorded entity is pulled back to its stored spot each tick,
                        // except entities carried during a freeze and the doomsday entity.
                        for(Entity en : Main.frozenEntitys.keySet()){
                            if(!Main.throwEntityinFreeze.containsValue(en) && !en.equals(Main.doomsday)){
                                en.teleport(Main.frozenEntitys.get(en));
                            }
                        }
                        for(Entity entity : Main.runTrace.keySet()){
                            for(Location loc : Main.runTrace.get(entity)){
                                ParticleV18R3 particle;
                                // Superman traces use SPELL_WITCH. Flash traces and any other
                                // entity's traces both use LAVA.
                                if(Main.superman.contains(entity.getName())){
                                    particle = new ParticleV18R3(EnumParticle.SPELL_WITCH, loc, true, 0.0F, 0.0F, 0.0F, 1.0F, 1);
                                }else if(Main.flash.contains(entity.getName())){
                                    particle = new ParticleV18R3(EnumParticle.LAVA, loc, true, 0.0F, 0.0F, 0.0F, 1.0F, 1);
                                }else{
                                    particle = new ParticleV18R3(EnumParticle.LAVA, loc, true, 0.0F, 0.0F, 0.0F, 1.0F, 1);
                                }
                                // Trace particles are sent only to online superman and flash
                                // players, so other players do not receive them.
                                for(Player pl : Bukkit.getOnlinePlayers()){
                                    if(Main.superman.contains(pl.getName()) || Main.flash.contains(pl.getName())){
                                        particle.sendPlayer(pl);
                                    }
                                }
                            }
                        }
                    }
                }
                // Hulk players get only the carried-entity placement, with the same offset used
                // for superman.
                if(Main.hulk.size() > 0){
                    for(String name : Main.hulk){
                        Player p = Bukkit.getPlayer(name);
                        if(p != null){
                            if(Main.throwEntity.containsKey(p)){
                                String[] splitter = p.getLocation().getDirection().toString().split(",");

                                double x1 = Double.valueOf(splitter[0]);
                                double y1 = Double.valueOf(splitter[1]);
                                double z1 = Double.valueOf(splitter[2]);

                                Main.throwEntity.get(p).teleport(p.getLocation().add(x1,  y1 + 3, z1));
                            }
                        }
                    }
                }
                // Aquaman players likewise get only the carried-entity placement.
                if(Main.aquaman.size() > 0){
                    for(String name : Main.aquaman) {
                        Player p = Bukkit.getPlayer(name);
                        if (p != null) {
                            if (Main.throwEntity.containsKey(p)) {
                                String[] splitter = p.getLocation().getDirection().toString().split(",");

                                double x1 = Double.valueOf(splitter[0]);
                                double y1 = Double.valueOf(splitter[1]);
                                double z1 = Double.valueOf(splitter[2]);

                                Main.throwEntity.get(p).teleport(p.getLocation().add(x1, y1 + 3, z1));
                            }
                        }
                    }
                }

                // The doomsday entity gets the same emerald handling as superman players: its
                // kryptonit mark is cleared, then reapplied if an emerald block or ore lies within
                // 5 blocks or a nearby player holds an emerald item. Flight is not touched here.
                if(Main.doomsday != null){
                    if(!Main.doomsday.isDead()) {
                        if (Main.kryptonit.contains(Main.doomsday)) {
                            Main.kryptonit.remove(Main.doomsday);
                        }
                        Location pos1 = new Location(Main.doomsday.getWorld(), Main.doomsday.getLocation().getX() - 5, Main.doomsday.getLocation().getY() - 5, Main.doomsday.getLocation().getZ() - 5);
                        Location pos2 = new Location(Main.doomsday.getWorld(), Main.doomsday.getLocation().getX() + 5, Main.doomsday.getLocation().getY() + 5, Main.doomsday.getLocation().getZ() + 5);

                        List<Block> blocks = new Cuboid(pos1, pos2).getBlocks();
                        for (Block b : blocks) {
                            if (b.getType() == Material.EMERALD_BLOCK || b.getType() == Material.EMERALD_ORE) {
                                Main.getInstance().kryptonit(Main.doomsday);
                            }

                            for (Player players : Bukkit.getOnlinePlayers()) {
                                if (Main.getInstance().isInLoc(players, pos1, pos2)) {
                                    if (players.getItemInHand().getType().equals(Material.EMERALD) || players.getItemInHand().getType().equals(Material.EMERALD_BLOCK) || players.getItemInHand().getType().equals(Material.EMERALD_ORE)) {
                                        Main.getInstance().kryptonit(Main.doomsday);
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }.runTaskTimer(Main.getInstance(), 1, 1);
    }
    /**
     * Removes a projectile and leaves an invisible, gravity-free armor stand holding the matching
     * item, added to Main.projectilesLater. Entities other than a snowball, arrow or egg get an
     * empty (AIR) hand item.
     */
    public static void freezeProjectilev18R3(Entity en, ProjectileSource projectileSource){
        ItemStack i;
        if(en instanceof Snowball){
            i = new ItemStack(Material.SNOW_BALL);
        }else if(en instanceof Arrow){
            i = new ItemStack(Material.ARROW);
        }else if (en instanceof Egg){
            i = new ItemStack(Material.EGG);
        }else{
            i = new ItemStack(Material.AIR);
        }
        // The stand is placed one view-direction step behind the projectile and one block lower.
        // For example, a projectile at y=70 moving along (0,0,1) gets a stand 1 block back on Z at
        // y=69.
        Location loc = en.getLocation().subtract(en.getLocation().getDirection()).subtract(0, 1, 0);
        // With an entity shooter, the stand takes the shooter's yaw and pitch. Otherwise it keeps
        // the projectile's own orientation, which is the case for the call in start(), since that
        // call passes null.
        if(projectileSource != null && projectileSource instanceof Entity){
            Entity shooter = (Entity) projectileSource;
            loc.setYaw(shooter.getLocation().getYaw());
            loc.setPitch(shooter.getLocation().getPitch());
        }
        ArmorStand a = (ArmorStand) en.getWorld().spawnEntity(loc, EntityType.ARMOR_STAND);
        a.setGravity(false);
        a.setVisible(false);
        a.setBasePlate(false);
        a.setItemInHand(i);

        Main.projectilesLater.add(a);
        // The projectile is removed only after its stand is registered in projectilesLater.
        en.remove();
    }
}
