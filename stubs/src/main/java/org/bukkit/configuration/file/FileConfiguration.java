/* Part of the stand-in server of stubs/ (see README): not Bukkit, only what the plugin uses. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Flat keys; a get falls back to the default added under that key. */
public class FileConfiguration {
	public class Options {
		public Options copyDefaults(boolean copy) {
			copyDefaults = copy;
			return this;
		}
	}

	protected final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private boolean copyDefaults;

	public Options options() {
		return new Options();
	}

	public void addDefault(String key, Object value) {
		defaults.put(key, value);
	}

	public boolean contains(String key) {
		return values.containsKey(key) || defaults.containsKey(key);
	}

	public Object get(String key) {
		return values.containsKey(key) ? values.get(key) : defaults.get(key);
	}

	public void set(String key, Object value) {
		values.put(key, value);
	}

	public String getString(String key) {
		Object value = get(key);
		return value != null ? value.toString() : null;
	}

	/**
	 * A set value that is not a number gives 0 here; Bukkit then falls back to the default's
	 * number, and likewise for getDouble and getBoolean.
	 */
	public int getInt(String key) {
		Object value = get(key);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public double getDouble(String key) {
		Object value = get(key);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	public boolean getBoolean(String key) {
		return Boolean.TRUE.equals(get(key));
	}

	/** Writes the values and, with copyDefaults, every default not set; the folders are made. */
	public void save(File file) throws IOException {
		Map<String, Object> out = new LinkedHashMap<>(values);
		if (copyDefaults) {
			for (Map.Entry<String, Object> d : defaults.entrySet()) {
				out.putIfAbsent(d.getKey(), d.getValue());
			}
		}
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		options.setAllowUnicode(true);
		if (file.getAbsoluteFile().getParentFile() != null) {
			file.getAbsoluteFile().getParentFile().mkdirs();
		}
		try (Writer writer = new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(out, writer);
		}
	}
}
