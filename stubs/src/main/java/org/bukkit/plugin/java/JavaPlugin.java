/* Part of the stand-in server of stubs/ (see README): not Bukkit, only what the plugin uses. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

import standin.Server;

public abstract class JavaPlugin {
	private PluginDescriptionFile description;
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private FileConfiguration config;

	/** Called by the server when it loads the plugin. */
	public final void init(PluginDescriptionFile description) {
		this.description = description;
		for (Map.Entry<String, Object> e : description.getCommands().entrySet()) {
			Object usage = e.getValue() instanceof Map ? ((Map<?, ?>) e.getValue()).get("usage") : null;
			commands.put(e.getKey(), new PluginCommand(e.getKey(), usage != null ? String.valueOf(usage) : null));
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public Server getServer() {
		return Server.get();
	}

	/** plugins/&lt;name&gt;, relative to the working folder. */
	public File getDataFolder() {
		return new File("plugins", description.getName());
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name);
	}

	/**
	 * Loads only the file on disk; Bukkit also sets defaults from the config.yml inside the plugin
	 * jar.
	 */
	public FileConfiguration getConfig() {
		if (config == null) {
			config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
		}
		return config;
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(getDataFolder(), "config.yml"));
		} catch (IOException e) {
			Server.get().error("Could not save config.yml", e);
		}
	}
}
