/* Part of the stand-in server of stubs/ (see README): not Mojang's library, only what the plugin uses. */
package com.mojang.authlib.properties;

public class Property {
	private final String name;
	private final String value;
	private final String signature;

	public Property(String name, String value, String signature) {
		this.name = name;
		this.value = value;
		this.signature = signature;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getSignature() {
		return signature;
	}
}
