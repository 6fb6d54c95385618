/*
 * Draws a random set of roles sized to the player count, hands them to players who have no role
 * yet, and sets the role each player believes they hold. Team counts follow from the player count,
 * and a drafted Baron then moves two places from citadins to etrangers. The sbire, etranger and
 * citadin pools from the GameManager are copied before shuffling, so the manager's lists keep
 * their order. A second pass over the players gives the Ivrogne and the Espion an undrafted
 * citadin as their perceived role, and each Voyante marks one HUMAIN-team player as lure.
 */
package dev.evmelor.bloodOnTheClocktower.systems;

import dev.evmelor.bloodOnTheClocktower.core.BOTCPlayer;
import dev.evmelor.bloodOnTheClocktower.core.GameManager;
import dev.evmelor.bloodOnTheClocktower.roles.Role;
import dev.evmelor.bloodOnTheClocktower.roles.Team;
import dev.evmelor.bloodOnTheClocktower.roles.citadin.Voyante;
import dev.evmelor.bloodOnTheClocktower.roles.etranger.Ivrogne;
import dev.evmelor.bloodOnTheClocktower.roles.etranger.Reclus;
import dev.evmelor.bloodOnTheClocktower.roles.sbire.Baron;
import dev.evmelor.bloodOnTheClocktower.roles.sbire.Espion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class CompositionGenerator {

    private final Random random = new Random();

    public void generateCompo(GameManager gameManager) {
        List<BOTCPlayer> players = gameManager.getPlayers();
        int numberOfPlayers = players.size();

        // Only 5 to 15 players are supported; outside that range the method throws before
        // assigning anything.
        if (numberOfPlayers < 5 || numberOfPlayers > 15) {
            throw new IllegalArgumentException("Le nombre de joueurs doit être compris entre 5 et 15.");
        }

        List<Role> compo = new ArrayList<>();
        List<Role> sbiresDrafted = new ArrayList<>();
        List<Role> citadinsDrafted = new ArrayList<>();
        List<Role> etrangersDrafted = new ArrayList<>();

        // Define how many roles from each category to draft
        List<Role> diablotin = gameManager.getDiablotins();
        List<Role> sbires = gameManager.getSbires();
        List<Role> etrangers = gameManager.getEtrangers();
        List<Role> citadins = gameManager.getCitadins();

        int nbSbires;
        // Sbires scale with size: 1 for 5 to 9 players, 2 for 10 to 12, 3 for 13 to 15.
        if (numberOfPlayers < 10) {
            nbSbires = 1;
        } else if (numberOfPlayers < 13) {
            nbSbires = 2;
        } else {
            nbSbires = 3;
        }

        int nbEtrangers;
        // Two etrangers at 9, 12 or 15 players, one at 6, 8, 11 or 14, none at 5, 7, 10 or 13.
        if (Set.of(9,12,15).contains(numberOfPlayers)) {
            nbEtrangers = 2;
        } else if (Set.of(6,8,11,14).contains(numberOfPlayers)) {
            nbEtrangers = 1;
        } else {
            nbEtrangers = 0;
        }

        // Citadins fill what remains after the single diablotin; for 8 players this is 8 - 1 - 1
        // sbire - 1 etranger = 5.
        int nbCitadins = numberOfPlayers - 1 - nbSbires - nbEtrangers;

        // Draft the roles

        // Draft 1 Diablotin
        compo.add(diablotin.get(0));

        // Draft sbires
        List<Role> availableSbires = new ArrayList<>(sbires);
        // Taking the first nbSbires entries of a shuffled copy draws distinct sbires at random;
        // the pool must hold at least that many or get throws IndexOutOfBoundsException.
        Collections.shuffle(availableSbires);
        for (int i = 0; i < nbSbires; i++) {
            Role selected = availableSbires.get(i);
            sbiresDrafted.add(selected);
            compo.add(selected);
        }

        //Check for baron
        boolean containsBaron = sbiresDrafted.stream().anyMatch(role -> role instanceof Baron);
        // This adjustment has to follow the sbire draft because it depends on it; with 8 players
        // and a Baron the counts become 3 etrangers and 3 citadins.
        if (containsBaron) {
            nbEtrangers += 2;
            nbCitadins -= 2;
        }

        // Draft etrangers
        if (nbEtrangers > 0) {
            List<Role> availableEtrangers = new ArrayList<>(etrangers);
            Collections.shuffle(availableEtrangers);
            for (int i = 0; i < nbEtrangers; i++) {
                Role selected = availableEtrangers.get(i);
                etrangersDrafted.add(selected);
                compo.add(selected);
            }
        }

        // Draft citadins
        List<Role> availableCitadins = new ArrayList<>(citadins);
        Collections.shuffle(availableCitadins);
        for (int i = 0; i < nbCitadins; i++) {
            Role selected = availableCitadins.get(i);
            citadinsDrafted.add(selected);
            compo.add(selected);
        }

        // The leftover citadins are roles not in play, kept to serve later as false identities for
        // the Ivrogne and the Espion.
        availableCitadins.removeAll(citadinsDrafted);

        // Shuffling the whole composition removes the team order in which roles were added, so a
        // player's index alone decides their role.
        Collections.shuffle(compo);

        // Assign roles and perception of Reclus Espion and Ivrogne
        for (int i = 0; i < numberOfPlayers; i++) {
            BOTCPlayer player = players.get(i);
            // A player who already has a role keeps it, and the compo entry at their index is
            // skipped for them.
            if (player.getRole() == null) {
                Role assignedRole = compo.get(i);
                player.setRole(assignedRole);
            }
            if (player.getRole() instanceof Reclus) {
                // The Reclus is shown a random role from the manager's Reclus list, with Ivrogne
                // and Espion roles filtered out.
                List<Role> reclusRoles = gameManager.getReclusRoles().stream()
                        .filter(role -> !(role instanceof Ivrogne) && !(role instanceof Espion))
                        .toList();
                Role randomRole = reclusRoles.get(random.nextInt(reclusRoles.size()));
                player.setPerceivedRole(randomRole);
            } else {
                // Everyone else first sees their true role; the next loop overrides this for the
                // Ivrogne and the Espion.
                player.setPerceivedRole(player.getRole());
            }
        }

        for (BOTCPlayer player : players) {
            if (player.getRole() instanceof Ivrogne) {
                player.setDrunk(true);
                int randomIndex = random.nextInt(availableCitadins.size());
                // Removing the fake role from the leftover pool means two such players never
                // receive the same fake citadin.
                Role fakeRole = availableCitadins.remove(randomIndex);
                player.setPerceivedRole(fakeRole);
            }
            if (player.getRole() instanceof Espion) {
                int randomIndex = random.nextInt(availableCitadins.size());
                Role fakeRole = availableCitadins.remove(randomIndex);
                player.setPerceivedRole(fakeRole);
            }
            if (player.getRole() instanceof Voyante) {
                List<BOTCPlayer> lureCandidates = new ArrayList<>();
                for (BOTCPlayer candidate : players) {
                    // Candidates can include the Voyante itself; every player has a role here,
                    // since the first loop filled in any that were missing.
                    if (candidate.getRole().getTeam() == Team.HUMAIN) {
                        lureCandidates.add(candidate);
                    }
                }
                BOTCPlayer lurePlayer = lureCandidates.get(random.nextInt(lureCandidates.size()));
                lurePlayer.setLure(true);
            }
        }
    }
}
