/* Part of the stand-in server of stubs/ (see README): not the Minecraft server, only what the plugin uses. */
package org.bukkit.craftbukkit.v1_8_R3.entity;

import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.PlayerConnection;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class CraftPlayer extends Player {
	private final EntityPlayer handle;

	public CraftPlayer(String name, Location location) {
		super(name, location);
		handle = new EntityPlayer(new PlayerConnection(packets));
	}

	public EntityPlayer getHandle() {
		return handle;
	}
}
