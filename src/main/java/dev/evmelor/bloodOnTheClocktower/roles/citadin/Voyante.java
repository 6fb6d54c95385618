/*
 * Each night, the holder picks two players from the full list, themselves and dead players
 * included, and is told whether the Diablotin is between them. A player counts when their
 * perceived role is a Diablotin or isLure() is true. A drunk or poisoned holder gets a coin flip
 * instead of the real answer.
 */
package dev.evmelor.bloodOnTheClocktower.roles.citadin;

import dev.evmelor.bloodOnTheClocktower.core.BOTCPlayer;
import dev.evmelor.bloodOnTheClocktower.core.GameManager;
import dev.evmelor.bloodOnTheClocktower.roles.Role;
import dev.evmelor.bloodOnTheClocktower.roles.RoleType;
import dev.evmelor.bloodOnTheClocktower.roles.Team;
import dev.evmelor.bloodOnTheClocktower.roles.diablotin.Diablotin;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public class Voyante extends Role {
    public static final String GUI_TITLE = "§5Voyante : Choisis les deux personnes que tu veux observer";
    public Voyante() {
        super("Voyante", Team.HUMAIN, RoleType.CITADIN);
    }

    @Override
    public boolean hasFirstNightAction() {
        return true;
    }

    @Override
    public boolean hasOtherNightAction() {
        return true;
    }

    /**
     * Two targets are allowed, and executeNightAction ignores any selection of another size.
     */
    @Override
    public int getMaxTargets() {
        return 2;
    }

    @Override
    public void onNightAction(BOTCPlayer player, GameManager game) {
        List<BOTCPlayer> validTargets = game.getPlayers().stream().toList();

        openTargetSelectionMenu(
                player,
                game,
                GUI_TITLE,
                validTargets,
                "§5Clique pour choisir ce joueur."
        );
    }

    @Override
    public void executeNightAction(BOTCPlayer actor, List<BOTCPlayer> targets, GameManager game) {
        if (targets.size() != 2) return;

        BOTCPlayer p1 = targets.get(0);
        BOTCPlayer p2 = targets.get(1);

        // Vérifie s'il y a au moins un Diablotin
        boolean isDemon = (p1.getPerceivedRole() instanceof Diablotin)
                || (p2.getPerceivedRole() instanceof Diablotin)
                || p1.isLure() || p2.isLure();

        // Ivre / Empoisonné → Hasard total (True ou False aléatoire)
        if (actor.isDrunk() || actor.isPoisoned()) {
            // nextBoolean is true or false half the time each, regardless of the real answer.
            isDemon = ThreadLocalRandom.current().nextBoolean();
        }

        // Message personnalisé
        String info = isDemon ?
                "§5Le §4Diablotin §5se trouve entre " :
                "§5Il n'y a pas de §4Diablotin §5entre ";

        actor.getBukkitPlayer().sendMessage(info + "§d" + p1.getName() + "§5 et §d" + p2.getName() + "§5.");
    }
}
