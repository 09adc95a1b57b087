/* Part of the stand-in server of stubs/ (see README): not Bukkit, only what the plugin uses. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	/** An empty configuration when the file is missing or unreadable. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.isFile()) {
			try (InputStream in = Files.newInputStream(file.toPath())) {
				config.load(in);
			} catch (IOException | RuntimeException e) {
				System.err.println("Cannot load " + file + ": " + e);
			}
		}
		return config;
	}

	public void load(InputStream in) {
		Object data = new Yaml().load(new InputStreamReader(in, StandardCharsets.UTF_8));
		if (data instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) {
				values.put(String.valueOf(e.getKey()), e.getValue());
			}
		}
	}
}
