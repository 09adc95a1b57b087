/*
 * Turns the plugin's per-player hero roles into game behaviour as a Bukkit listener: it cancels
 * damage, hunger and game-mode changes, applies knockback and throws, grants leaps and wall
 * climbing, and tunes speeds from the selected hotbar slot. Role membership is read from the name
 * sets and player-keyed maps on Main, which other code fills; quitting and dying clear it through
 * the remove helper of each of the six role classes. Many handlers change behaviour while
 * Main.frozenEntitys is non-empty, storing motion in Main.throwLater and hiding or replacing
 * entities for superman and flash players. Throws take two steps: a right-click on an entity
 * stores it in Main.throwEntity, and a later right-click or the entity's damage or death releases
 * it.
 */
package at.talnetix.superheroes.v_1_16_R3;

import at.talnetix.superheroes.Cuboid;
import at.talnetix.superheroes.Main;
import at.talnetix.superheroes.v1_8_R3.AquamanV18R3;
import at.talnetix.superheroes.v1_8_R3.FlashV18R3;
import at.talnetix.superheroes.v1_8_R3.GreenArrowV18R3;
import at.talnetix.superheroes.v1_8_R3.HulkV18R3;
import at.talnetix.superheroes.v1_8_R3.NPCV18R3;
import at.talnetix.superheroes.v1_8_R3.SpidermanV18R3;
import at.talnetix.superheroes.v1_8_R3.SupermanV18R3;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.server.v1_16_R3.PacketPlayOutEntityDestroy;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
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
 * Holds no fields; every handler reads and writes the static collections on Main, so state set in
 * one handler, such as throwEntity in onInteract, is consumed in others such as
 * onEntityDamageByEntity and onDeath.
 */
public class EventsV116R3 implements Listener {
	
	@EventHandler
	public void onJoin(final PlayerJoinEvent e){
		Player p = e.getPlayer();
		// Two separate sendPluginInfo calls with different flag sets: the first runs only when
		// updateInfoOnJoin is enabled, the second for every holder of the permission.
		if(Main.getInstance().getConfig().getBoolean("updateInfoOnJoin")){
			if(e.getPlayer().hasPermission("superheroes.info")) {
				Main.getInstance().sendPluginInfo(e.getPlayer(), false, true, false);
			}
		}
		if(e.getPlayer().hasPermission("superheroes.info")) {
			Main.getInstance().sendPluginInfo(e.getPlayer(), false, false, true);
		}
		
		// While anything is frozen, a joining player who is neither superman nor flash can't see
		// online superman and flash players; names with no online player make Bukkit.getPlayer
		// return null and are skipped.
		if(Main.frozenEntitys.size() > 0){
			if(!Main.superman.contains(p.getName()) && !Main.flash.contains(p.getName())){
				for(String flashPlayers : Main.flash){
					if(Bukkit.getPlayer(flashPlayers) != null){
						p.hidePlayer(Bukkit.getPlayer(flashPlayers));
					}
				}
				for(String supermanPlayers : Main.superman){
					if(Bukkit.getPlayer(supermanPlayers) != null){
						p.hidePlayer(Bukkit.getPlayer(supermanPlayers));
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onQuit(final PlayerQuitEvent e){
		Player p = e.getPlayer();
		// Quitting strips every role and the xray entry so Main's collections keep nothing for a
		// player who has left.
		SupermanV18R3.remSuperman(p);
		SpidermanV18R3.remSpiderman(p);
		FlashV18R3.remFlash(p);
		GreenArrowV18R3.remGreenArrow(p);
		AquamanV18R3.remAquaman(p);
		HulkV18R3.remHulk(p);
		if(Main.xrayVision.containsKey(p)) Main.xrayVision.remove(p);
	}
	
	@EventHandler
	public void onEntityDamageByEntity(EntityDamageByEntityEvent e){
		
		if(e.getEntity() instanceof Player){
			
			Player p = (Player) e.getEntity();
			
			if(Main.superman.contains(p.getName())){
				if(e.getDamager() instanceof Player){
					Player d = (Player)e.getDamager();
					// Holding any emerald item lets a player affect superman: the target is
					// knocked along the attacker's facing at twice its length with 0.7 upward and
					// gets poison for 100 ticks (5 seconds) at amplifier 5.
					if(d.getInventory().getItemInHand().getType() == Material.EMERALD ||
					   d.getInventory().getItemInHand().getType() == Material.EMERALD_BLOCK ||
					   d.getInventory().getItemInHand().getType() == Material.EMERALD_ORE){
						
						p.setVelocity(d.getLocation().getDirection().multiply(2).setY(0.7));
						p.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 100, 5));
					}
				}else if(Main.doomsday != null){
					if(e.getDamager().equals(Main.doomsday)){
						
						double dir = 3;
						double y = 1;
						
						// Without extra force dir is 3 and y is 1; with force the config bases are
						// added, e.g. a base direction of 2 plus force 3 gives dir 5. The doomsday
						// push below uses half of dir and a tenth of y: by default 1.5 along its
						// facing and 0.1 up.
						if(Main.force > 0){
							dir = Main.getInstance().getConfig().getDouble("standardForceDirection")+Main.force;
							y = Main.getInstance().getConfig().getDouble("standardForceY")+Main.force;
						}
						
						p.setVelocity(Main.doomsday.getLocation().getDirection().multiply(dir/2).setY(y/10));
						// setHealth takes the point of health directly and raises no damage event,
						// so it lands even though onEntityDamage cancels this superman's damage; it
						// goes no lower than 0.
						p.setHealth(Math.max(0, p.getHealth()-1));
						
					}
				}
			}
			
		}
		
		// Iterating over a copy of the key set lets entries be removed inside the loop without a
		// ConcurrentModificationException; an entity being held for a throw is let go once another
		// entity damages it.
		for(Player p : new ArrayList<>(Main.throwEntity.keySet())){
			if(Main.throwEntity.get(p).equals(e.getEntity())){
				Main.throwEntity.remove(p);
			}
		}
		
		// Attacker knockback by role; only the first matching role applies because the checks are
		// chained with else-if.
		if(e.getDamager() instanceof Player){
			Player d = (Player) e.getDamager();
			if(Main.superman.contains(d.getName())){
				double dir = 3;
				double y = 1;
				
				if(Main.force > 0){
					dir = Main.getInstance().getConfig().getDouble("standardForceDirection") + Main.force;
					y = Main.getInstance().getConfig().getDouble("standardForceY") + Main.force;
				}
				
				// During a freeze the target is not moved now: its vector is stored in throwLater
				// at a fifth of the strength, by default 0.6 along the facing and 0.2 up. Superman
				// and flash targets are pushed at once with the full vector instead.
				if(Main.frozenEntitys.size() > 0){
					if(e.getEntity() instanceof Player){
						Player enPl = (Player)e.getEntity();
						if(!Main.superman.contains(enPl.getName()) && !Main.flash.contains(enPl.getName())){
							Main.throwLater.put(e.getEntity(), d.getLocation().getDirection().multiply(dir/5).setY(y/5));
						}else{
							e.getEntity().setVelocity(d.getLocation().getDirection().multiply(dir).setY(y));
						}
					}else{
						Main.throwLater.put(e.getEntity(), d.getLocation().getDirection().multiply(dir/5).setY(y/5));
					}
				}else{
					// No freeze: full vector at once, by default 3 along the attacker's facing and
					// 1 up.
					e.getEntity().setVelocity(d.getLocation().getDirection().multiply(dir).setY(y));
				}
			}else if(Main.hulk.contains(d.getName())){
				// Strength comes from hulkStrength, set by hotbar slot in onScroll, or 1 if unset;
				// slot 2 stores 6, which sends the target 12 along the facing and 9 up.
				int strength = 1;
				if(Main.hulkStrength.containsKey(d)){
					strength = Main.hulkStrength.get(d);
				}
				e.getEntity().setVelocity(d.getLocation().getDirection().multiply(2*strength).setY(1.5*strength));
			}else if(Main.aquaman.contains(d.getName())){
				// Aquaman uses aquamanStrength the same way; slot 0 stores 1, equal to the unset
				// default, giving 2 along the facing and 1.5 up.
				int strength = 1;
				if(Main.aquamanStrength.containsKey(d)){
					strength = Main.aquamanStrength.get(d);
				}
				e.getEntity().setVelocity(d.getLocation().getDirection().multiply(2*strength).setY(1.5*strength));
			}
		}
	}
	
	@EventHandler
	public void onEntityDamage(EntityDamageEvent e){
		// Only one role branch is consulted per player, in this order. Superman ignores every
		// damage cause unless listed in kryptonit; spiderman and hulk ignore only falls.
		if(e.getEntity() instanceof Player){
			Player p = (Player) e.getEntity();
			if(Main.superman.contains(p.getName())){
				if(!Main.kryptonit.contains(p)){
					e.setCancelled(true);
				}
			}else if(Main.spiderman.contains(p.getName())){
				if(e.getCause() == EntityDamageEvent.DamageCause.FALL){
					e.setCancelled(true);
				}
			}else if(Main.flash.contains(p.getName())){
				if(e.getCause() == EntityDamageEvent.DamageCause.FALL){
					e.setCancelled(true);
				}
				// This check is independent of the fall check above, so while anything is frozen a
				// flash player takes no damage of any cause.
				if(Main.frozenEntitys.size() > 0){
					e.setCancelled(true);
				}
			}else if(Main.aquaman.contains(p.getName())){
				// Only the block at the feet counts, so aquaman standing on top of water rather
				// than in it still takes damage.
				if(p.getLocation().getBlock().getType() == Material.WATER){
					e.setCancelled(true);
				}
			}else if(Main.hulk.contains(p.getName())){
				if(e.getCause() == EntityDamageEvent.DamageCause.FALL){
					e.setCancelled(true);
				}
			}
		}else if(Main.doomsday != null) {
			if(e.getEntity().equals(Main.doomsday)){
				if(e.getCause() == EntityDamageEvent.DamageCause.FALL){
					e.setCancelled(true);
				}
			}
		}
	}
	
	@EventHandler
	public void onLaunch(ProjectileLaunchEvent e){

		// Projectiles launched while anything is frozen are handed with their shooter to
		// UpdaterV116R3.freezeProjectilev116R3.
		if(Main.frozenEntitys.size() > 0){
			UpdaterV116R3.freezeProjectilev116R3(e.getEntity(), e.getEntity().getShooter());
		}
		
	}
	
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onHit(ProjectileHitEvent e){
		// A snowball impact defines a cube reaching 5 blocks below and above its hit point on each
		// axis.
		if (e.getEntity() instanceof Snowball) {
			final Location pos1 = new Location(e.getEntity().getWorld(), e.getEntity().getLocation().getX()-5, e.getEntity().getLocation().getY()-5, e.getEntity().getLocation().getZ()-5);
			final Location pos2 = new Location(e.getEntity().getWorld(), e.getEntity().getLocation().getX()+5, e.getEntity().getLocation().getY()+5, e.getEntity().getLocation().getZ()+5);
			
			// Each hit gets its own list of blocks and one timer to drain it.
			final List<Block> iceblocks = new Cuboid(pos1, pos2).getBlocks();
			// The timer starts after 1 tick and repeats every tick on the server thread until the
			// list is empty, then cancels itself.
			new BukkitRunnable(){
				
				@Override
				public void run() {
					if(iceblocks.size()>0){
						// one block per tick
						Iterator<Block> iterator = iceblocks.iterator();
						if(iterator.hasNext()){
							Block b = iterator.next();
							// Only blocks that roll under 5 and are not air become ice, so the
							// area freezes in a scattered pattern; each block leaves the list
							// whether changed or not, which is what lets the list drain.
							int roll = Main.getInstance().rndInt(0, 10);
							if(roll < 5 && b.getType() != Material.AIR){
								b.setType(Material.ICE);
							}
							iceblocks.remove(b);
						}
					}else{
						this.cancel();
					}
				}
			}.runTaskTimer(Main.getInstance(), 1, 1);
			// Every entity in the world whose name is not in the superman set and that lies inside
			// the cube is lifted 1 up and pushed 1 along its own facing.
			for(Entity en : e.getEntity().getWorld().getEntities()){
				if(!Main.superman.contains(en.getName())){
					if(Main.getInstance().isInLoc(en, pos1, pos2)){
						en.setVelocity(en.getLocation().getDirection().multiply(1).setY(1));
					}
				}
			}
		}else if(e.getEntity() instanceof Arrow){
			if(e.getEntity().getShooter() instanceof Player){
				Player p = (Player)e.getEntity().getShooter();
				if(Main.greenArrow.contains(p.getName())){
					if(Main.arrowType.containsKey(p)){
						
						// Effects are chosen by comparing the stored arrow name, colour code
						// included, exactly with these strings; a stored name matching none of
						// them leaves a plain arrow.
						if(Main.arrowType.get(p).equals("§aKryptonit-Arrow")){
							// The arrow is removed first, then the block at its position becomes
							// emerald ore.
							e.getEntity().remove();
							e.getEntity().getLocation().getBlock().setType(Material.EMERALD_ORE);
						}else if(Main.arrowType.get(p).equals("§cDeath-Arrow")){
							// Same cube as the snowball: living entities inside, players and the
							// shooter included, drop to zero health, and every other entity
							// inside, such as items or the arrow itself, is removed.
							final Location pos1 = new Location(e.getEntity().getWorld(), e.getEntity().getLocation().getX()-5, e.getEntity().getLocation().getY()-5, e.getEntity().getLocation().getZ()-5);
							final Location pos2 = new Location(e.getEntity().getWorld(), e.getEntity().getLocation().getX()+5, e.getEntity().getLocation().getY()+5, e.getEntity().getLocation().getZ()+5);
							for(Entity en : e.getEntity().getWorld().getEntities()){
								if(Main.getInstance().isInLoc(en, pos1, pos2)){
									if(en instanceof LivingEntity){
										((LivingEntity)en).setHealth(0);
									}else{
										en.remove();
									}
								}
							}
						}else if(Main.arrowType.get(p).equals("§6Explosion-Arrow")){
							// Explosion of power 5 at the arrow's position.
							e.getEntity().getWorld().createExplosion(e.getEntity().getLocation(), 5);
						}
						
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onToggleSprint(PlayerToggleSprintEvent e){
		if(Main.superman.contains(e.getPlayer().getName())){
			if(!Main.kryptonit.contains(e.getPlayer())){
				if(e.getPlayer().isFlying()){
					// During this event the player's own isSprinting still reports the old state,
					// so false means sprint is being switched on; only that start triggers the
					// dash, flying giving 10 along the facing and 5 up.
					if(!e.getPlayer().isSprinting()){
						e.getPlayer().getWorld().playEffect(e.getPlayer().getLocation(), Effect.ENDER_SIGNAL, 10);
						e.getPlayer().setVelocity(e.getPlayer().getLocation().getDirection().multiply(10).setY(5));
					}
				}else{
					// On foot the same dash stays nearly level, only 0.1 up.
					if(!e.getPlayer().isSprinting()){
						e.getPlayer().getWorld().playEffect(e.getPlayer().getLocation(), Effect.ENDER_SIGNAL, 10);
						e.getPlayer().setVelocity(e.getPlayer().getLocation().getDirection().multiply(10).setY(0.1));
					}
				}
			}
		}else if(Main.aquaman.contains(e.getPlayer().getName())){
			// Aquaman toggling sprint inside a water block is put into flight; onPlayerMove takes
			// flight away again once the next position is out of water.
			if(e.getPlayer().getLocation().getBlock().getType() == Material.WATER){
				e.getPlayer().setAllowFlight(true);
				e.getPlayer().setFlying(true);
			}
		}
	}
	
	@EventHandler
	public void onToggleFlight(PlayerToggleFlightEvent e){
		// Leap instead of flight: spiderman and hulk get allowFlight from onPlayerMove while
		// standing on a block, so the flight toggle fires on a jump press in the air. It is
		// cancelled and flight disabled, giving one leap per landing: 20 along the facing and 3 up
		// when sprinting, otherwise 8 and 1.5.
		if(Main.spiderman.contains(e.getPlayer().getName()) || Main.hulk.contains(e.getPlayer().getName()) || Main.aquaman.contains(e.getPlayer().getName())){
			e.setCancelled(true);
			e.getPlayer().setAllowFlight(false);
			e.getPlayer().setFlying(false);
			if(e.getPlayer().isSprinting()){
				e.getPlayer().setVelocity(e.getPlayer().getLocation().getDirection().multiply(20).setY(3));
			}else{
				e.getPlayer().setVelocity(e.getPlayer().getLocation().getDirection().multiply(8).setY(1.5));
			}
		}
	}
	
	@EventHandler
	public void onPlayerMove(final PlayerMoveEvent e){
		// Any exception raised below ends the handler quietly because the catch is empty.
		try{
			if(Main.spiderman.contains(e.getPlayer().getName())){
				
				// Four probes half a block out on plus and minus x and z at foot level, and four
				// more one block higher.
				Location loc1 = e.getPlayer().getLocation().add(0.5, 0, 0);
				Location loc2 = e.getPlayer().getLocation().add(0, 0, 0.5);
				Location loc3 = e.getPlayer().getLocation().add(-0.5, 0, 0);
				Location loc4 = e.getPlayer().getLocation().add(0, 0, -0.5);
				
				Location loc1_ = e.getPlayer().getLocation().add(0.5, 1, 0);
				Location loc2_ = e.getPlayer().getLocation().add(0, 1, 0.5);
				Location loc3_ = e.getPlayer().getLocation().add(-0.5, 1, 0);
				Location loc4_ = e.getPlayer().getLocation().add(0, 1, -0.5);
				
				// Climbing: if on any one side both the foot probe and the head probe are non-air,
				// the velocity is set straight up at 1, so touching a wall two blocks high lifts
				// spiderman.
				if((loc1.getBlock().getType() != Material.AIR && loc1_.getBlock().getType() != Material.AIR) ||
				   (loc2.getBlock().getType() != Material.AIR && loc2_.getBlock().getType() != Material.AIR) || 
				   (loc3.getBlock().getType() != Material.AIR && loc3_.getBlock().getType() != Material.AIR) ||
				   (loc4.getBlock().getType() != Material.AIR && loc4_.getBlock().getType() != Material.AIR)){
					e.getPlayer().setVelocity(new Vector(0, 1, 0));
				}
				
				// Standing on any non-air block re-arms allowFlight for the next leap in
				// onToggleFlight while making sure the player is not left flying.
				if(e.getPlayer().getLocation().add(0, -1, 0).getBlock().getType() != Material.AIR){
					e.getPlayer().setAllowFlight(true);
					e.getPlayer().setFlying(false);
				}
			}else if(Main.flash.contains(e.getPlayer().getName()) || Main.superman.contains(e.getPlayer().getName())){
				// Only players that already have a runTrace entry are traced; each new location is
				// added unless an equal Location is already in the list.
				if(Main.runTrace.containsKey(e.getPlayer())){
					if(!Main.runTrace.get(e.getPlayer()).contains(e.getPlayer().getLocation())){
						Main.runTrace.get(e.getPlayer()).add(e.getPlayer().getLocation());
					}
				}
				if(Main.flash.contains(e.getPlayer().getName())){
					// Water under the destination pushes a flash player forward at 10 along the
					// facing with 0.3 up, so they skim across water.
					if(e.getTo().getBlock().getRelative(0, -1, 0).getType() == Material.WATER){
						e.getPlayer().setVelocity(e.getPlayer().getLocation().getDirection().multiply(10).setY(0.3));
					}
					// Wall running for names in runWalls: any non-air block at one of the four
					// foot probes launches the player up and forward, 0.5 and 0.5 normally and 1
					// and 1 with any SPEED effect. The returns skip nothing further here.
					if(Main.runWalls.contains(e.getPlayer().getName())){
						Location loc1 = e.getPlayer().getLocation().add(0.5, 0, 0);
						Location loc2 = e.getPlayer().getLocation().add(0, 0, 0.5);
						Location loc3 = e.getPlayer().getLocation().add(-0.5, 0, 0);
						Location loc4 = e.getPlayer().getLocation().add(0, 0, -0.5);
					
						if((loc1.getBlock().getType() != Material.AIR) || (loc2.getBlock().getType() != Material.AIR) || (loc3.getBlock().getType() != Material.AIR) || (loc4.getBlock().getType() != Material.AIR)){
							boolean hasSpeed = false;
							for(PotionEffect pe : e.getPlayer().getActivePotionEffects()){
								if(pe.getType() == PotionEffectType.SPEED){
									hasSpeed = true;
								}
							}
							if(hasSpeed){
								e.getPlayer().setVelocity(e.getPlayer().getLocation().getDirection().multiply(1).setY(1));
								return;
							}else{
								e.getPlayer().setVelocity(e.getPlayer().getLocation().getDirection().multiply(0.5).setY(0.5));
								return;
							}
						}
					}
				}
			}else if(Main.aquaman.contains(e.getPlayer().getName())){
				// Flight follows water: allowed while the destination block is water, revoked and
				// ended once it is not; the guards avoid resetting a value that is already right.
				if(e.getTo().getBlock().getType() == Material.WATER){
					if(!e.getPlayer().getAllowFlight())
						e.getPlayer().setAllowFlight(true);
				}else{
					if(e.getPlayer().getAllowFlight())
						e.getPlayer().setAllowFlight(false);
					if(e.getPlayer().isFlying())
						e.getPlayer().setFlying(false);
				}
			}else if(Main.hulk.contains(e.getPlayer().getName())){
				// Same landing re-arm as spiderman, so hulk can leap again after touching ground.
				if(e.getPlayer().getLocation().add(0, -1, 0).getBlock().getType() != Material.AIR){
					e.getPlayer().setAllowFlight(true);
					e.getPlayer().setFlying(false);
				}
			}
		}catch(Exception ex){}
	}
	
	@EventHandler
	public void onFoodLevelChange(FoodLevelChangeEvent e){
		if(e.getEntity() instanceof Player){
			Player p = (Player) e.getEntity();
			// Hunger never changes for spiderman, flash, aquaman and hulk; superman is spared only
			// while not in kryptonit.
			if(Main.superman.contains(p.getName())){
				if(!Main.kryptonit.contains(p)){
					e.setCancelled(true);
				}
			}else if(Main.spiderman.contains(p.getName())){
				e.setCancelled(true);
			}else if(Main.flash.contains(p.getName())){
				e.setCancelled(true);
			}else if(Main.aquaman.contains(p.getName())){
				e.setCancelled(true);
			}else if(Main.hulk.contains(p.getName())){
				e.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void onToggleSneak(PlayerToggleSneakEvent e){
		if(Main.superman.contains(e.getPlayer().getName())){
			if(!Main.kryptonit.contains(e.getPlayer())){
				// A flying superman who sneaks has the sneak undone and is thrown straight down
				// with velocity -5.
				if(e.getPlayer().isFlying()){
					e.getPlayer().setSneaking(false);
					e.getPlayer().setVelocity(new Vector(0, -5, 0));
				}
			}
		}
	}
	
	@EventHandler
	public void onGmChange(PlayerGameModeChangeEvent e){
		// Superman and spiderman players can't change game mode while they hold the role.
		if(Main.superman.contains(e.getPlayer().getName())){
			e.setCancelled(true);
		}else if(Main.spiderman.contains(e.getPlayer().getName())){
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onEntityExplodeEvent(EntityExplodeEvent e){
		// A frozen entity that would explode has the blast cancelled and a new entity of the same
		// type spawned at its spot; the map lookup uses the entity itself as key.
		if(Main.frozenEntitys.size() > 0){
			if(Main.frozenEntitys.containsKey(e.getEntity())){
				e.setCancelled(true);
				e.getEntity().getWorld().spawnEntity(e.getEntity().getLocation(), e.getEntityType());
			}
		}
	}
	
	@EventHandler
	public void onEntityTarget(EntityTargetEvent e){
		// While anything is frozen, mobs can't take superman or flash players as targets.
		if(Main.frozenEntitys.size() > 0){
			if(e.getTarget() instanceof Player){
				Player p = (Player)e.getTarget();
				if(Main.superman.contains(p.getName()) || Main.flash.contains(p.getName())){
					e.setCancelled(true);
				}
			}
		}
	}
	
	@EventHandler
	public void onScroll(PlayerItemHeldEvent e){
		Player p = e.getPlayer();
		if(Main.superman.contains(p.getName())){
			if(!Main.kryptonit.contains(p)){
				
				int s = e.getNewSlot();
				
				// Flying superman gets fly speed 0.1 times (slot + 1), slot 4 giving 0.5; on foot
				// the walk speed becomes 0.2 plus 0.1 per slot, slot 0 giving the default 0.2.
				if(p.isFlying()){
					if(s == 0)
						p.setFlySpeed(0.1F);
					else if(s == 1)
						p.setFlySpeed(0.2F);
					else if(s == 2)
						p.setFlySpeed(0.3F);
					else if(s == 3)
						p.setFlySpeed(0.4F);
					else if(s == 4)
						p.setFlySpeed(0.5F);
					else if(s == 5)
						p.setFlySpeed(0.6F);
					else if(s == 6)
						p.setFlySpeed(0.7F);
					else if(s == 7)
						p.setFlySpeed(0.8F);
					else if(s == 8)
						p.setFlySpeed(0.9F);
					else if(s == 9)
						p.setFlySpeed(1.0F);
				}else{
					if(s == 0)
						p.setWalkSpeed(0.2F);
					else if(s == 1)
						p.setWalkSpeed(0.3F);
					else if(s == 2)
						p.setWalkSpeed(0.4F);
					else if(s == 3)
						p.setWalkSpeed(0.5F);
					else if(s == 4)
						p.setWalkSpeed(0.6F);
					else if(s == 5)
						p.setWalkSpeed(0.7F);
					else if(s == 6)
						p.setWalkSpeed(0.8F);
					else if(s == 7)
						p.setWalkSpeed(0.9F);
					else if(s == 8)
						p.setWalkSpeed(1.0F);
					else if(s == 9)
						p.setWalkSpeed(1.1F);
				}
			}
		}else if(Main.flash.contains(p.getName())){
			// Only on foot: every active potion effect is cleared, not only speed, then slots 1 to
			// 8 add an endless SPEED effect with amplifier from 1 up to 300; slot 0 leaves the
			// player with no effects at all.
			if(!p.isFlying()){
				for(PotionEffect pe : p.getActivePotionEffects()){
					p.removePotionEffect(pe.getType());
				}
				int s = e.getNewSlot();
				if(s == 1)
					p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 1));
				else if(s == 2)
					p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 5));
				else if(s == 3)
					p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 10));
				else if(s == 4)
					p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 25));
				else if(s == 5)
					p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 50));
				else if(s == 6)
					p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 100));
				else if(s == 7)
					p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 200));
				else if(s == 8)
					p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 300));
			}
		}else if(Main.hulk.contains(p.getName())){
			// Hulk strength by slot: 2, 4, 6, 8, 10, then 12 for slots 5 to 8; it feeds the
			// knockback in onEntityDamageByEntity and the throw in onInteract.
			int s = e.getNewSlot();
			if(Main.hulkStrength.containsKey(p)){
				Main.hulkStrength.remove(p);
			}
			if(s == 0)
				Main.hulkStrength.put(p, 2);
			else if(s == 1)
				Main.hulkStrength.put(p, 4);
			else if(s == 2)
				Main.hulkStrength.put(p, 6);
			else if(s == 3)
				Main.hulkStrength.put(p, 8);
			else if(s == 4)
				Main.hulkStrength.put(p, 10);
			else if(s == 5)
				Main.hulkStrength.put(p, 12);
			else if(s == 6)
				Main.hulkStrength.put(p, 12);
			else if(s == 7)
				Main.hulkStrength.put(p, 12);
			else if(s == 8)
				Main.hulkStrength.put(p, 12);
		}else if(Main.aquaman.contains(p.getName())){
			// Aquaman strength by slot: 1, 2, 4, 6, 8, then 10 for slots 5 to 8.
			int s = e.getNewSlot();
			if(Main.aquamanStrength.containsKey(p)){
				Main.aquamanStrength.remove(p);
			}
			if(s == 0)
				Main.aquamanStrength.put(p, 1);
			else if(s == 1)
				Main.aquamanStrength.put(p, 2);
			else if(s == 2)
				Main.aquamanStrength.put(p, 4);
			else if(s == 3)
				Main.aquamanStrength.put(p, 6);
			else if(s == 4)
				Main.aquamanStrength.put(p, 8);
			else if(s == 5)
				Main.aquamanStrength.put(p, 10);
			else if(s == 6)
				Main.aquamanStrength.put(p, 10);
			else if(s == 7)
				Main.aquamanStrength.put(p, 10);
			else if(s == 8)
				Main.aquamanStrength.put(p, 10);
		}
	}
	
	@EventHandler
	public void onInteract(PlayerInteractEvent e){
		try{
			Player p = e.getPlayer();
			// A right-click with an item whose display name matches an entry of Main.arrows,
			// ignoring case, makes that entry the player's arrowType for onHit. With an empty hand
			// getItem returns null and the resulting exception is swallowed by the catch.
			if(Main.greenArrow.contains(p.getName())){
				if(e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK){
					for(String arrow : Main.arrows){
						if(e.getItem().getItemMeta().getDisplayName().equalsIgnoreCase(arrow)){
							if(Main.arrowType.containsKey(p)){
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
		}catch(Exception ex){}
	}
	
	@EventHandler
	public void onInteract(PlayerInteractAtEntityEvent e){
		Player p = e.getPlayer();
		// Superman throwing takes two clicks: the first right-click on an entity holds it in
		// throwEntity; a second on the same entity releases it, and a click on another entity
		// swaps the held one without throwing.
		if(Main.superman.contains(p.getName())){
			if(!Main.kryptonit.contains(p)){
				if(Main.throwEntity.containsKey(p)){
					if(Main.throwEntity.get(p).equals(e.getRightClicked())){
						// The throw only happens if supermanHardThrow is set or the server version
						// string contains 1.16; otherwise the second click just lets go. Default
						// strength gives 1.5 along the facing and 0.25 up.
						if(Main.getInstance().getConfig().getBoolean("supermanHardThrow") || Bukkit.getVersion().contains("1.16")){
							
							double dir = 3;
							double y = 1;
							
							if(Main.force > 0){
								dir = Main.getInstance().getConfig().getDouble("standardForceDirection") + Main.force;
								y = Main.getInstance().getConfig().getDouble("standardForceY") + Main.force;
							}
							
							// During a freeze the throw vector is stored in throwLater instead of
							// being applied now.
							if(Main.frozenEntitys.size() > 0){
								Main.throwLater.put(Main.throwEntity.get(p), p.getLocation().getDirection().multiply(0.5*dir).setY(y/4));
							}else{
								Main.throwEntity.get(p).setVelocity(p.getLocation().getDirection().multiply(0.5*dir).setY(y/4));
							}
						}
						Main.throwEntity.remove(p);
					}else{
						Main.throwEntity.remove(p);
						Main.throwEntity.put(p, e.getRightClicked());
					}
				}else{
					if(Main.frozenEntitys.size() > 0){
						// Non-player: a destroy packet hides the original from superman and flash
						// viewers, a new entity of the same type is spawned at its spot, and a
						// second packet hides that copy from everyone else. The copy goes into
						// throwEntityinFreeze and the original into entityLater, both keyed by the
						// thrower.
						if(!(e.getRightClicked() instanceof Player)){
							PacketPlayOutEntityDestroy destroy = new PacketPlayOutEntityDestroy(e.getRightClicked().getEntityId());
							for(Player players : Bukkit.getOnlinePlayers()){
								if(Main.superman.contains(players.getName()) || Main.flash.contains(players.getName())){
									((CraftPlayer)players).getHandle().playerConnection.sendPacket(destroy);
								}
							}
							Entity en = p.getWorld().spawnEntity(e.getRightClicked().getLocation(), e.getRightClicked().getType());
							PacketPlayOutEntityDestroy destroy2 = new PacketPlayOutEntityDestroy(en.getEntityId());
							for(Player players : Bukkit.getOnlinePlayers()){
								if(!(Main.superman.contains(players.getName()) || Main.flash.contains(players.getName()))){
									((CraftPlayer)players).getHandle().playerConnection.sendPacket(destroy2);
								}
							}
							Main.throwEntityinFreeze.put(p, en);
							Main.entityLater.put(p, e.getRightClicked());
						}else{
							// Player target: an NPC with the target's name, position and skin data
							// is built; it is spawned for superman and flash viewers only when the
							// server version string contains 1.8, while the real player is hidden
							// from those viewers in every case.
							String[] skinData = Main.getInstance().getSkinData(e.getRightClicked().getName());
							NPCV18R3 npc = new NPCV18R3(e.getRightClicked().getName(), e.getRightClicked().getLocation(), skinData[0], skinData[1]);
							if(Bukkit.getVersion().contains("1.8")){
								for(Player players : Bukkit.getOnlinePlayers()){
									if(Main.superman.contains(players.getName()) || Main.flash.contains(players.getName())){
										npc.spawn(players);
									}
								}
							}
							Main.throwNPC.put(p, npc);
							Main.entityLater.put(p, e.getRightClicked());
							for(Player players : Bukkit.getOnlinePlayers()){
								if(Main.superman.contains(players.getName()) || Main.flash.contains(players.getName())){
									players.hidePlayer((Player)e.getRightClicked());
								}
							}
						}
					}else{
						// No freeze: the entity is simply held for the next click.
						Main.throwEntity.put(p, e.getRightClicked());
					}
				}
			}
		}else if(Main.hulk.contains(p.getName())){
			// Hulk releases on any right-click while holding: the held entity gets 0.5 times
			// strength along the facing and strength up, e.g. strength 4 gives 2 and 4. Clicking a
			// different entity then makes it the new held one.
			if(Main.throwEntity.containsKey(p)){
				
				int strength = 1;
				if(Main.hulkStrength.containsKey(p)){
					strength = Main.hulkStrength.get(p);
				}
				
				if(Main.throwEntity.get(p).equals(e.getRightClicked())){
					Main.throwEntity.get(p).setVelocity(p.getLocation().getDirection().multiply(0.5*strength).setY(strength));
					Main.throwEntity.remove(p);
				}else{
					Main.throwEntity.get(p).setVelocity(p.getLocation().getDirection().multiply(0.5*strength).setY(strength));
					Main.throwEntity.remove(p);
					Main.throwEntity.put(p, e.getRightClicked());
				}
			}else{
				Main.throwEntity.put(p, e.getRightClicked());
			}
		}else if(Main.aquaman.contains(p.getName())){
			// Aquaman follows the same flow, using aquamanStrength.
			if(Main.throwEntity.containsKey(p)){
				
				int strength = 1;
				if(Main.aquamanStrength.containsKey(p)){
					strength = Main.aquamanStrength.get(p);
				}
				
				if(Main.throwEntity.get(p).equals(e.getRightClicked())){
					Main.throwEntity.get(p).setVelocity(p.getLocation().getDirection().multiply(0.5*strength).setY(strength));
					Main.throwEntity.remove(p);
				}else{
					Main.throwEntity.get(p).setVelocity(p.getLocation().getDirection().multiply(0.5*strength).setY(strength));
					Main.throwEntity.remove(p);
					Main.throwEntity.put(p, e.getRightClicked());
				}
			}else{
				Main.throwEntity.put(p, e.getRightClicked());
			}
		}
	}
	
	@EventHandler
	public void onDeath(PlayerDeathEvent e){
		if(e.getEntity() instanceof Player){
			Player p = e.getEntity();
			// Config switches decide whether the death message is removed and drops are cleared;
			// role removal runs between the two checks.
			if(Main.getInstance().getConfig().getBoolean("removeDeathMessage")){
				e.setDeathMessage(null);
			}
			SupermanV18R3.remSuperman(p);
			SpidermanV18R3.remSpiderman(p);
			FlashV18R3.remFlash(p);
			GreenArrowV18R3.remGreenArrow(p);
			AquamanV18R3.remAquaman(p);
			HulkV18R3.remHulk(p);
			
			if(Main.getInstance().getConfig().getBoolean("clearDrops")){
				e.getDrops().clear();
			}
		}
	}
	
	@EventHandler
	public void onDeath(EntityDeathEvent e){
		// Any held reference to the dead entity is dropped, iterating over a key copy so removal
		// is allowed; containsValue first skips the loop when nothing holds it.
		if(Main.throwEntity.containsValue(e.getEntity())){
			for(Player p : new ArrayList<>(Main.throwEntity.keySet())){
				if(Main.throwEntity.get(p).equals(e.getEntity())){
					Main.throwEntity.remove(p);
				}
			}
		}
		if(Main.doomsday != null){
			// When the doomsday entity dies, every online player gets the doomsdayDeath message
			// and the field is reset to null, which turns off the doomsday checks in the damage
			// handlers.
			if(Main.doomsday.equals(e.getEntity())){
				for(Player players : Bukkit.getOnlinePlayers()){
					Main.getInstance().sendMessage(players, "doomsdayDeath");
				}
				Main.doomsday = null;
			}
		}
	}
}
