/*
 * Gives the first-night clue for this townsfolk role. Among the other players whose perceived role
 * type is CITADIN, it picks one at random, pairs them with a random decoy, and names that
 * perceived role between the two shuffled names. A drunk or poisoned holder instead gets two
 * random other players and a townsfolk role that neither of them appears to have.
 */
package dev.evmelor.bloodOnTheClocktower.roles.citadin;

import dev.evmelor.bloodOnTheClocktower.core.BOTCPlayer;
import dev.evmelor.bloodOnTheClocktower.core.GameManager;
import dev.evmelor.bloodOnTheClocktower.roles.Role;
import dev.evmelor.bloodOnTheClocktower.roles.RoleType;
import dev.evmelor.bloodOnTheClocktower.roles.Team;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Lavandiere extends Role {

    public Lavandiere() {
        super("Lavandiere", Team.HUMAIN, RoleType.CITADIN);
    }

    @Override
    public void getFirstNightInfos(BOTCPlayer player, GameManager game) {
        List<BOTCPlayer> allPlayers = new ArrayList<>(game.getPlayers());
        allPlayers.remove(player);
        List<BOTCPlayer> potentialTarget = new ArrayList<>();

        for (BOTCPlayer p : allPlayers) {
            // Matching on the perceived role means the role named is the one the player appears to
            // have, which can differ from getRole().
            if (p.getPerceivedRole().getType() == RoleType.CITADIN) {
                potentialTarget.add(p);
            }
        }

        // Element 0 is read next, so at least one other player must appear to be a townsfolk.
        Collections.shuffle(potentialTarget);

        BOTCPlayer chosen = potentialTarget.get(0);
        Role targetRole = chosen.getPerceivedRole();
        String targetName = chosen.getName();

        List<BOTCPlayer> otherCandidates = new ArrayList<>(allPlayers);
        otherCandidates.remove(chosen);
        Collections.shuffle(otherCandidates);

        BOTCPlayer otherPlayer = otherCandidates.get(0);
        String otherName = otherPlayer.getName();

        List<String> pseudos = new ArrayList<>();
        pseudos.add(targetName);
        pseudos.add(otherName);
        Collections.shuffle(pseudos);

        if (player.isDrunk() || player.isPoisoned()) {

            // Prendre 2 joueurs au hasard
            List<BOTCPlayer> randomPlayers = new ArrayList<>(allPlayers);
            Collections.shuffle(randomPlayers);
            BOTCPlayer p1 = randomPlayers.get(0);
            BOTCPlayer p2 = randomPlayers.get(1);

            pseudos = new ArrayList<>();
            pseudos.add(p1.getName());
            pseudos.add(p2.getName());


            // Both perceived role names are excluded, so the fake clue is false for each named
            // player. At least one townsfolk role must survive the filter for get(0) to succeed.
            List<Role> possibleFakeRoles = game.getCitadins().stream()
                    .filter(r -> !r.getName().equalsIgnoreCase(p1.getPerceivedRole().getName())
                            && !r.getName().equalsIgnoreCase(p2.getPerceivedRole().getName()))
                    .toList();

            List<Role> fakeRolesCopy = new ArrayList<>(possibleFakeRoles);
            Collections.shuffle(fakeRolesCopy);

            targetRole = fakeRolesCopy.get(0);
        }

        // Affichage final
        player.getBukkitPlayer().sendMessage("§5Le " + targetRole.getName() + " se trouve entre §d" + pseudos.get(0) + "§5 et §d" + pseudos.get(1) + "§5.");
    }
}
