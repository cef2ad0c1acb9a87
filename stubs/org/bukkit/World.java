// Stands in for the Bukkit API's World, which no registry here serves.
package org.bukkit;

import org.bukkit.block.Block;

public interface World {
	Block getBlockAt(int x, int y, int z);

	void playEffect(Location location, Effect effect, int data);
}
