/*
 * Checks the /botc lobby commands of the plug-in end to end, through the stub server that Table
 * loads it into. Each test gets a fresh Table on its own temporary plugins folder, with an OP
 * player named Conteur and a plain player Alice online. Commands go in as typed lines, and each
 * outcome is read back as the sender's colour-stripped chat messages (mostly the last one) and as
 * the state of the GameManager. Help, tab completion and the refusal test all rely on Conteur
 * being OP and Alice not.
 */
package dev.evmelor.bloodOnTheClocktower;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.evmelor.bloodOnTheClocktower.roles.Role;

import java.io.File;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LobbyCommandTest {

    /**
     * JUnit gives each test a new empty folder, so the plug-in's data folder under it carries
     * nothing from one test into the next.
     */
    @TempDir
    File folder;
    Table table;
    Player conteur;
    Player alice;

    @BeforeEach
    void enable() throws Exception {
        // A new Table per test builds a new stub Server, which becomes the one Bukkit hands out
        // from then on.
        table = new Table(folder);
        conteur = table.server.join("Conteur");
        conteur.setOp(true);
        alice = table.server.join("Alice");
    }

    @Test
    void helpShowsTheConteurCommandsToAnOpOnly() {
        table.run(conteur, "/botc");
        table.run(alice, "/botc");
        List<String> opHelp = Table.messages(conteur);
        assertEquals("=== Commandes Conteur (Blood on the Clocktower) ===", opHelp.get(0));
        // The OP sees the storyteller block first, and the player block only after its last entry,
        // the list line.
        assertTrue(opHelp.indexOf("=== Commandes (Blood on the Clocktower) ===") > opHelp.indexOf("/botc list - Afficher la liste des joueurs inscrits"));
        // Alice gets exactly the four player lines, so a non-OP is shown no storyteller command at
        // all.
        assertEquals(List.of("=== Commandes (Blood on the Clocktower) ===", "/botc roles - Fournit le livre des rôles",
                "/botc nommer <nom> - Pour nommer un joueur au vote", "/botc pourfendre <nom> - Pour pourfendre un joueur au vote"),
                Table.messages(alice));
    }

    @Test
    void addKickFakeAndList() {
        table.run(conteur, "/botc add Alice");
        assertEquals("Alice a été ajouté à la partie ! (1 joueur(s))", Table.last(conteur));
        // A second add of the same player is refused with the same text as an add after the game
        // has started.
        table.run(conteur, "/botc add Alice");
        assertEquals("Impossible d'ajouter ce joueur (déjà dans la partie ou partie lancée).", Table.last(conteur));
        // Bob never joined the stub server, so the name cannot be resolved to an online player.
        table.run(conteur, "/botc add Bob");
        assertEquals("Joueur 'Bob' non trouvé en ligne.", Table.last(conteur));

        table.run(conteur, "/botc fake A B");
        // A is already seated, so only C and D are new: Alice plus A, B, C and D gives the total
        // of 5.
        table.run(conteur, "/botc fake A C D");
        assertEquals("[DEV] 2 faux joueur(s) ajouté(s) (C, D). Total : 5", Table.last(conteur));
        table.run(conteur, "/botc fake A");
        assertEquals("[DEV] Aucun joueur ajouté (les pseudos existent déjà).", Table.last(conteur));
        // Players come back in the order they were added, fakes included.
        assertEquals(List.of("Alice", "A", "B", "C", "D"), table.game.getPlayers().stream().map(p -> p.getName()).toList());

        table.run(conteur, "/botc kick B");
        assertEquals("B a été retiré de la partie.", Table.last(conteur));
        table.run(conteur, "/botc kick B");
        assertEquals("Joueur 'B' non trouvé dans la partie.", Table.last(conteur));

        table.run(conteur, "/botc setrole Alice Reclus");
        table.game.getBOTCPlayer("Alice").setPerceivedRole(table.game.getDiablotins().get(0));
        table.game.getBOTCPlayer("C").setAlive(false);
        table.game.getBOTCPlayer("D").setPoisoned(true);
        table.run(conteur, "/botc list");
        // Only the last five lines are compared, because Conteur's earlier messages stay in the
        // list. After the kick the header counts 4 players. A perceived role shows as the façade,
        // a dead player carries the ghost-vote marker, and a poisoned player carries the poisoned
        // marker.
        assertEquals(List.of("=== Joueurs & Rôles (4) ===", "- [Vivant] Alice : Reclus (Façade: Diablotin)", "- [Vivant] A : Aucun",
                "- [Mort] C : Aucun {Vote Fantôme}", "- [Vivant] D : Aucun {Empoisonné}"),
                Table.messages(conteur).subList(Table.messages(conteur).size() - 5, Table.messages(conteur).size()));
    }

    @Test
    void setroleSetsEveryRoleOfThePoolIncludingTwoWordNames() {
        table.run(conteur, "/botc fake A");
        for (Role role : table.game.getAllRoles()) {
            // The name is sent in upper case and may span two words, so setrole must match names
            // case-insensitively and join the remaining arguments.
            table.run(conteur, "/botc setrole A " + role.getName().toUpperCase());
            assertEquals("Role modifié", Table.last(conteur));
            assertEquals(role, table.game.getBOTCPlayer("A").getRole());
        }
        // Asserted after the loop, so the loop is known to have covered all 22 roles of the pool.
        assertEquals(22, table.game.getAllRoles().size());
        table.run(conteur, "/botc setrole A Sorcier");
        // An unknown role and an unknown player both give the same generic reply.
        assertEquals("Problème dans la commande", Table.last(conteur));
        table.run(conteur, "/botc setrole Z Moine");
        assertEquals("Problème dans la commande", Table.last(conteur));
    }

    @Test
    void configsetChangesEachDurationAndRefusesBadInput() {
        table.run(conteur, "/botc configset prepTime 1");
        table.run(conteur, "/botc configset actionTime 2");
        table.run(conteur, "/botc configset dayTime 3");
        table.run(conteur, "/botc configset councilTime 0");
        // Zero is accepted as a duration, since the lower bound is inclusive.
        assertEquals("Paramètre councilTime mis à jour : 0s.", Table.last(conteur));
        assertEquals(List.of(1, 2, 3, 0), List.of(table.game.getPrepTime(), table.game.getActionTime(),
                table.game.getDayTime(), table.game.getCouncilTime()));

        table.run(conteur, "/botc configset dayTime dix");
        assertEquals("Valeur invalide : 'dix' n'est pas un nombre entier.", Table.last(conteur));
        table.run(conteur, "/botc configset dayTime -5");
        assertEquals("La durée doit être supérieure ou égale à 0.", Table.last(conteur));
        // Setting names are matched case-sensitively, so daytime is refused.
        table.run(conteur, "/botc configset daytime 5");
        assertEquals("Paramètre inconnu. Valides : prepTime, actionTime, dayTime, councilTime.", Table.last(conteur));
        // None of the three refused inputs changed the value of 3 set above.
        assertEquals(3, table.game.getDayTime());
    }

    @Test
    void tabCompletionAtEachLevel() {
        // Bob is online but never added, so he shows up only where online players are offered.
        table.server.join("Bob");
        table.run(conteur, "/botc add Alice");
        table.run(conteur, "/botc fake Zoe");
        table.game.getBOTCPlayer("Zoe").setAlive(false);

        assertEquals(List.of("add", "configset", "fake", "kick", "list", "nommer", "pourfendre", "roles", "setrole", "start"),
                table.server.tabComplete(conteur, "/botc "));
        assertEquals(List.of("nommer", "pourfendre", "roles"), table.server.tabComplete(alice, "/botc "));
        // The upper-case S still matches setrole and start, so prefixes are compared without case.
        assertEquals(List.of("setrole", "start"), table.server.tabComplete(conteur, "/botc S"));
        // Zoe is dead, so only living players can be nominated, and Alice is the only one.
        assertEquals(List.of("Alice"), table.server.tabComplete(alice, "/botc nommer "));
        // Kick offers every seated player, dead or alive.
        assertEquals(List.of("Alice", "Zoe"), table.server.tabComplete(conteur, "/botc kick "));
        // Add offers online players who are not yet seated: Alice is left out, Conteur and Bob
        // remain.
        assertEquals(List.of("Conteur", "Bob"), table.server.tabComplete(conteur, "/botc add "));
        assertEquals(List.of("councilTime"), table.server.tabComplete(conteur, "/botc configset c"));
        // Role completion works on the prefix f and returns a two-word role name whole.
        assertEquals(List.of("Fossoyeur", "Femme Ecarlate"), table.server.tabComplete(conteur, "/botc setrole Zoe f"));
        assertEquals(List.of(), table.server.tabComplete(alice, "/botc kick "));
        // A non-OP gets no completions for storyteller commands, even where the arguments are
        // valid.
        assertEquals(List.of(), table.server.tabComplete(alice, "/botc setrole Zoe f"));
    }

    @Test
    void everyConteurCommandIsRefusedToANonOp() {
        for (String sub : List.of("add Alice", "kick Alice", "fake X", "list", "setrole Alice Moine", "start", "configset dayTime 1")) {
            table.run(alice, "/botc " + sub);
            // Every storyteller subcommand is refused with one shared message.
            assertEquals("Seul le Conteur (OP) peut exécuter les commandes du jeu.", Table.last(alice));
        }
        assertTrue(table.game.getPlayers().isEmpty());
        assertFalse(table.game.isGameStarted());
        // 300 is the default day length, left untouched by the refused configset.
        assertEquals(300, table.game.getDayTime());
        assertNull(table.game.getBOTCPlayer("X"));
    }
}
