// Stands in for the Bukkit API's Chest, which no registry here serves.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public interface Chest extends BlockState {
	Inventory getInventory();
}
