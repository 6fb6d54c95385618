// Stand-in for the Paper API: an online player, who keeps the messages received and may have one
// inventory open.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender, OfflinePlayer {

    private final Server server;
    private final String name;
    private final UUID uniqueId;
    private final List<String> messages = new ArrayList<>();
    private final PlayerInventory inventory;
    private boolean op;
    private InventoryView openView;

    public Player(Server server, String name) {
        this.server = server;
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.inventory = new PlayerInventory(this);
    }

    @Override
    public String getName() { return name; }

    public UUID getUniqueId() { return uniqueId; }

    @Override
    public boolean isOp() { return op; }

    public void setOp(boolean op) { this.op = op; }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        server.print("[" + name + "] " + message);
    }

    /** Every message received, in order, colour codes kept. */
    public List<String> getMessages() { return messages; }

    public PlayerInventory getInventory() { return inventory; }

    public Server getServer() { return server; }

    /** Null while no inventory is open. */
    public InventoryView getOpenInventory() { return openView; }

    /** An inventory already open is closed first, with its close event. */
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        openView = new InventoryView(this, inventory);
        server.print("[" + name + "] opens \"" + inventory.getTitle() + "\": " + inventory.describe());
        return openView;
    }

    public void closeInventory() {
        InventoryView view = openView;
        if (view == null) return;
        openView = null;
        server.getPluginManager().callEvent(new InventoryCloseEvent(view));
    }

    /** The player clicks a slot of the inventory they have open; false when none is open. */
    public boolean click(int slot) {
        if (openView == null) return false;
        server.getPluginManager().callEvent(new InventoryClickEvent(openView, slot));
        return true;
    }
}
