// Stands in for the Bukkit API's BlockState, which no registry here serves.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.material.MaterialData;

public interface BlockState {
	Material getType();

	int getTypeId();

	MaterialData getData();

	boolean update(boolean force);
}
