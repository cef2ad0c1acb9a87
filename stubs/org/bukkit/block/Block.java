// Stands in for the Bukkit API's Block, which no registry here serves.
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {
	BlockState getState();

	void setType(Material type);

	void setData(byte data);
}
