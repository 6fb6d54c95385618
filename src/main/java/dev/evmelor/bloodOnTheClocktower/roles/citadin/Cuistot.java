/*
 * On the first night, counts the neighbouring pairs in which both players appear to be on the
 * demon team and sends that count. A drunk or poisoned holder instead gets a random number from 0
 * to 2 that differs from the true count.
 */
package dev.evmelor.bloodOnTheClocktower.roles.citadin;

import dev.evmelor.bloodOnTheClocktower.core.BOTCPlayer;
import dev.evmelor.bloodOnTheClocktower.core.GameManager;
import dev.evmelor.bloodOnTheClocktower.roles.Role;
import dev.evmelor.bloodOnTheClocktower.roles.RoleType;
import dev.evmelor.bloodOnTheClocktower.roles.Team;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Cuistot extends Role {

    public Cuistot() {
        super("Cuistot", Team.HUMAIN, RoleType.CITADIN);
    }

    @Override
    public void getFirstNightInfos(BOTCPlayer player, GameManager game) {
        List<BOTCPlayer> allPlayers = new ArrayList<>(game.getPlayers());

        int pairCount = 0;

        // Parcours des paires adjacentes
        for (int i = 0; i < allPlayers.size(); i++) {
            BOTCPlayer p1 = allPlayers.get(i);
            BOTCPlayer p2 = allPlayers.get((i + 1) % allPlayers.size()); // voisin suivant (cercle)

            // Vérifie si les deux sont des Démons
            if (p1.getPerceivedRole().getTeam() == Team.DEMON && p2.getPerceivedRole().getTeam() == Team.DEMON) {
                pairCount++;
            }
        }

        // Gestion Ivre
        if (player.isDrunk() || player.isPoisoned()) {
            Random random = new Random();
            int fakeCount;
            // Redraws until the value differs from the true count. For example, a true count of 1
            // yields 0 or 2, while a true count above 2 ends the loop on the first draw.
            do {
                fakeCount = random.nextInt(3); // 0, 1, ou 2
            } while (fakeCount == pairCount); // On évite de donner la bonne réponse par hasard

            pairCount = fakeCount;
        }

        // L'information finale
        player.getBukkitPlayer().sendMessage("§5Dans le village il y a §d" + pairCount + " §5paire(s) de §4Demons§5.");
    }
}
