/* Part of the stand-in server of stubs/ (see README): not the Minecraft server, only what the plugin uses. */
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutNamedEntitySpawn implements Packet {
	private final String text;

	public PacketPlayOutNamedEntitySpawn(EntityPlayer player) {
		text = "NamedEntitySpawn " + player.getProfile().getName() + " id=" + player.getId() + " at " + player.position();
	}

	@Override
	public String toString() {
		return text;
	}
}
