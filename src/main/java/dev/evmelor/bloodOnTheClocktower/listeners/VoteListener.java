/*
 * Handles clicks in a vote menu, whose title is the vote prefix followed by the nominee's name.
 * Green wool records a vote against the nominee through GameManager.recordVote, red wool declines,
 * and any other item is blocked with no effect. Dead voters may vote only while they still hold a
 * ghost vote.
 */
package dev.evmelor.bloodOnTheClocktower.listeners;

import dev.evmelor.bloodOnTheClocktower.core.BOTCPlayer;
import dev.evmelor.bloodOnTheClocktower.core.GameManager;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class VoteListener implements Listener {

    private final GameManager gameManager;

    public VoteListener(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {

        // on ne gère que le vote
        if (event.getView() == null || !event.getView().getTitle().startsWith("§8Vote : ")) return;

        // Every click in a vote menu is cancelled, even on ignored items, so nothing can be taken
        // out.
        event.setCancelled(true); // vanilla on bloque

        ItemStack clicked = event.getCurrentItem();

        if (clicked == null || clicked.getType() == Material.AIR) return;


        // obtention du voter
        Player bukkitPlayer = (Player) event.getWhoClicked();
        BOTCPlayer voter = gameManager.getBOTCPlayer(bukkitPlayer.getName());
        if (voter == null) return;

        // obtention du nominé
        String title = event.getView().getTitle();
        // The nominee name is the title minus the prefix, e.g. "§8Vote : Alice" gives "Alice".
        String nomineeName = title.replace("§8Vote : ", "");
        BOTCPlayer nominee = gameManager.getBOTCPlayer(nomineeName);
        if (nominee == null) return;

        // traitement selon si le joueur vote pour ou pas (GUI)
        if (clicked.getType() == Material.GREEN_WOOL) {

            // si il a le droit de voter (joueurs encore vivants peuvent voter, les morts qu'une fois)
            if (!voter.isAlive()) {
                // A dead voter with no ghost vote is refused and the menu closed without anything
                // recorded.
                if (!voter.hasGhostVote()) {
                    bukkitPlayer.sendMessage("§cVous êtes mort et n'avez plus de jeton fantôme !");
                    bukkitPlayer.closeInventory();
                    return;
                }
                bukkitPlayer.sendMessage("§5Vous avez utilisé votre unique jeton fantôme !");
            }

            // on enregistre son vote
            gameManager.recordVote(nominee, voter);
            bukkitPlayer.sendMessage("§5Votre vote contre " + nominee.getName() + " a bien été pris en compte.");
            bukkitPlayer.closeInventory();

        } else if (clicked.getType() == Material.RED_WOOL) {
            bukkitPlayer.sendMessage("§5Vous avez choisi de ne pas voter contre " + nominee.getName() + ".");
            bukkitPlayer.closeInventory();
        }
    }
}
