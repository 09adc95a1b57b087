/* Part of the stand-in server of stubs/ (see README): not the Minecraft server, only what the plugin uses. */
package net.minecraft.server.v1_16_R3;

import java.util.Locale;

public class PacketPlayOutWorldParticles implements Packet {
	private final String text;

	public PacketPlayOutWorldParticles(ParticleType type, boolean longDistance, double x, double y, double z, float offsetX, float offsetY, float offsetZ, float speed, int count) {
		text = String.format(Locale.ROOT, "WorldParticles %s at %.2f,%.2f,%.2f long=%b offset=%s,%s,%s speed=%s count=%d", type, x, y, z, longDistance, offsetX, offsetY, offsetZ, speed, count);
	}

	@Override
	public String toString() {
		return text;
	}
}
