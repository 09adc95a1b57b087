/* Part of the stand-in server of stubs/ (see README): not Bukkit, only what the plugin uses. */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;

/** What plugin.yml says. */
public class PluginDescriptionFile {
	private final String name;
	private final String version;
	private final String main;
	private final List<String> authors = new ArrayList<>();
	private final Map<String, Object> commands = new LinkedHashMap<>();

	/**
	 * No check here: a missing name, version or main just gives null, where Bukkit throws
	 * InvalidDescriptionException.
	 */
	public PluginDescriptionFile(InputStream in) {
		YamlConfiguration yml = new YamlConfiguration();
		yml.load(in);
		name = yml.getString("name");
		version = yml.getString("version");
		main = yml.getString("main");
		if (yml.get("authors") instanceof List) {
			for (Object author : (List<?>) yml.get("authors")) {
				authors.add(String.valueOf(author));
			}
		} else if (yml.contains("author")) {
			authors.add(yml.getString("author"));
		}
		if (yml.get("commands") instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) yml.get("commands")).entrySet()) {
				commands.put(String.valueOf(e.getKey()), e.getValue());
			}
		}
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getMain() {
		return main;
	}

	public List<String> getAuthors() {
		return Collections.unmodifiableList(authors);
	}

	public Map<String, Object> getCommands() {
		return Collections.unmodifiableMap(commands);
	}
}
