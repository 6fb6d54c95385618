/*
 * Implements the Empoisonneur minion. On the first night it is told the demon and the other SBIRE
 * players. On each night it opens a menu of living players outside the DEMON team, which excludes
 * itself, the demon and every minion. The chosen player is then marked poisoned, a flag that
 * Diablotin reads to disable the Maire redirect and the Soldat's immunity.
 */
package dev.evmelor.bloodOnTheClocktower.roles.sbire;

import dev.evmelor.bloodOnTheClocktower.core.BOTCPlayer;
import dev.evmelor.bloodOnTheClocktower.core.GameManager;
import dev.evmelor.bloodOnTheClocktower.roles.Role;
import dev.evmelor.bloodOnTheClocktower.roles.RoleType;
import dev.evmelor.bloodOnTheClocktower.roles.Team;
import org.bukkit.ChatColor;

import java.util.ArrayList;
import java.util.List;

public class Empoisonneur extends Role {
    public static final String GUI_TITLE = "§5Empoisonneur : Choisis ta cible";

    public Empoisonneur() {
        super("Empoisonneur", Team.DEMON, RoleType.SBIRE);
    }

    @Override
    public void getFirstNightInfos(BOTCPlayer player, GameManager game) {
        List<BOTCPlayer> allPlayers = new ArrayList<>(game.getPlayers());
        allPlayers.remove(player);

        BOTCPlayer diablotin = null;
        List<BOTCPlayer> sbires = new ArrayList<>();
        // If several players have type DIABLOTIN, the last one found is named.
        for (BOTCPlayer p : allPlayers) {
            if (p.getRole().getType() == RoleType.SBIRE) {
                sbires.add(p);
            }
            if(p.getRole().getType() == RoleType.DIABLOTIN){
                diablotin = p;
            }
        }
        player.getBukkitPlayer().sendMessage("§5Le §4Diablotin§5 est : " + diablotin.getName() + "§5.");
        String sbiresInfo = "§5Et Voici la liste des autres §4Sbires§5 :";
        for(BOTCPlayer sbire : sbires){
            sbiresInfo += "§5 " + sbire.getName();
        }
        sbiresInfo += "§5.";
        player.getBukkitPlayer().sendMessage(sbiresInfo);
    }

    @Override
    public void onNightAction(BOTCPlayer player, GameManager game) {
        // Filtering by team rather than by type removes the demon and all minions together.
        List<BOTCPlayer> validTargets = game.getPlayers().stream()
                .filter(p -> p.isAlive() && p.getRole().getTeam() != Team.DEMON)
                .toList();

        openTargetSelectionMenu(player, game, GUI_TITLE, validTargets, ChatColor.DARK_PURPLE + "Clique pour empoisonner ce joueur.");
    }

    @Override
    public void executeNightAction(BOTCPlayer actor, List<BOTCPlayer> targets, GameManager game) {
        // Only the first selected player is poisoned; an empty selection changes nothing.
        if(targets.isEmpty()) return;
        BOTCPlayer target = targets.get(0);
        // Only sets the flag; nothing here clears it.
        target.setPoisoned(true);
    }
}
