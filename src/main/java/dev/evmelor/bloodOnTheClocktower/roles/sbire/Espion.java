/*
 * Gives the Espion minion a one-time list of every player, itself included, with each player's
 * true role name colour-coded by side. It reads getRole rather than the perceived role, so an
 * Ivrogne player is shown as Ivrogne.
 */
package dev.evmelor.bloodOnTheClocktower.roles.sbire;

import dev.evmelor.bloodOnTheClocktower.core.BOTCPlayer;
import dev.evmelor.bloodOnTheClocktower.core.GameManager;
import dev.evmelor.bloodOnTheClocktower.roles.Role;
import dev.evmelor.bloodOnTheClocktower.roles.RoleType;
import dev.evmelor.bloodOnTheClocktower.roles.Team;

public class Espion extends Role {

    public Espion() {
        super("Espion", Team.DEMON, RoleType.SBIRE);
    }

    @Override
    public void getFirstNightInfos(BOTCPlayer player, GameManager game) {
        StringBuilder message = new StringBuilder();

        message.append("§5Voici le Grimoire (liste de tous les joueurs) :\n");

        for (BOTCPlayer p : game.getPlayers()) {
            String playerName = p.getName();
            String roleName = p.getRole().getName();
            String roleColor = "";
            // The team test comes first, so the demon and all minions get the same colour; other
            // roles that are neither ETRANGER nor CITADIN get no colour code.
            if(p.getRole().getTeam() == Team.DEMON){
                roleColor = "§4";
            } else if (p.getRole().getType() == RoleType.ETRANGER) {
                roleColor = "§2";
            } else if (p.getRole().getType() == RoleType.CITADIN) {
                roleColor = "§9";
            }

            // Each entry ends with a newline, so all players are sent in a single message.
            message.append("§5- ").append(playerName).append(" §7: ").append(roleColor).append(roleName).append("\n");
        }
        player.getBukkitPlayer().sendMessage(message.toString());
    }
}
