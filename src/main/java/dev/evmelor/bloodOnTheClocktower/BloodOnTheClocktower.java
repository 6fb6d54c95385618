/*
 * Sets the plugin up when it is enabled. A single GameManager is created and shared by the botc
 * command executor, the night listener and the vote listener, so all of them see the same game
 * state. The night listener is handed to the GameManager before its events are registered.
 * getGameManager exposes that same shared instance.
 */
package dev.evmelor.bloodOnTheClocktower;

import dev.evmelor.bloodOnTheClocktower.commands.BOTCAdminCommand;
import dev.evmelor.bloodOnTheClocktower.commands.BookCommand;
import dev.evmelor.bloodOnTheClocktower.core.GameManager;
import dev.evmelor.bloodOnTheClocktower.listeners.NightListener;
import dev.evmelor.bloodOnTheClocktower.listeners.VoteListener;

import org.bukkit.plugin.java.JavaPlugin;

public final class BloodOnTheClocktower extends JavaPlugin {

    private GameManager gameManager;

    @Override
    public void onEnable() {
        this.gameManager = new GameManager();

        // An existing books.yml is kept, so the Conteur's edits survive a restart.
        saveResource("books.yml", false);
        BookCommand bookCommand = new BookCommand(this);
        // getCommand returns null when botc is not declared in plugin.yml; the plugin then still
        // starts and registers its listeners, only without the command.
        if (getCommand("botc") != null) {
            getCommand("botc").setExecutor(new BOTCAdminCommand(gameManager,bookCommand));
        }
        getLogger().info("Blood on the Clocktower demarre !");

        // Enregistrement du Listener
        NightListener nightListener = new NightListener(this, gameManager);
        gameManager.setNightListener(nightListener); // Lie le GameManager au Listener
        getServer().getPluginManager().registerEvents(nightListener, this);

        VoteListener voteListener = new VoteListener(gameManager);
        getServer().getPluginManager().registerEvents(voteListener, this);

    }

    public GameManager getGameManager() {
        return gameManager;
    }
}
