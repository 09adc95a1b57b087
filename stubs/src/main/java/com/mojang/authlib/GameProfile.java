/* Part of the stand-in server of stubs/ (see README): not Mojang's library, only what the plugin uses. */
package com.mojang.authlib;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.properties.Property;

public class GameProfile {
	private final String name;
	private final Map<String, Property> properties = new LinkedHashMap<>();

	public GameProfile(UUID id, String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Map<String, Property> getProperties() {
		return properties;
	}
}
