/* Part of the stand-in server of stubs/ (see README): not Bukkit, only what the plugin uses. */
package org.bukkit;

public enum Material {
	AIR, GRASS, STONE, DIAMOND, WATER, STATIONARY_WATER, ICE, FIRE, EMERALD, EMERALD_BLOCK, EMERALD_ORE, ARROW, BOW, EGG, SNOW_BALL, SKULL_ITEM, STAINED_CLAY, WEB, LEATHER_CHESTPLATE, LEATHER_LEGGINGS, LEATHER_BOOTS
}
