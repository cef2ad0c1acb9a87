// Stands in for the Bukkit API's ChatColor, which no registry here serves.
package org.bukkit;

public enum ChatColor {
	AQUA('b'), BLUE('9'), DARK_GREEN('2'), RED('c');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}
}
