/* Part of the stand-in server of stubs/ (see README): not Mojang's library, only what the plugin uses. */
package com.mojang.authlib.properties;

public class Property {
	private final String value;

	public Property(String name, String value, String signature) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
