/* Part of the stand-in server of stubs/ (see README): not the Minecraft server, only what the plugin uses. */
package net.minecraft.server.v1_16_R3;

import java.util.Arrays;

public class PacketPlayOutEntityDestroy implements Packet {
	private final int[] ids;

	public PacketPlayOutEntityDestroy(int... ids) {
		this.ids = ids;
	}

	@Override
	public String toString() {
		return "EntityDestroy ids=" + Arrays.toString(ids);
	}
}
