// Stands in for the Bukkit API's Player, which no registry here serves.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
	boolean isOp();

	boolean isOnline();

	String getName();

	String getDisplayName();

	Location getLocation();
}
