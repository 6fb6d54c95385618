/*
 * On nights after the first, reveals the role of the player the game records as the last day kill,
 * and sends nothing when there is none. A drunk or poisoned holder sees a random role from all
 * game roles, never the true one nor Fossoyeur. The shown name is coloured by its team or type.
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

public class Fossoyeur extends Role {

    public Fossoyeur() {
        super("Fossoyeur", Team.HUMAIN, RoleType.CITADIN);
    }

    /**
     * Marks the role as acting on nights after the first.
     */
    @Override
    public boolean hasOtherNightAction() {
        return true;
    }

    @Override
    public void onNightAction(BOTCPlayer player, GameManager game) {
        BOTCPlayer lastDayKill = game.getLastDayKill();
        if (lastDayKill != null){
            // The real role is used, not the perceived one, so a sober holder learns what the
            // player truly was.
            Role realRole = lastDayKill.getRole(); 
            Role displayedRole = realRole;
            if (player.isDrunk() || player.isPoisoned()) {
                // On choisit un rôle au hasard dans TOUTE la partie, SAUF :
                List<Role> fakeRoles = new ArrayList<>(game.getAllRoles().stream()
                        // 1. Pas le vrai rôle de la cible
                        .filter(r -> !r.getName().equalsIgnoreCase(realRole.getName()))
                        // 2. Pas Fossoyeur
                        .filter(r -> !r.getName().equalsIgnoreCase("Fossoyeur"))
                        .toList());

                Collections.shuffle(fakeRoles);
                displayedRole = fakeRoles.get(0);
            }

            // 3. Traduction des couleurs (Rouge = Mal, Vert = Étranger, Bleu = Citadin)
            String roleColor;
            // The team check runs first, so a demon-team role shows red whatever its type. A role
            // that is neither demon team, outsider nor townsfolk gets no colour code and keeps the
            // §5 colour set earlier in the message.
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
            player.getBukkitPlayer().sendMessage("§5Le rôle de §d" + lastDayKill.getName() + "§5 est " + roleColor + displayedRole.getName() + "§5.");
        }
    }
}
