/* Part of the stand-in server of stubs/ (see README): not the Minecraft server, only what the plugin uses. */
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutEntityTeleport implements Packet {
	private final String text;

	public PacketPlayOutEntityTeleport(EntityPlayer entity) {
		text = "EntityTeleport id=" + entity.getId() + " at " + entity.position();
	}

	@Override
	public String toString() {
		return text;
	}
}
