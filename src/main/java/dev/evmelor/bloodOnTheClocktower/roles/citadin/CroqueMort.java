package dev.evmelor.bloodOnTheClocktower.roles.citadin;

import dev.evmelor.bloodOnTheClocktower.core.BOTCPlayer;
import dev.evmelor.bloodOnTheClocktower.core.GameManager;
import dev.evmelor.bloodOnTheClocktower.roles.Role;
import dev.evmelor.bloodOnTheClocktower.roles.RoleType;
import dev.evmelor.bloodOnTheClocktower.roles.Team;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Citadin that picks another player at night, dead ones included, and is shown that player's
 * perceived role.
 */
public class CroqueMort extends Role {

    public static final String GUI_TITLE = "§5Tu es mort cette nuit, quel rôle veux tu connaître ?";

    public CroqueMort() {
        super("Croque-Mort", Team.HUMAIN, RoleType.CITADIN);
    }

    @Override
    public void onNightAction(BOTCPlayer player, GameManager game) {
        // Cibles : Tous les autres joueurs (y compris les morts)
        List<BOTCPlayer> validTargets = game.getPlayers().stream()
                .filter(p -> p != player)
                .toList();

        // On ouvre le menu avec une ligne personnalisable
        openTargetSelectionMenu(
                player,
                game,
                GUI_TITLE,
                validTargets,
                "§5Clique pour selectionner ce joueur."
        );
    }

    @Override
    public void executeNightAction(BOTCPlayer actor, List<BOTCPlayer> targets, GameManager game) {
        // An empty selection sends nothing.
        if (targets.isEmpty()) return;

        BOTCPlayer target = targets.get(0);

        // 1. Rôle perçu de la cible
        Role perceivedRole = target.getPerceivedRole(); 

        // 2. Logique "Ivrogne" ou "Empoisonneur"
        Role displayedRole = perceivedRole;

        // The true role is removed from the pool, so a drunk answer never matches by chance. At
        // least one role must remain after the four filters.
        if (actor.isDrunk() || actor.isPoisoned()) {
            // On choisit un rôle au hasard dans TOUTE la partie, SAUF :
            List<Role> fakeRoles = new ArrayList<>(game.getAllRoles().stream()
                    // 1. Pas le vrai rôle de la cible
                    .filter(r -> !r.getName().equalsIgnoreCase(perceivedRole.getName()))
                    // 2. Pas l'Espion
                    .filter(r -> !r.getName().equalsIgnoreCase("Espion"))
                    // 3. Pas l'Ivrogne
                    .filter(r -> !r.getName().equalsIgnoreCase("Ivrogne"))
                    // 4. Pas le Croque-Mort
                    .filter(r -> !r.getName().equalsIgnoreCase("Croque-Mort"))
                    .toList());

            Collections.shuffle(fakeRoles);
            displayedRole = fakeRoles.get(0);
        }

        // 3. Traduction des couleurs (Rouge = Mal, Vert = Étranger, Bleu = Citadin)
        String roleColor;
        // Team is checked before type, so every DEMON-team role shows red. Anything else outside
        // the three cases gets no code and stays in the preceding §5.
        if (displayedRole.getTeam() == Team.DEMON) {
            roleColor = "§4"; // Rouge
        } else if (displayedRole.getType() == RoleType.ETRANGER) {
            roleColor = "§2"; // Vert
        } else if (displayedRole.getType() == RoleType.CITADIN) {
            roleColor = "§9"; // Bleu clair
        } else {
            roleColor = "";
        }

        // 4. Envoi du message
        actor.getBukkitPlayer().sendMessage("§5Le rôle de §d" + target.getName() + "§5 est " + roleColor + displayedRole.getName() + "§5.");
    }
}
