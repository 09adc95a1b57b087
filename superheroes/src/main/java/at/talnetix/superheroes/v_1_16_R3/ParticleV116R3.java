/*
 * Builds a single 1.16 world-particles packet when the object is constructed and sends that one
 * packet object to each player handed to sendPlayer, so the packet is built once however many
 * players receive it.
 */
package at.talnetix.superheroes.v_1_16_R3;

import net.minecraft.server.v1_16_R3.PacketPlayOutWorldParticles;
import net.minecraft.server.v1_16_R3.ParticleType;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

/**
 * One particle effect at a location, sent to single players as a 1.16 world-particles packet.
 */
public class ParticleV116R3 {
	private final PacketPlayOutWorldParticles packet;
	
	public ParticleV116R3(ParticleType type, Location loc, boolean longDistance, float offsetX, float offsetY, float offsetZ, float speed, int count) {
		// The location's coordinates go in as doubles, unchanged.
		packet = new PacketPlayOutWorldParticles(type, longDistance, loc.getX(), loc.getY(), loc.getZ(), offsetX, offsetY, offsetZ, speed, count);
	}
	
	public void sendPlayer(Player player) {
		((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet);
	}
}
