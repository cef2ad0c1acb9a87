// Stands in for the Bukkit API's Material, which no registry here serves.
package org.bukkit;

public enum Material {
	AIR(0), STONE(1), WOOL(35), CHEST(54);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
