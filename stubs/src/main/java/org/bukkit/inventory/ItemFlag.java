// Stand-in for the Paper API: what an item hides from its tooltip.
package org.bukkit.inventory;

public enum ItemFlag { HIDE_ENCHANTS }
