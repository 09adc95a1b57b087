/* Part of the stand-in server of stubs/ (see README): not the Minecraft server, only what the plugin uses. */
package net.minecraft.server.v1_8_R3;

import java.util.List;

/** Appends each packet to its player's packet log. */
public class PlayerConnection {
	private final List<Object> log;

	public PlayerConnection(List<Object> log) {
		this.log = log;
	}

	public void sendPacket(Packet packet) {
		log.add(packet);
	}
}
