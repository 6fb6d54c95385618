/*
 * Base for every game role: a fixed name, team and type, plus night hooks that do nothing by
 * default and a shared target menu. Subclasses override the has-action flags, the info and action
 * hooks and getMaxTargets. openTargetSelectionMenu registers the player with the game's
 * NightListener, which later calls executeNightAction with the picked targets.
 */
package dev.evmelor.bloodOnTheClocktower.roles;

import dev.evmelor.bloodOnTheClocktower.core.BOTCPlayer;
import dev.evmelor.bloodOnTheClocktower.core.GameManager;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public abstract class Role {

    private final String name;
    private final Team team;
    private final RoleType type;
    public String getName() { return name; }
    public Team getTeam() { return team; }
    public RoleType getType() { return type; }

    public Role(String name, Team team, RoleType type) {
        this.name = name;
        this.team = team;
        this.type = type;
    }

    /**
     * Both default to false, so a role without overrides has no night step.
     */
    public boolean hasFirstNightAction() { return false; }
    public boolean hasOtherNightAction() { return false; }

    public void sendSetupInfo(BOTCPlayer player, GameManager game) {
        Player bukkitPlayer = player.getBukkitPlayer();
        if (bukkitPlayer == null) return;

        Role r = player.getRole();
        // A drunk player is told the role they believe they have, not their real one.
        if (player.isDrunk()) {
            r = player.getPerceivedRole();
        }

        // One color prefix for CITADIN, another for ETRANGER, and a third for every other type.
        String roleColor = "";
        if (r.getType() == RoleType.CITADIN) {
            roleColor = "§9";
        }
        else if (r.getType() == RoleType.ETRANGER) {
            roleColor = "§2";
        }
        else {
            roleColor = "§4";
        }

        bukkitPlayer.sendMessage("§5Ton rôle pour cette partie est : " + roleColor + r.getName());
    }

    public void getFirstNightInfos(BOTCPlayer player, GameManager game) {}
    public void onNightAction(BOTCPlayer player, GameManager game) {}

    public void executeNightAction(BOTCPlayer actor, List<BOTCPlayer> targets, GameManager game) {

    }
    /**
     * NightListener ends the choice as soon as this many targets are picked.
     */
    public int getMaxTargets() { return 1; }

    protected void openTargetSelectionMenu(BOTCPlayer player, GameManager game, String title, List<BOTCPlayer> validTargets, String actionLore) {
        Player bukkitPlayer = player.getBukkitPlayer();
        if (bukkitPlayer == null) return;

        // Registered before the menu opens so NightListener handles its clicks; the title must not
        // start with the vote prefix, or NightListener skips the menu.
        if (game.getNightListener() != null) {
            game.getNightListener().registerPendingChoice(bukkitPlayer);
        }

        Inventory gui = Bukkit.createInventory(null, 36, title);

        ItemStack glass = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta glassMeta = glass.getItemMeta();
        if (glassMeta != null) {
            // A blank name makes NightListener ignore clicks on filler panes.
            glassMeta.setDisplayName(" ");
            glass.setItemMeta(glassMeta);
        }

        for (int i = 0; i < gui.getSize(); i++) {
            gui.setItem(i, glass);
        }

        // The two middle rows of the 36-slot menu, so at most 18 targets are shown and any further
        // ones are left out.
        int[] centerSlots = {9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26};

        for (int i = 0; i < validTargets.size() && i < centerSlots.length; i++) {
            BOTCPlayer target = validTargets.get(i);
            ItemStack targetItem;
            // Online players get their own head; anyone else, such as a bot, gets a stone-brick
            // item with a "(Bot)" suffix that NightListener strips back off.
            if (target.getBukkitPlayer() != null) {
                targetItem = new ItemStack(Material.PLAYER_HEAD);
                SkullMeta meta = (SkullMeta) targetItem.getItemMeta();
                if (meta != null) {
                    meta.setOwningPlayer(target.getBukkitPlayer());
                    meta.setDisplayName("§a" + target.getName());
                    meta.setLore(List.of(actionLore));
                    targetItem.setItemMeta(meta);
                }
            }
            else {
                targetItem = new ItemStack(Material.STONE_BRICKS);
                ItemMeta meta = targetItem.getItemMeta();
                if (meta != null) {
                    meta.setDisplayName("§a" + target.getName() + " §7(Bot)");
                    meta.setLore(List.of(actionLore));
                    targetItem.setItemMeta(meta);
                }
            }
            gui.setItem(centerSlots[i], targetItem);
        }

        bukkitPlayer.openInventory(gui);
    }
}
