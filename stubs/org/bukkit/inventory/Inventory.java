// Stands in for the Bukkit API's Inventory, which no registry here serves.
package org.bukkit.inventory;

public interface Inventory {
	ItemStack[] getContents();

	void setContents(ItemStack[] items);
}
