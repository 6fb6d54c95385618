/*
 * Checks the /botc roles book in two ways: a scripted console session that enables the plugin from
 * its built classes, and a Table that reads the book a player receives. The second test also
 * rewrites books.yml between commands. It expects the edited file to be read, a missing key to be
 * reported, and a console sender to be refused.
 */
package dev.evmelor.bloodOnTheClocktower;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.BookMeta;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

class ConsoleAndBookTest {

    @TempDir
    File folder;

    @Test
    void theConsoleEnablesThePluginAndAnswersAPlayer() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Four input lines: a player joins, that player runs /botc, the console adds one fake
        // player, and the player asks for tab completion of "/botc r".
        String input = "join Alice\nAlice /botc\n/botc fake A\nAlice tab /botc r\n";
        Console.run(BloodOnTheClocktower.class.getProtectionDomain().getCodeSource().getLocation(), folder,
                new BufferedReader(new StringReader(input)), new PrintStream(out, true, StandardCharsets.UTF_8));
        List<String> lines = out.toString(StandardCharsets.UTF_8).lines().toList();
        // Plain /botc answers the player with the command list header first.
        assertEquals("[Alice] === Commandes (Blood on the Clocktower) ===", lines.get(0));
        assertTrue(lines.contains("[console] [DEV] 1 faux joueur(s) ajouté(s) (A). Total : 1"));
        // Tab completion of "r" offers "roles", the last line of output.
        assertEquals("[Alice] tab: roles", lines.get(lines.size() - 1));
        // Enabling the plugin writes books.yml into its data folder.
        assertTrue(new File(folder, "BloodOnTheClocktower/books.yml").isFile());
    }

    private static BookMeta book(Player player) {
        var contents = player.getInventory().getContents();
        return (BookMeta) contents.get(contents.size() - 1).getItemMeta();
    }

    @Test
    void rolesGivesTheBookOfBooksYmlAndKeepsAnEditedFile() throws Exception {
        Table table = new Table(folder);
        Player alice = table.server.join("Alice");
        table.run(alice, "/botc roles");
        BookMeta meta = book(alice);
        assertEquals("Les rôles", meta.getTitle());
        assertEquals("Le Conteur", meta.getAuthor());
        // One page per role: getAllRoles holds 22 roles, and each page starts with a role name and
        // " (".
        assertEquals(22, meta.pages().size());
        List<String> pages = meta.pages().stream().map(PlainTextComponentSerializer.plainText()::serialize).toList();
        for (var role : table.game.getAllRoles()) {
            assertTrue(pages.stream().anyMatch(p -> p.startsWith(role.getName() + " (")), role.getName());
        }

        Path file = folder.toPath().resolve("BloodOnTheClocktower/books.yml");
        // A minimal entry with no author; the test expects "Conteur" as the author and the <red>
        // markup gone from the plain text.
        Files.writeString(file, "roles:\n  title: Mes règles\n  pages:\n    - \"<red>Une</red> page\"\n");
        Table restarted = new Table(folder);
        Player bob = restarted.server.join("Bob");
        restarted.run(bob, "/botc roles");
        assertEquals("Mes règles", book(bob).getTitle());
        assertEquals("Conteur", book(bob).getAuthor());
        assertEquals(List.of("Une page"), book(bob).pages().stream().map(PlainTextComponentSerializer.plainText()::serialize).toList());

        // The same plugin then reads a file without a "roles" key, so the test expects the edit to
        // be seen without a new Table.
        Files.writeString(file, "autres:\n  title: x\n");
        restarted.run(bob, "/botc roles");
        assertEquals("Le livre 'roles' est introuvable dans books.yml.", Table.last(bob));
        restarted.run(restarted.console, "/botc roles");
        assertEquals("Seul un joueur peut recevoir un livre.", Table.last(restarted.console));
    }
}
