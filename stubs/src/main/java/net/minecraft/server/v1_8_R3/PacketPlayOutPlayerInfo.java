/* Part of the stand-in server of stubs/ (see README): not the Minecraft server, only what the plugin uses. */
package net.minecraft.server.v1_8_R3;

import com.mojang.authlib.properties.Property;

public class PacketPlayOutPlayerInfo implements Packet {
	public enum EnumPlayerInfoAction {
		ADD_PLAYER, REMOVE_PLAYER
	}

	private final String text;

	public PacketPlayOutPlayerInfo(EnumPlayerInfoAction action, EntityPlayer... players) {
		StringBuilder b = new StringBuilder("PlayerInfo " + action);
		for (EntityPlayer p : players) {
			Property skin = p.getProfile().getProperties().get("textures");
			b.append(" ").append(p.getProfile().getName()).append(" id=").append(p.getId());
			b.append(" skin=").append(skin != null ? skin.getValue() : null);
		}
		text = b.toString();
	}

	@Override
	public String toString() {
		return text;
	}
}
