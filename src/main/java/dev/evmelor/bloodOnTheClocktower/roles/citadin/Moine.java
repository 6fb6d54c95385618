/*
 * On nights after the first, lets the holder pick one other living player and marks that player
 * protected. If the holder is drunk or poisoned, the pick is dropped and no message is sent.
 */
package dev.evmelor.bloodOnTheClocktower.roles.citadin;

import dev.evmelor.bloodOnTheClocktower.core.BOTCPlayer;
import dev.evmelor.bloodOnTheClocktower.core.GameManager;
import dev.evmelor.bloodOnTheClocktower.roles.Role;
import dev.evmelor.bloodOnTheClocktower.roles.RoleType;
import dev.evmelor.bloodOnTheClocktower.roles.Team;

import java.util.List;

public class Moine extends Role {
    public static final String GUI_TITLE = "§5Moine : Choisis qui tu veux proteger";
    public Moine() {
        super("Moine", Team.HUMAIN, RoleType.CITADIN);
    }

    @Override
    public boolean hasOtherNightAction() {
        return true;
    }

    @Override
    public void onNightAction(BOTCPlayer player, GameManager game) {
        List<BOTCPlayer> validTargets = game.getPlayers().stream()
                .filter(p -> p.isAlive() && p != player)
                .toList();

        openTargetSelectionMenu(
                player,
                game,
                GUI_TITLE,
                validTargets,
                "§5Clique pour proteger ce joueur."
        );
    }

    @Override
    public void executeNightAction(BOTCPlayer actor, List<BOTCPlayer> targets, GameManager game) {
        if (targets.isEmpty()) return;

        BOTCPlayer target = targets.get(0);

        // This returns before setProtected, so a drunk or poisoned holder's pick has no effect and
        // the holder is not told.
        if (actor.isDrunk() || actor.isPoisoned()){
            return;
        }

        target.setProtected(true);
    }
}
