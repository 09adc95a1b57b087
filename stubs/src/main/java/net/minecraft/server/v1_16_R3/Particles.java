/* Part of the stand-in server of stubs/ (see README): not the Minecraft server, only what the plugin uses. */
package net.minecraft.server.v1_16_R3;

public final class Particles {
	public static final ParticleType WITCH = new ParticleType("WITCH");
	public static final ParticleType LAVA = new ParticleType("LAVA");

	private Particles() {
	}
}
