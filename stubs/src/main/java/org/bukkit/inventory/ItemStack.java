// Stand-in for the Paper API: an item of one type with its meta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack {

    private final Material type;
    private ItemMeta meta;

    public ItemStack(Material type) { this.type = type; }

    public Material getType() { return type; }

    public boolean hasItemMeta() { return meta != null; }

    /** The meta set on the item, or a new one of the kind its type takes; null for AIR. */
    public ItemMeta getItemMeta() {
        if (meta != null) return meta;
        return switch (type) {
            case AIR -> null;
            case PLAYER_HEAD -> new SkullMeta();
            case WRITTEN_BOOK -> new BookMeta();
            default -> new ItemMeta();
        };
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        this.meta = itemMeta;
        return true;
    }
}
