/*
 * Shows a fake player, built from a game profile carrying a textures property, to chosen players
 * through raw 1.8 packets. It keeps a list of the players it was shown to. spawn creates the
 * server entity on its first call and sends the add-info and spawn packets. teleport always stores
 * the new location but moves the entity only for listed viewers. destroy sends the removal packets
 * only to players it takes off that list.
 */
package at.talnetix.superheroes.v1_8_R3;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.MinecraftServer;
import net.minecraft.server.v1_8_R3.Packet;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntityTeleport;
import net.minecraft.server.v1_8_R3.PacketPlayOutNamedEntitySpawn;
import net.minecraft.server.v1_8_R3.PacketPlayOutPlayerInfo;
import net.minecraft.server.v1_8_R3.PlayerInteractManager;
import net.minecraft.server.v1_8_R3.WorldServer;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

/**
 * A fake player with a given skin, shown only to the players it is spawned for. The fake entity
 * is made at the first spawn, so an NPC that is never spawned (1.16) only carries its location.
 */
public class NPCV18R3 {
	/**
	 * Stored as a copy and read again by every spawn, so a teleport to a non-viewer still decides
	 * where a later spawn appears.
	 */
	public Location location;
	
	private final GameProfile profile;
	private EntityPlayer npc;
	/**
	 * Players that got the spawn packets. The contains check keeps duplicates out, so a single
	 * remove in destroy is enough to take a player off the list.
	 */
	private final List<Player> viewers = new ArrayList<>();
	
	public NPCV18R3(String name, Location location, String texture, String signature) {
		this.location = location.clone();
		profile = new GameProfile(UUID.randomUUID(), name);
		profile.getProperties().put("textures", new Property("textures", texture, signature));
	}
	
	public void spawn(Player player) {
		if(npc == null) {
			// The entity is always bound to world 0 of the server, whatever world the stored
			// location names.
			WorldServer world = MinecraftServer.getServer().getWorldServer(0);
			npc = new EntityPlayer(MinecraftServer.getServer(), world, profile, new PlayerInteractManager(world));
		}
		// The position is set before sending because the spawn packet reads it from the entity.
		npc.setLocation(location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
		// The add-info packet goes first so the client already knows the profile and its skin when
		// the named spawn arrives.
		send(player, new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.ADD_PLAYER, npc));
		send(player, new PacketPlayOutNamedEntitySpawn(npc));
		if(!viewers.contains(player)) {
			viewers.add(player);
		}
	}
	
	public void teleport(Player player, Location location) {
		this.location = location.clone();
		// A player is listed only after spawn has created the entity, so this check also keeps npc
		// from being null here.
		if(viewers.contains(player)) {
			npc.setLocation(location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
			send(player, new PacketPlayOutEntityTeleport(npc));
		}
	}
	
	public void destroy(Player player) {
		// remove returns false for a player who is not listed, so nobody gets removal packets
		// twice and npc is never read before a spawn.
		if(viewers.remove(player)) {
			send(player, new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.REMOVE_PLAYER, npc));
			send(player, new PacketPlayOutEntityDestroy(npc.getId()));
		}
	}
	
	private void send(Player player, Packet packet) {
		((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet);
	}
}
