/*
 * Builds a single 1.8 world-particles packet when the object is constructed, then sends that same
 * packet object to each player passed to sendPlayer, so one effect can go to many players without
 * rebuilding it.
 */
package at.talnetix.superheroes.v1_8_R3;

import net.minecraft.server.v1_8_R3.EnumParticle;
import net.minecraft.server.v1_8_R3.PacketPlayOutWorldParticles;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

/**
 * One particle effect at a location, sent to single players as a 1.8 world-particles packet.
 */
public class ParticleV18R3 {
	private final PacketPlayOutWorldParticles packet;
	
	public ParticleV18R3(EnumParticle type, Location loc, boolean longDistance, float offsetX, float offsetY, float offsetZ, float speed, int count) {
		// The location's double coordinates are narrowed to float because this packet constructor
		// takes floats.
		packet = new PacketPlayOutWorldParticles(type, longDistance, (float) loc.getX(), (float) loc.getY(), (float) loc.getZ(), offsetX, offsetY, offsetZ, speed, count);
	}
	
	public void sendPlayer(Player player) {
		((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet);
	}
}
