/*
 * Implements the Majordome outsider role, which acts every night including the first.
 * onNightAction offers every other living player, and executeNightAction stores the chosen one as
 * the master.
 */
package dev.evmelor.bloodOnTheClocktower.roles.etranger;

import dev.evmelor.bloodOnTheClocktower.core.BOTCPlayer;
import dev.evmelor.bloodOnTheClocktower.core.GameManager;
import dev.evmelor.bloodOnTheClocktower.roles.Role;
import dev.evmelor.bloodOnTheClocktower.roles.RoleType;
import dev.evmelor.bloodOnTheClocktower.roles.Team;
import org.bukkit.ChatColor;

import java.util.List;

public class Majordome extends Role {
    public static final String GUI_TITLE = "§5Majordome : Choisis ton maître";
    /**
     * Public and overwritten by each night's choice; it stays null until a first choice is made.
     */
    public BOTCPlayer maitre;

    public Majordome() {
        super("Majordome", Team.HUMAIN, RoleType.ETRANGER);
    }

    public BOTCPlayer getMaitre() {
        return this.maitre;
    }

    public void setMaitre(BOTCPlayer maitre) {
        this.maitre = maitre;
    }

    @Override
    public boolean hasFirstNightAction() {
        return true;
    }

    @Override
    public boolean hasOtherNightAction() {
        return true;
    }

    @Override
    public void onNightAction(BOTCPlayer player, GameManager game) {
        // Excludes the Majordome itself, so it can never be its own master.
        List<BOTCPlayer> validTargets = game.getPlayers().stream()
                .filter(p -> p.isAlive() && p != player)
                .toList();

        openTargetSelectionMenu(player, game, GUI_TITLE, validTargets, ChatColor.DARK_PURPLE + "Clique pour choisir ce joueur.");
    }

    @Override
    public void executeNightAction(BOTCPlayer actor, List<BOTCPlayer> targets, GameManager game) {
        // With no selection the previous master is kept.
        if(targets.isEmpty()) return;
        BOTCPlayer target = targets.get(0);
        setMaitre(target);
    }
}
