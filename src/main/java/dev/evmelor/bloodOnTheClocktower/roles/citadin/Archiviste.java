/*
 * Gives the first-night clue for this townsfolk role. It picks a random other player whose real
 * role type is ETRANGER, adds one other random player, and messages that role with both names in
 * shuffled order. If no other player is an outsider, a sober holder is told there is none. A drunk
 * or poisoned holder gets a false clue: one time in five a "no outsider" claim (only when
 * outsiders exist), otherwise two random players and a made-up outsider role.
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
import java.util.concurrent.ThreadLocalRandom;

public class Archiviste extends Role {

    public Archiviste() {
        super("Archiviste", Team.HUMAIN, RoleType.CITADIN);
    }

    @Override
    public void getFirstNightInfos(BOTCPlayer player, GameManager game) {
        List<BOTCPlayer> allPlayers = new ArrayList<>(game.getPlayers());
        // The holder is removed first, so the clue never names the holder.
        allPlayers.remove(player);
        List<BOTCPlayer> potentialTarget = new ArrayList<>();

        for (BOTCPlayer p : allPlayers) {
            if (p.getRole().getType() == RoleType.ETRANGER) {
                potentialTarget.add(p);
            }
        }

        Role targetRole = null;
        boolean emptyDrunk = false;
        List<String> pseudos = new ArrayList<>();

        // When this is skipped, targetRole stays null and pseudos stays empty. A sober holder then
        // returns at the final check before either is read.
        if (!potentialTarget.isEmpty()){
            Collections.shuffle(potentialTarget);

            BOTCPlayer chosen = potentialTarget.get(0);

            targetRole = chosen.getRole(); 

            String targetName = chosen.getName();

            List<BOTCPlayer> otherCandidates = new ArrayList<>(allPlayers);
            otherCandidates.remove(chosen);
            Collections.shuffle(otherCandidates);

            BOTCPlayer otherPlayer = otherCandidates.get(0);
            String otherName = otherPlayer.getName();

            pseudos = new ArrayList<>();
            pseudos.add(targetName);
            pseudos.add(otherName);
            Collections.shuffle(pseudos);
        }

        if (player.isDrunk() || player.isPoisoned()) {

            // Ivre, il peut dire qu'il n'y a pas d'Étranger
            if (!potentialTarget.isEmpty() && ThreadLocalRandom.current().nextInt(5) == 0) { // 20% chance
                emptyDrunk = true;
            } else {
                // Prendre 2 joueurs au hasard
                List<BOTCPlayer> randomPlayers = new ArrayList<>(allPlayers);
                Collections.shuffle(randomPlayers);
                BOTCPlayer p1 = randomPlayers.get(0);
                BOTCPlayer p2 = randomPlayers.get(1);

                pseudos = new ArrayList<>();
                pseudos.add(p1.getName());
                pseudos.add(p2.getName());

                // Rôle d'Étranger au hasard, différent des rôles réels des deux joueurs
                List<Role> possibleFakeRoles = game.getEtrangers().stream()
                        .filter(r -> !r.getName().equalsIgnoreCase(p1.getRole().getName())
                                && !r.getName().equalsIgnoreCase(p2.getRole().getName()))
                        .toList();

                List<Role> fakeRolesCopy = new ArrayList<>(possibleFakeRoles);
                Collections.shuffle(fakeRolesCopy);

                targetRole = fakeRolesCopy.get(0);
            }
        }

        // The first part covers only a sober holder with no outsider. A drunk holder gets here
        // with either emptyDrunk set or fake data already filled in.
        if ((potentialTarget.isEmpty() && !player.isDrunk() && !player.isPoisoned()) || emptyDrunk) {
            player.getBukkitPlayer().sendMessage("§5Aucun Étranger ne fait partie de la partie.");
            return;
        }

        player.getBukkitPlayer().sendMessage("§5Le " + targetRole.getName() + " se trouve entre §d" + pseudos.get(0) + "§5 et §d" + pseudos.get(1) + "§5.");
    }
}
