// Stand-in for the Paper API: what an inventory belongs to; the plug-in's menus belong to nothing.
package org.bukkit.inventory;

public interface InventoryHolder {}
