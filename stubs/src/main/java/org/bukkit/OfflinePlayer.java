// Stand-in for the Paper API: a player known by name, as a skull owner.
package org.bukkit;

public interface OfflinePlayer {
    String getName();
}
