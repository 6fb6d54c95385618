package dev.evmelor.bloodOnTheClocktower;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import dev.evmelor.bloodOnTheClocktower.core.BOTCPlayer;
import dev.evmelor.bloodOnTheClocktower.core.GameManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** A server with the plug-in enabled, as the stand-in server starts it, and the Conteur at its console. */
final class Table {

    final Server server = new Server(null);
    final ConsoleCommandSender console = server.getConsoleSender();
    final GameManager game;
    private final Map<CommandSender, Integer> read = new HashMap<>();

    Table(File pluginsFolder) throws Exception {
        game = ((BloodOnTheClocktower) server.loadPlugin(Table.class.getClassLoader(), pluginsFolder)).getGameManager();
    }

    /** Online players P1, P2... added with these roles (none for ""), and short phases. */
    List<Player> seat(String... roles) {
        List<Player> players = new ArrayList<>();
        for (String role : roles) {
            Player player = server.join("P" + (players.size() + 1));
            run(console, "/botc add " + player.getName());
            if (!role.isEmpty()) run(console, "/botc setrole " + player.getName() + " " + role);
            players.add(player);
        }
        for (String setting : List.of("prepTime 0", "actionTime 2", "dayTime 30", "councilTime 1")) {
            run(console, "/botc configset " + setting);
        }
        return players;
    }

    void run(CommandSender sender, String line) { server.dispatchCommand(sender, line); }

    BOTCPlayer botc(Player player) { return game.getBOTCPlayer(player.getName()); }

    static List<String> messages(CommandSender sender) {
        List<String> raw = sender instanceof Player p ? p.getMessages() : ((ConsoleCommandSender) sender).getMessages();
        return raw.stream().map(ChatColor::stripColor).toList();
    }

    static String last(CommandSender sender) {
        List<String> all = messages(sender);
        return all.get(all.size() - 1);
    }

    void until(BooleanSupplier condition) {
        boolean reached = condition.getAsBoolean();
        for (int i = 0; i < 50_000 && !reached; i++) {
            server.tick();
            reached = condition.getAsBoolean();
        }
        assertTrue(reached, "the awaited state never came");
    }

    /** Waits for the next message, after those already expected, that holds the text, and returns it. */
    String expect(CommandSender sender, String text) {
        String[] found = new String[1];
        until(() -> {
            List<String> all = messages(sender);
            for (int i = read.getOrDefault(sender, 0); i < all.size(); i++) {
                if (all.get(i).contains(text)) {
                    read.put(sender, i + 1);
                    found[0] = all.get(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits for the vote menu, then clicks the green (pour) or the red (contre) wool. */
    void vote(Player player, boolean yes) {
        until(() -> player.getOpenInventory() != null && player.getOpenInventory().getTitle().startsWith("§8Vote : "));
        player.click(yes ? 3 : 5);
    }

    /** P nominates the nominee during the day, and the voters vote yes. */
    void nominate(Player nominator, Player nominee, Player... voters) {
        run(nominator, "/botc nommer " + nominee.getName());
        for (Player voter : voters) vote(voter, true);
    }

    /** Waits for the player's menu whose title starts so, then clicks the entry of that name. */
    void pick(Player player, String title, String name) {
        until(() -> player.getOpenInventory() != null && player.getOpenInventory().getTitle().startsWith(title));
        Inventory menu = player.getOpenInventory().getTopInventory();
        for (int slot = 0; slot < menu.getSize(); slot++) {
            ItemStack item = menu.getItem(slot);
            if (item != null && item.hasItemMeta()
                    && ChatColor.stripColor(item.getItemMeta().getDisplayName()).replace(" (Bot)", "").equals(name)) {
                player.click(slot);
                return;
            }
        }
        fail(name + " is not offered in " + menu.getTitle());
    }
}
