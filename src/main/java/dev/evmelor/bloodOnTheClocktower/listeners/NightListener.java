/*
 * Drives night target picking through a chest menu. A role's menu registers the player as pending
 * with an empty selection. Each click on a named item then toggles that target in or out. Once the
 * selection reaches the acting role's target count, the choice is closed and handed to that role's
 * executeNightAction. Closing the menu while still pending makes the role run onNightAction again.
 * Menus whose title starts with the vote prefix are left to VoteListener.
 */
package dev.evmelor.bloodOnTheClocktower.listeners;

import dev.evmelor.bloodOnTheClocktower.core.BOTCPlayer;
import dev.evmelor.bloodOnTheClocktower.core.GameManager;
import dev.evmelor.bloodOnTheClocktower.roles.Role;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class NightListener implements Listener {

    private final JavaPlugin plugin;
    private final GameManager gameManager;

    /**
     * Players whose night choice is still open; both click and close handling act only for players
     * in this set.
     */
    private final Set<UUID> pendingChoices = new HashSet<>();
    /**
     * Targets picked so far per player, in click order; this list is what executeNightAction
     * receives.
     */
    private final Map<UUID, List<BOTCPlayer>> selectedTargets = new HashMap<>();

    public NightListener(JavaPlugin plugin, GameManager gameManager) {
        this.plugin = plugin;
        this.gameManager = gameManager;
    }

    /**
     * Replaces any earlier selection with an empty list, so reopening the menu starts the pick
     * afresh.
     */
    public void registerPendingChoice(Player player) {
        pendingChoices.add(player.getUniqueId());
        selectedTargets.put(player.getUniqueId(), new ArrayList<>());
    }

    public void clearPendingChoice(Player player) {
        pendingChoices.remove(player.getUniqueId());
        selectedTargets.remove(player.getUniqueId());
    }

    public boolean isPendingChoice(Player player) {return pendingChoices.contains(player.getUniqueId());}

    /**
     * One target prints just its name; several get a space after each, so targets A and B give "A
     * B ".
     */
    public void ConfirmationChoixMessage(Player player, List<BOTCPlayer> targets) {
        var message = "§5Vous avez bien sélectionné ";
        if (targets.size() == 1) {
            message += targets.get(0).getName();
        }
        else {
            for (var t : targets) {
                message += t.getName() + " ";
            }
        }
        player.sendMessage(message);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // vote actif, on ne gère pas les nights listener
        if (event.getView() != null && event.getView().getTitle().startsWith("§8Vote : ")) {
            return;
        }

        Player player = (Player) event.getWhoClicked();

        if (!pendingChoices.contains(player.getUniqueId())) return;

        event.setCancelled(true);

        ItemStack clicked = event.getCurrentItem();
        if (clicked == null || !clicked.hasItemMeta()) return;

        String displayName = clicked.getItemMeta().getDisplayName();
        // Filler glass panes are named with a single space, so clicks on them stop here.
        if (displayName.trim().isEmpty()) return;

        // Removing colors and then the suffix turns a bot item's name back into the bare player
        // name used for lookup.
        String targetName = ChatColor.stripColor(displayName).replace(" (Bot)", "");
        BOTCPlayer target = gameManager.getBOTCPlayer(targetName);
        BOTCPlayer actor = gameManager.getBOTCPlayer(player.getName());

        if (target == null || actor == null) return;

        // A drunk player acts with the role they believe they have, so that role's target count
        // and action apply.
        Role role = actor.isDrunk() ? actor.getPerceivedRole() : actor.getRole();

        List<BOTCPlayer> targets = selectedTargets.computeIfAbsent(player.getUniqueId(), k -> new ArrayList<>());

        // Clicking a chosen target again deselects it; a new target is added only while below the
        // role's limit, so extra clicks do nothing.
        if (targets.contains(target)) {
            targets.remove(target);
            setGlow(clicked, false);
        } else if (targets.size() < role.getMaxTargets()) {
            targets.add(target);
            setGlow(clicked, true);
        }

        // The pending entry is cleared before closing, so onInventoryClose does not treat this
        // close as an abandoned choice; the local list stays usable after its map entry is
        // removed.
        if (targets.size() == role.getMaxTargets()) {
            clearPendingChoice(player);
            ConfirmationChoixMessage(player, targets);
            player.closeInventory();
            role.executeNightAction(actor, targets, gameManager);
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        Player player = (Player) event.getPlayer();
        if (pendingChoices.contains(player.getUniqueId())) {
            // Deferred one tick so the role's onNightAction runs after the close has finished
            // rather than inside the close event.
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                BOTCPlayer botcPlayer = gameManager.getBOTCPlayer(player.getName());
                if (botcPlayer != null) {
                    Role activeRole = botcPlayer.isDrunk() ? botcPlayer.getPerceivedRole() : botcPlayer.getRole();
                    activeRole.onNightAction(botcPlayer, gameManager);
                }
            }, 1L);
        }
    }

    /**
     * Glow comes from a hidden enchantment, so only the glint shows; the true argument lifts the
     * enchantment level restriction.
     */
    private void setGlow(ItemStack item, boolean glow) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        if (glow) {
            meta.addEnchant(Enchantment.DURABILITY, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        } else {
            meta.removeEnchant(Enchantment.DURABILITY);
        }
        item.setItemMeta(meta);
    }
}
