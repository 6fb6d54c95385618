// Stand-in for the Paper API: the item types the plug-in uses.
package org.bukkit;

public enum Material {
    AIR, GRAY_STAINED_GLASS_PANE, PLAYER_HEAD, STONE_BRICKS, GREEN_WOOL, RED_WOOL, WRITTEN_BOOK
}
