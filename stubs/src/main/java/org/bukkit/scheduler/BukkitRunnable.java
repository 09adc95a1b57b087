/* Part of the stand-in server of stubs/ (see README): not Bukkit, only what the plugin uses. */
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

import standin.Server;

public abstract class BukkitRunnable implements Runnable {
	private boolean cancelled;

	/** First run after delay ticks, then every period ticks, until cancelled. */
	public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
		Server.get().schedule(this, delay, period);
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
