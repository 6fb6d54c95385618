/*
 * Hands the sending player the written book that BookManager builds for the key in args[0], and
 * answers in red when the sender is not a player or the key is unknown. Every branch returns true,
 * so Bukkit never prints the command's usage line.
 */
package dev.evmelor.bloodOnTheClocktower.commands;

import dev.evmelor.bloodOnTheClocktower.systems.BookManager;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Gives the player the book of books.yml whose key is args[0] ("roles" for /botc roles).
 */
public class BookCommand implements CommandExecutor {

    private final BookManager bookManager;

    public BookCommand(JavaPlugin plugin) {
        this.bookManager = new BookManager(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Seul un joueur peut recevoir un livre.");
            return true;
        }

        // A null book means books.yml has no entry for that key, and nothing is added to the
        // inventory.
        ItemStack book = bookManager.getBook(args[0]);
        if (book == null) {
            sender.sendMessage(ChatColor.RED + "Le livre '" + args[0] + "' est introuvable dans books.yml.");
            return true;
        }

        player.getInventory().addItem(book);
        sender.sendMessage(ChatColor.GREEN + "Vous avez reçu le livre des rôles.");
        return true;
    }
}
