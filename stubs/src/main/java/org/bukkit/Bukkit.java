// Stand-in for the Paper API: static access to the one running stand-in Server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    private static Server server;

    private Bukkit() {}

    public static Server getServer() { return server; }

    /**
     * Each call silently replaces the server here, unlike Bukkit, which refuses to set it a second
     * time.
     */
    public static void setServer(Server newServer) { server = newServer; }

    public static Player getPlayerExact(String name) { return server.getPlayerExact(name); }

    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }

    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Inventory(owner, size, title);
    }

    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
}
