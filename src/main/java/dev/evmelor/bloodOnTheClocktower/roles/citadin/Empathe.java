/*
 * Each night, finds the holder's nearest living neighbour on each side in list order and reports
 * how many of them appear to be on the demon team. A drunk or poisoned holder gets a uniform
 * random 0, 1 or 2 instead, which may match the truth.
 */
package dev.evmelor.bloodOnTheClocktower.roles.citadin;

import dev.evmelor.bloodOnTheClocktower.core.BOTCPlayer;
import dev.evmelor.bloodOnTheClocktower.core.GameManager;
import dev.evmelor.bloodOnTheClocktower.roles.Role;
import dev.evmelor.bloodOnTheClocktower.roles.RoleType;
import dev.evmelor.bloodOnTheClocktower.roles.Team;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public class Empathe extends Role {

    public Empathe() {
        super("Empathe", Team.HUMAIN, RoleType.CITADIN);
    }

    /**
     * Both flags return true, so the role acts on the first night and on later nights.
     */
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
        // Recherche des voisins vivants
        List<BOTCPlayer> alivePlayers = game.getPlayers().stream()
                .filter(BOTCPlayer::isAlive)
                .toList();

        int size = alivePlayers.size();
        int index = alivePlayers.indexOf(player);

        // Adding size before the modulo keeps the index non-negative. With 5 living players and
        // index 0, left is index 4 and right is index 1.
        BOTCPlayer leftNeighbor = alivePlayers.get((index - 1 + size) % size);
        BOTCPlayer rightNeighbor = alivePlayers.get((index + 1) % size);

        // Comptage des voisins maléfiques
        int evilCount = 0;
        if (leftNeighbor.getPerceivedRole().getTeam() == Team.DEMON) evilCount++;
        // With two living players, left and right are the same person, so this check stops them
        // being counted twice.
        if (rightNeighbor != leftNeighbor && rightNeighbor.getPerceivedRole().getTeam() == Team.DEMON) evilCount++;

        // Effet d'ivresse / empoisonnement
        if (player.isDrunk() || player.isPoisoned()) {
            evilCount = ThreadLocalRandom.current().nextInt(3); // renvoie 0, 1 ou 2
        }

        // Envoi
        player.getBukkitPlayer().sendMessage("§5Il y a §d" + evilCount + " §5joueur(s) maléfique(s) parmi tes voisins vivants.");
    }
}
