/*
 * Gives the Baron minion its first-night information: the name of the player whose role type is
 * DIABLOTIN, and the names of the other SBIRE-type players. It has no night action override.
 */
package dev.evmelor.bloodOnTheClocktower.roles.sbire;

import dev.evmelor.bloodOnTheClocktower.core.BOTCPlayer;
import dev.evmelor.bloodOnTheClocktower.core.GameManager;
import dev.evmelor.bloodOnTheClocktower.roles.Role;
import dev.evmelor.bloodOnTheClocktower.roles.RoleType;
import dev.evmelor.bloodOnTheClocktower.roles.Team;

import java.util.ArrayList;
import java.util.List;

public class Baron extends Role {

    public Baron() {
        super("Baron", Team.DEMON, RoleType.SBIRE);
    }

    @Override
    public void getFirstNightInfos(BOTCPlayer player, GameManager game) {
        List<BOTCPlayer> allPlayers = new ArrayList<>(game.getPlayers());
        allPlayers.remove(player);

        BOTCPlayer diablotin = null;
        List<BOTCPlayer> sbires = new ArrayList<>();
        // One pass over the other players fills both results; if several have type DIABLOTIN, the
        // last one found is named.
        for (BOTCPlayer p : allPlayers) {
            if (p.getRole().getType() == RoleType.SBIRE) {
                sbires.add(p);
            }
            if(p.getRole().getType() == RoleType.DIABLOTIN){
                diablotin = p;
            }
        }
        player.getBukkitPlayer().sendMessage("§5Le §4Diablotin§5 est : " + diablotin.getName() + "§5.");
        // Each name is appended after a space, and the list ends with a period.
        String sbiresInfo = "§5Et Voici la liste des autres §4Sbires§5 :";
        for(BOTCPlayer sbire : sbires){
            sbiresInfo += "§5 " + sbire.getName();
        }
        sbiresInfo += "§5.";
        player.getBukkitPlayer().sendMessage(sbiresInfo);
    }
}
