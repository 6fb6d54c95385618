/*
 * Implements the demon role. On the first night it tells the demon which other players hold an
 * SBIRE-type role, plus up to three citadin or etranger roles that no player holds. On later
 * nights onNightAction opens a target menu, and executeNightAction resolves the chosen kill in
 * order: a possible Maire redirect, the Soldat and protection checks, a CroqueMort trigger, then
 * death. If the demon picks itself, a living SBIRE player takes over the demon role.
 */
package dev.evmelor.bloodOnTheClocktower.roles.diablotin;

import dev.evmelor.bloodOnTheClocktower.core.BOTCPlayer;
import dev.evmelor.bloodOnTheClocktower.core.GameManager;
import dev.evmelor.bloodOnTheClocktower.roles.Role;
import dev.evmelor.bloodOnTheClocktower.roles.RoleType;
import dev.evmelor.bloodOnTheClocktower.roles.Team;
import dev.evmelor.bloodOnTheClocktower.roles.citadin.CroqueMort;
import dev.evmelor.bloodOnTheClocktower.roles.citadin.Maire;
import dev.evmelor.bloodOnTheClocktower.roles.citadin.Soldat;
import dev.evmelor.bloodOnTheClocktower.roles.etranger.Ivrogne;
import dev.evmelor.bloodOnTheClocktower.roles.sbire.FemmeEcarlate;
import org.bukkit.ChatColor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

public class Diablotin extends Role {
    public static final String GUI_TITLE = "§5Diablotin : Choisis ta cible";

    public Diablotin() {
        super("Diablotin", Team.DEMON, RoleType.DIABLOTIN);
    }

    @Override
    public void getFirstNightInfos(BOTCPlayer player, GameManager game) {
        // Works on a copy, so removing the demon does not change the game's player list.
        List<BOTCPlayer> allPlayers = new ArrayList<>(game.getPlayers());
        allPlayers.remove(player);

        List<BOTCPlayer> sbires = new ArrayList<>();
        for (BOTCPlayer p : allPlayers) {
            if (p.getRole().getType() == RoleType.SBIRE) {
                sbires.add(p);
            }
        }

        // Collects every held role, plus the role each Ivrogne player believes they have, so
        // neither can be offered as a bluff; membership depends on Role equality.
        Set<Role> assignedRoles = new HashSet<>();
        for (BOTCPlayer p : game.getPlayers()) {
            if (p.getRole() != null) {
                assignedRoles.add(p.getRole());
                if (p.getRole() instanceof Ivrogne) assignedRoles.add(p.getPerceivedRole());
            }
        }
        List<Role> availableRoles = new ArrayList<>();
        availableRoles.addAll(game.getCitadins());
        availableRoles.addAll(game.getEtrangers());

        // Keeps citadin and etranger roles that nobody holds, drops Ivrogne, and removes
        // duplicates between the two source lists.
        List<Role> unassignedRoles = availableRoles.stream()
                .filter(role -> !assignedRoles.contains(role))
                .filter(role -> !(role instanceof Ivrogne))
                .distinct()
                .collect(Collectors.toList());

        Collections.shuffle(unassignedRoles);

        // Takes at most three roles after the shuffle: 5 candidates show 3, 2 candidates show
        // both, and none gives an empty list.
        int count = Math.min(3, unassignedRoles.size());
        List<Role> rolesForDemons = new ArrayList<>(unassignedRoles.subList(0, count));

        String sbiresInfo = "§5Voici la liste de tes §4Sbires§5 :";
        for(BOTCPlayer sbire : sbires){
            sbiresInfo += "§5 " + sbire.getName();
        }
        sbiresInfo += "§5.";
        player.getBukkitPlayer().sendMessage(sbiresInfo);
        String bluffsInfo = "§5Et voici 3 roles non présents dans la compo :";
        for(Role role : rolesForDemons){
            bluffsInfo += "§5 " + role.getName();
        }
        bluffsInfo += "§5.";
        player.getBukkitPlayer().sendMessage(bluffsInfo);
    }

    @Override
    public void onNightAction(BOTCPlayer player, GameManager game) {
        // Only living non-SBIRE players are offered. The demon's own type is DIABLOTIN, so it
        // stays selectable, which is what makes the self-kill branch below reachable.
        List<BOTCPlayer> validTargets = game.getPlayers().stream()
                .filter(p -> p.isAlive() && p.getRole().getType() != RoleType.SBIRE)
                .toList();

        openTargetSelectionMenu(player, game, GUI_TITLE, validTargets, ChatColor.DARK_PURPLE + "Clique pour tuer ce joueur.");
    }

    @Override
    public void executeNightAction(BOTCPlayer actor, List<BOTCPlayer> targets, GameManager game) {
        // Only the first selected player is used; an empty selection means no kill.
        if (targets.isEmpty()) return;
        BOTCPlayer target = targets.get(0);

        // Un Maire non empoisonné a une chance sur deux de rediriger l'attaque sur un autre joueur
        if(target.getRole() instanceof Maire && !target.isPoisoned()){
            // nextInt(2) returns 0 or 1, so the redirect happens half the time.
            if(ThreadLocalRandom.current().nextInt(2) == 0) {
                BOTCPlayer originalTarget = target;
                // Shuffling the living players other than the demon and the Maire, then taking the
                // first, picks the new target uniformly at random.
                List<BOTCPlayer> redirectCandidates = game.getPlayers().stream()
                        .filter(p -> p.isAlive() && p != actor && p != originalTarget)
                        .toList();
                List<BOTCPlayer>  shuffled = new ArrayList<>(redirectCandidates);
                Collections.shuffle(shuffled);
                target = shuffled.get(0);
            }
        }

        // Checked after any redirect, so a redirect onto an unpoisoned Soldat or a protected
        // player also ends with no death and no recorded kill.
        if ((target.getRole() instanceof Soldat && !target.isPoisoned()) || target.isProtected()) return;

        // A drunk player acts with the role they believe they hold. The trigger must run before
        // the death below because it requires the target to be alive.
        Role activeRole = target.isDrunk() ? target.getPerceivedRole() : target.getRole();
        if (activeRole instanceof CroqueMort && target.isAlive()) {
            activeRole.onNightAction(target, game);
        }

        target.setAlive(false);
        game.setLastNightKill(target);

        // Le Diablotin s'est tué lui-même : un Sbire vivant (Femme Ecarlate en priorité) devient Diablotin
        if (target == actor) {
            BOTCPlayer nextDiablotin = null;
            List<BOTCPlayer> sbires = new ArrayList<>(game.getPlayers().stream()
                    .filter(p -> p.isAlive() && p.getRole().getType() == RoleType.SBIRE)
                    .toList());

            if (sbires.isEmpty()){
                return;
            }

            // A living FemmeEcarlate is preferred, and with several the last in player order wins;
            // otherwise the first living SBIRE player is chosen.
            for (BOTCPlayer s : sbires) {
                if (s.getRole() instanceof FemmeEcarlate) {
                    nextDiablotin = s;
                }
            }
            if(nextDiablotin == null){
                nextDiablotin = sbires.get(0);
            }

            // Both the role and the perceived role are set, so code reading either one sees the
            // new demon.
            nextDiablotin.setRole(game.getDiablotins().get(0));
            nextDiablotin.setPerceivedRole(game.getDiablotins().get(0));

            actor.getBukkitPlayer().sendMessage(ChatColor.DARK_PURPLE + "Vous vous êtes sacrifié. Le nouveau " + ChatColor.DARK_RED + "Diablotin" + ChatColor.DARK_PURPLE + " est " + nextDiablotin.getName());
            // The list includes the new demon, so it is told as well; players without a Bukkit
            // player are skipped.
            for (BOTCPlayer s : sbires) {
                if (s.getBukkitPlayer() == null) continue;
                s.getBukkitPlayer().sendMessage(ChatColor.DARK_PURPLE + actor.getName() + " s'est sacrifié cette nuit. Le nouveau " + ChatColor.DARK_RED + "Diablotin" + ChatColor.DARK_PURPLE + " est " + nextDiablotin.getName());
            }
        }
    }
}
