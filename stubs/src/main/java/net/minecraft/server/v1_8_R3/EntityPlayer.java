/* Part of the stand-in server of stubs/ (see README): not the Minecraft server, only what the plugin uses. */
package net.minecraft.server.v1_8_R3;

import com.mojang.authlib.GameProfile;

import standin.Server;

/** A real player's handle, or a fake player made by a plugin with its own entity id. */
public class EntityPlayer {
	public final PlayerConnection playerConnection;
	private final GameProfile profile;
	private final int id;
	private double locX;
	private double locY;
	private double locZ;

	public EntityPlayer(PlayerConnection playerConnection) {
		this.playerConnection = playerConnection;
		profile = null;
		id = 0;
	}

	public EntityPlayer(MinecraftServer server, WorldServer world, GameProfile profile, PlayerInteractManager manager) {
		playerConnection = null;
		this.profile = profile;
		id = Server.get().nextEntityId();
	}

	public int getId() {
		return id;
	}

	public GameProfile getProfile() {
		return profile;
	}

	public void setLocation(double x, double y, double z, float yaw, float pitch) {
		locX = x;
		locY = y;
		locZ = z;
	}

	String position() {
		return String.format(java.util.Locale.ROOT, "%.2f,%.2f,%.2f", locX, locY, locZ);
	}
}
