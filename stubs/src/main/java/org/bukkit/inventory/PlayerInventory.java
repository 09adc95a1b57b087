/* Part of the stand-in server of stubs/ (see README): not Bukkit, only what the plugin uses. */
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.Material;

/** 36 slots, the armour (boots, leggings, chestplate, helmet) and the held slot. */
public class PlayerInventory {
	private final ItemStack[] contents = new ItemStack[36];
	private final ItemStack[] armor = new ItemStack[4];
	private int heldItemSlot;

	public ItemStack[] getContents() {
		return contents.clone();
	}

	public ItemStack getItem(int slot) {
		return contents[slot];
	}

	public void setItem(int slot, ItemStack item) {
		contents[slot] = item;
	}

	/** Each item goes into the first empty slot; what did not fit is returned. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < items.length; i++) {
			int slot = Arrays.asList(contents).indexOf(null);
			if (slot < 0) {
				left.put(i, items[i]);
			} else {
				contents[slot] = items[i];
			}
		}
		return left;
	}

	public void clear() {
		Arrays.fill(contents, null);
	}

	public int getHeldItemSlot() {
		return heldItemSlot;
	}

	public void setHeldItemSlot(int slot) {
		heldItemSlot = slot;
	}

	/** Never null: an empty hand holds AIR. */
	public ItemStack getItemInHand() {
		ItemStack item = contents[heldItemSlot];
		return item != null ? item : new ItemStack(Material.AIR);
	}

	public void setItemInHand(ItemStack item) {
		contents[heldItemSlot] = item;
	}

	public ItemStack[] getArmorContents() {
		return armor.clone();
	}

	public void setArmorContents(ItemStack[] items) {
		Arrays.fill(armor, null);
		if (items != null) {
			System.arraycopy(items, 0, armor, 0, Math.min(4, items.length));
		}
	}

	public ItemStack getHelmet() {
		return armor[3];
	}

	public void setHelmet(ItemStack item) {
		armor[3] = item;
	}

	public void setChestplate(ItemStack item) {
		armor[2] = item;
	}

	public void setLeggings(ItemStack item) {
		armor[1] = item;
	}

	public void setBoots(ItemStack item) {
		armor[0] = item;
	}
}
