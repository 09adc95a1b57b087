/* Part of the stand-in server of stubs/ (see README): not the Minecraft server, only what the plugin uses. */
package net.minecraft.server.v1_16_R3;

public class EntityPlayer {
	public final PlayerConnection playerConnection;

	public EntityPlayer(PlayerConnection playerConnection) {
		this.playerConnection = playerConnection;
	}
}
