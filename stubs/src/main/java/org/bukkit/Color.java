/* Part of the stand-in server of stubs/ (see README): not Bukkit, only what the plugin uses. */
package org.bukkit;

public final class Color {
	public static final Color BLACK = new Color("BLACK");
	public static final Color BLUE = new Color("BLUE");
	public static final Color GREEN = new Color("GREEN");
	public static final Color ORANGE = new Color("ORANGE");
	public static final Color RED = new Color("RED");
	public static final Color YELLOW = new Color("YELLOW");

	private final String name;

	private Color(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
