// Stands in for the Bukkit API's Effect, which no registry here serves.
package org.bukkit;

public enum Effect {
	CLICK1, CLICK2, POTION_BREAK, GHAST_SHRIEK, GHAST_SHOOT
}
