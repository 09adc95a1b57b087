/* Part of the stand-in server of stubs/ (see README): not the Minecraft server, only what the plugin uses. */
package net.minecraft.server.v1_16_R3;

/** A packet's toString tells its kind and content. */
public interface Packet {
}
