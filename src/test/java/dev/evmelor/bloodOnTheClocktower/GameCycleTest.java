/*
 * Follows games from the deal through the nights: role counts by number of players including the
 * Baron's swap, the first-night information each role receives, night choices made through menus
 * over four nights, and the Diablotin's sacrifice with the Maire's redirect. Players are named P1,
 * P2 and so on in seating order.
 */
package dev.evmelor.bloodOnTheClocktower;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.evmelor.bloodOnTheClocktower.core.BOTCPlayer;
import dev.evmelor.bloodOnTheClocktower.core.GameManager;
import dev.evmelor.bloodOnTheClocktower.roles.RoleType;
import dev.evmelor.bloodOnTheClocktower.roles.citadin.CroqueMort;
import dev.evmelor.bloodOnTheClocktower.roles.citadin.Moine;
import dev.evmelor.bloodOnTheClocktower.roles.citadin.Voyante;
import dev.evmelor.bloodOnTheClocktower.roles.diablotin.Diablotin;
import dev.evmelor.bloodOnTheClocktower.roles.etranger.Majordome;
import dev.evmelor.bloodOnTheClocktower.roles.sbire.Baron;
import dev.evmelor.bloodOnTheClocktower.roles.sbire.Empoisonneur;
import dev.evmelor.bloodOnTheClocktower.systems.CompositionGenerator;

import java.io.File;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GameCycleTest {

    @TempDir
    File folder;

    /**
     * Counts players by the type of their real role.
     */
    private static Map<RoleType, Long> types(GameManager game) {
        return game.getPlayers().stream().collect(Collectors.groupingBy(p -> p.getRole().getType(), Collectors.counting()));
    }

    /**
     * Expected counts for a deal. With a Baron, two Citadins become Étrangers, so expected(1, 0,
     * 3, true) gives Diablotin 1, Sbire 1, Étranger 2, Citadin 1.
     */
    private static Map<RoleType, Long> expected(long sbires, long etrangers, long citadins, boolean baron) {
        Map<RoleType, Long> counts = new EnumMap<>(Map.of(RoleType.DIABLOTIN, 1L, RoleType.SBIRE, sbires,
                RoleType.ETRANGER, etrangers + (baron ? 2 : 0), RoleType.CITADIN, citadins - (baron ? 2 : 0)));
        // Drops a zero count, since groupingBy never yields a type with no players.
        counts.values().remove(0L);
        return counts;
    }

    private static boolean hasBaron(GameManager game) {
        return game.getPlayers().stream().anyMatch(p -> p.getRole() instanceof Baron);
    }

    @Test
    void startDealsTheCompositionAndTellsEachPlayerTheirRole() throws Exception {
        Table table = new Table(folder);
        // Empty role names leave the choice of roles to the composition.
        List<Player> players = table.seat("", "", "", "", "");
        table.run(table.console, "/botc start");
        assertTrue(table.game.isGameStarted());
        // Five players deal 1 Sbire, no Étranger and 3 Citadins, with the Baron's swap if one was
        // dealt.
        assertEquals(expected(1, 0, 3, hasBaron(table.game)), types(table.game));
        for (Player player : players) {
            BOTCPlayer dealt = table.botc(player);
            assertEquals("Ton rôle pour cette partie est : " + (dealt.isDrunk() ? dealt.getPerceivedRole() : dealt.getRole()).getName(),
                    table.expect(player, "Ton rôle"));
        }

        Table big = new Table(new File(folder, "big"));
        // Fifteen fake players deal 3 Sbires, 2 Étrangers and 9 Citadins.
        big.run(big.console, "/botc fake A B C D E F G H I J K L M N O");
        big.run(big.console, "/botc start");
        assertEquals(expected(3, 2, 9, hasBaron(big.game)), types(big.game));

        // The Baron turns two Citadins into Étrangers: at 10 players, 2 Étrangers and 5 Citadins.
        Table ten = new Table(new File(folder, "ten"));
        ten.run(ten.console, "/botc fake A B C D E F G H I J");
        boolean baronSeen = false;
        // Re-deals up to 200 times until a Baron appears, checking the counts of every deal, so
        // the Baron branch is exercised at least once.
        for (int i = 0; i < 200 && !baronSeen; i++) {
            // Roles are cleared before each new deal.
            ten.game.getPlayers().forEach(p -> p.setRole(null));
            new CompositionGenerator().generateCompo(ten.game);
            baronSeen = hasBaron(ten.game);
            assertEquals(expected(2, 0, 7, baronSeen), types(ten.game));
        }
        assertTrue(baronSeen);
    }

    /**
     * Groups: the role name, then the two player names.
     */
    private static final Pattern PAIR = Pattern.compile("Le (.+) se trouve entre (\\S+) et (\\S+)\\.");

    /** The role named by a "Le X se trouve entre A et B." message, checked against the two players. */
    private static void assertPair(Table table, String message, boolean perceived) {
        Matcher m = PAIR.matcher(message);
        assertTrue(m.matches(), message);
        // At least one of the two named players holds the named role, real or perceived as the
        // flag says.
        assertTrue(List.of(m.group(2), m.group(3)).stream().map(table.game::getBOTCPlayer)
                .map(p -> perceived ? p.getPerceivedRole() : p.getRole())
                .anyMatch(r -> r.getName().equals(m.group(1))), message);
    }

    @Test
    void firstNightInformation() throws Exception {
        Table table = new Table(folder);
        // P4 is the Diablotin, P5 the Empoisonneur and P8 the Espion.
        List<Player> p = table.seat("Archiviste", "Cuistot", "Empathe", "Diablotin", "Empoisonneur",
                "Enqueteur", "Lavandiere", "Espion", "Saint");
        table.run(table.console, "/botc start");

        assertPair(table, table.expect(p.get(0), "Le Saint se trouve entre"), false);
        table.expect(p.get(1), "Dans le village il y a 1 paire(s) de Demons.");
        table.expect(p.get(2), "Il y a 1 joueur(s) maléfique(s) parmi tes voisins vivants.");
        table.expect(p.get(3), "Voici la liste de tes Sbires : P5 P8.");
        String bluffs = table.expect(p.get(3), "Et voici 3 roles non présents dans la compo :");
        // Exactly three role names appear in the bluff line.
        assertEquals(3, table.game.getAllRoles().stream().filter(r -> bluffs.contains(" " + r.getName())).count());
        // No role in play appears among the bluffs.
        table.game.getPlayers().forEach(player -> assertFalse(bluffs.contains(" " + player.getRole().getName() + " ")));
        table.expect(p.get(4), "Le Diablotin est : P4.");
        table.expect(p.get(4), "Et Voici la liste des autres Sbires : P8.");
        assertPair(table, table.expect(p.get(5), "se trouve entre"), false);
        // The Enqueteur's role must be Espion or Empoisonneur, the only Sbires in play.
        assertTrue(Table.last(p.get(5)).matches("Le (Espion|Empoisonneur) .*"));
        // The Lavandiere's pair is checked against perceived roles.
        assertPair(table, table.expect(p.get(6), "se trouve entre"), true);
        String grimoire = table.expect(p.get(7), "Voici le Grimoire");
        assertTrue(grimoire.contains("- P4 : Diablotin") && grimoire.contains("- P9 : Saint") && grimoire.contains("- P8 : Espion"));
        // Nobody picked for the Empoisonneur, and its menu was closed when the step's time ran
        // out.
        assertNull(p.get(4).getOpenInventory(), "the Empoisonneur's menu closes when its step ends");
        table.expect(p.get(0), "Le jour se lève : personne n'est mort cette nuit.");
    }

    @Test
    void nightChoicesThroughTheirMenus() throws Exception {
        Table table = new Table(folder);
        List<Player> p = table.seat("Diablotin", "Empoisonneur", "Moine", "Soldat", "Voyante", "Majordome",
                "Croque-Mort", "Empathe", "Femme Ecarlate");
        Player diablotin = p.get(0), empoisonneur = p.get(1), moine = p.get(2), voyante = p.get(4), empathe = p.get(7);
        table.run(table.console, "/botc start");

        // The pick takes effect at once: the Empathe (P8) is poisoned for this night.
        table.pick(empoisonneur, Empoisonneur.GUI_TITLE, "P8");
        assertTrue(table.botc(empathe).isPoisoned());
        table.pick(voyante, Voyante.GUI_TITLE, "P1");
        table.pick(voyante, Voyante.GUI_TITLE, "P2");
        table.expect(voyante, "Le Diablotin se trouve entre P1 et P2.");
        // The maître chosen by the Majordome is stored on the Majordome role object.
        table.pick(p.get(5), Majordome.GUI_TITLE, "P3");
        assertSame(table.botc(moine), ((Majordome) table.botc(p.get(5)).getRole()).getMaitre());

        // Night 2: the poison is gone, the Moine protects the Diablotin's target.
        table.expect(empathe, "La nuit 2");
        assertFalse(table.botc(empathe).isPoisoned());
        table.pick(empoisonneur, Empoisonneur.GUI_TITLE, "P5");
        // The Moine protects P8 and the Diablotin attacks P8, so nobody dies. The Empathe is no
        // longer poisoned, and its neighbours are P7 Croque-Mort and P9 Femme Ecarlate, 1 evil.
        table.pick(moine, Moine.GUI_TITLE, "P8");
        table.pick(diablotin, Diablotin.GUI_TITLE, "P8");
        table.expect(empathe, "Il y a 1 joueur(s) maléfique(s) parmi tes voisins vivants.");
        table.expect(empathe, "Le jour se lève : personne n'est mort cette nuit.");

        // Night 3: a healthy Soldat survives.
        table.pick(diablotin, Diablotin.GUI_TITLE, "P4");
        table.expect(empathe, "Le jour se lève : personne n'est mort cette nuit.");

        // Night 4: the Croque-Mort, killed, learns a role.
        table.pick(diablotin, Diablotin.GUI_TITLE, "P7");
        table.pick(p.get(6), CroqueMort.GUI_TITLE, "P1");
        table.expect(p.get(6), "Le rôle de P1 est Diablotin.");
        table.expect(empathe, "Le jour se lève : P7 est mort cette nuit.");
        // Only the Croque-Mort died on night 4.
        assertTrue(table.botc(p.get(3)).isAlive() && table.botc(empathe).isAlive());
        assertFalse(table.botc(p.get(6)).isAlive());
    }

    @Test
    void theDiablotinsSacrificeAndTheMairesRedirect() throws Exception {
        Table table = new Table(folder);
        // A fake player holding the Baron is added before the six seated players.
        table.run(table.console, "/botc fake Bot");
        table.run(table.console, "/botc setrole Bot Baron");
        List<Player> p = table.seat("Diablotin", "Maire", "Femme Ecarlate", "Soldat", "Cuistot", "Moine");
        table.run(table.console, "/botc start");
        // The Diablotin targets itself, and the Femme Ecarlate (P3) becomes the Diablotin in both
        // real and perceived role.
        table.pick(p.get(0), Diablotin.GUI_TITLE, "P1");
        table.expect(p.get(0), "Vous vous êtes sacrifié. Le nouveau Diablotin est P3");
        table.expect(p.get(2), "P1 s'est sacrifié cette nuit. Le nouveau Diablotin est P3");
        table.expect(p.get(1), "Le jour se lève : P1 est mort cette nuit.");
        assertTrue(table.botc(p.get(2)).getRole() instanceof Diablotin && table.botc(p.get(2)).getPerceivedRole() instanceof Diablotin);
        assertTrue(table.game.isGameStarted());

        // An unpoisoned Maire sends the kill elsewhere half the time, never onto the Diablotin.
        BOTCPlayer newDiablotin = table.botc(p.get(2)), maire = table.botc(p.get(1));
        int maireKilled = 0;
        // Sixty runs: everyone except the first Diablotin is revived, then the new Diablotin's
        // kill is aimed at the Maire. Each run the Diablotin survives and at most one more player
        // dies.
        for (int i = 0; i < 60; i++) {
            table.game.getPlayers().forEach(player -> player.setAlive(player != table.botc(p.get(0))));
            newDiablotin.getRole().executeNightAction(newDiablotin, List.of(maire), table.game);
            assertTrue(newDiablotin.isAlive());
            assertTrue(table.game.getPlayers().stream().filter(BOTCPlayer::isAlive).count() >= table.game.getPlayers().size() - 2);
            if (!maire.isAlive()) maireKilled++;
        }
        // A kill that lands on the Maire about half the time should land between 6 and 54 times
        // out of 60.
        assertTrue(maireKilled > 5 && maireKilled < 55, "killed " + maireKilled + " times of 60");
    }
}
