/* Part of the stand-in server of stubs/ (see README): not Bukkit, only what the plugin uses. */
package org.bukkit.entity;

public enum EntityType {
	PLAYER, ZOMBIE, PIG, CREEPER, ARMOR_STAND, ARROW, SNOWBALL, EGG, FALLING_BLOCK
}
