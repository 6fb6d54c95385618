// Stand-in for the Paper API: the items a player carries. A book given is shown on the console.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.BookMeta;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

public class PlayerInventory {

    private final Player holder;
    private final List<ItemStack> contents = new ArrayList<>();

    public PlayerInventory(Player holder) { this.holder = holder; }

    /** Always fits; the map of what did not fit is empty. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        for (ItemStack item : items) {
            contents.add(item);
            if (item.hasItemMeta() && item.getItemMeta() instanceof BookMeta book) {
                String prefix = "[" + holder.getName() + "] ";
                holder.getServer().print(prefix + "receives book \"" + book.getTitle() + "\" by " + book.getAuthor());
                for (int i = 0; i < book.pages().size(); i++) {
                    holder.getServer().print(prefix + "page " + (i + 1) + ": "
                            + PlainTextComponentSerializer.plainText().serialize(book.pages().get(i)));
                }
            }
        }
        return new HashMap<>();
    }

    public List<ItemStack> getContents() { return contents; }
}
