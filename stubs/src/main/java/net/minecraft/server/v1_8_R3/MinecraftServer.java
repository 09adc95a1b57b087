/* Part of the stand-in server of stubs/ (see README): not the Minecraft server, only what the plugin uses. */
package net.minecraft.server.v1_8_R3;

public class MinecraftServer {
	private static final MinecraftServer SERVER = new MinecraftServer();
	private final WorldServer world = new WorldServer();

	public static MinecraftServer getServer() {
		return SERVER;
	}

	public WorldServer getWorldServer(int dimension) {
		return world;
	}
}
