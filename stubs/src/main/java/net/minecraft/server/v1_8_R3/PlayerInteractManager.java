/* Part of the stand-in server of stubs/ (see README): not the Minecraft server, only what the plugin uses. */
package net.minecraft.server.v1_8_R3;

public class PlayerInteractManager {
	public PlayerInteractManager(WorldServer world) {
	}
}
