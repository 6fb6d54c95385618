// Stand-in for the Paper API: a chest menu, a fixed number of slots under a title.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.meta.ItemMeta;

public class Inventory {

    private final String title;
    private final ItemStack[] items;

    public Inventory(InventoryHolder owner, int size, String title) {
        this.title = title;
        this.items = new ItemStack[size];
    }

    public int getSize() { return items.length; }

    public String getTitle() { return title; }

    public void setItem(int index, ItemStack item) { items[index] = item; }

    /** Null for an empty slot or one outside the inventory. */
    public ItemStack getItem(int index) {
        return index >= 0 && index < items.length ? items[index] : null;
    }

    /** "SLOT=name" for each item whose name is not blank, the name being its display name or type. */
    public String describe() {
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null) continue;
            ItemMeta meta = items[i].hasItemMeta() ? items[i].getItemMeta() : null;
            String name = meta != null && meta.hasDisplayName() ? meta.getDisplayName() : items[i].getType().name();
            if (!name.isBlank()) parts.add(i + "=" + name);
        }
        return String.join(", ", parts);
    }
}
