/*
 * Drives the day rules through whole games on a Table: nominations and their refusals, yes and
 * ghost votes, the Majordome's maître, the Vierge, Saint, Maire and Pourfendeur, and the Demons'
 * win at two alive. Players are named P1, P2 and so on in seating order, so p.get(2) is P3. expect
 * is used to reach the point of the game where a message is sent.
 */
package dev.evmelor.bloodOnTheClocktower;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.evmelor.bloodOnTheClocktower.core.BOTCPlayer;
import dev.evmelor.bloodOnTheClocktower.roles.diablotin.Diablotin;
import dev.evmelor.bloodOnTheClocktower.roles.etranger.Majordome;
import dev.evmelor.bloodOnTheClocktower.systems.VoteManager;

import java.io.File;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DayTest {

    @TempDir
    File folder;
    Table table;

    @BeforeEach
    void enable() throws Exception {
        table = new Table(folder);
    }

    /**
     * Seats one player per role name in order, then starts the game from the console.
     */
    private List<Player> start(String... roles) {
        List<Player> players = table.seat(roles);
        table.run(table.console, "/botc start");
        return players;
    }

    private void kill(Player diablotin, Player target) {
        table.pick(diablotin, Diablotin.GUI_TITLE, target.getName());
    }

    @Test
    void aVotedNomineeIsExecutedAtTheDaysEndAndTheFossoyeurLearnsTheRole() {
        // P1 Diablotin, P2 Empoisonneur, P3 Fossoyeur, P4 Soldat, P5 Cuistot, P6 Lavandiere.
        List<Player> p = start("Diablotin", "Empoisonneur", "Fossoyeur", "Soldat", "Cuistot", "Lavandiere");
        table.expect(p.get(2), "La nuit 1");
        table.run(p.get(2), "/botc nommer P2");
        table.expect(p.get(2), "Les nominations n'ont lieu que pendant le jour.");
        table.expect(p.get(2), "Le jour se lève : personne n'est mort cette nuit.");

        table.run(p.get(2), "/botc nommer P2");
        table.expect(p.get(0), "P3 nomme P2.");
        table.run(p.get(3), "/botc nommer P5");
        table.expect(p.get(3), "Une nomination est déjà en cours.");
        // P3 nominates P2 and P1, P4 and P5 vote yes; P6's red wool just below adds nothing, so 3
        // votes put P2 on the block.
        table.nominate(p.get(2), p.get(1), p.get(0), p.get(3), p.get(4));
        table.vote(p.get(5), false);
        table.expect(p.get(5), "Vous avez choisi de ne pas voter contre P2.");
        table.expect(p.get(0), "3 vote(s) pour l'exécution de P2. P2 est sur le billot.");
        // P3 has already nominated today, so a second nomination is refused.
        table.run(p.get(2), "/botc nommer P5");
        table.expect(p.get(2), "Nomination refusée");

        table.expect(p.get(0), "P2 a été exécuté.");
        assertSame(table.botc(p.get(1)), table.game.getLastDayKill());
        kill(p.get(0), p.get(4));
        // The night after the execution, the Fossoyeur learns the executed player's real role.
        table.expect(p.get(2), "Le rôle de P2 est Empoisonneur.");
        table.expect(p.get(2), "Le jour se lève : P5 est mort cette nuit.");
        // P5 died in the night, and a dead player cannot nominate.
        table.run(p.get(4), "/botc nommer P1");
        table.expect(p.get(4), "Nomination refusée");
        // No nomination today, so nobody is executed and getLastDayKill goes back to null.
        table.expect(p.get(2), "Personne n'est exécuté aujourd'hui.");
        assertNull(table.game.getLastDayKill());
    }

    @Test
    void ghostVoteRedWoolAndTheMajordomesMaitre() {
        List<Player> p = start("Diablotin", "Empoisonneur", "Majordome", "Cuistot", "Lavandiere", "Soldat", "Moine");
        // The Majordome (P3) picks P4 as maître on night 1.
        table.pick(p.get(2), Majordome.GUI_TITLE, "P4");
        table.expect(p.get(0), "Le jour se lève");

        table.run(p.get(4), "/botc nommer P2");
        // The Majordome votes before the maître, so the vote is refused; once P4 votes, the tally
        // is 1.
        table.vote(p.get(2), true);
        table.expect(p.get(2), "Votre vote ne compte que si votre maître a déjà voté pour.");
        table.vote(p.get(3), true);
        table.expect(p.get(0), "1 vote(s) pour l'exécution de P2.");
        // P6 nominates P1 and P4 votes before P3, so the Majordome's vote counts this time and the
        // tally is 2.
        table.nominate(p.get(5), p.get(0), p.get(3), p.get(2));
        table.expect(p.get(0), "2 vote(s) pour l'exécution de P1.");

        kill(p.get(0), p.get(4));
        table.expect(p.get(0), "Le jour se lève : P5 est mort cette nuit.");
        // P5 is dead but votes with the one ghost vote, which makes 3 with P1 and P7.
        table.nominate(p.get(5), p.get(1), p.get(4), p.get(0), p.get(6));
        table.expect(p.get(4), "Vous avez utilisé votre unique jeton fantôme !");
        table.expect(p.get(0), "3 vote(s) pour l'exécution de P2. P2 est sur le billot.");
        assertFalse(table.botc(p.get(4)).hasGhostVote());
        // With the ghost vote spent, P5's yes counts for nothing: 0 votes, and P2 stays on the
        // block.
        table.nominate(p.get(6), p.get(3), p.get(4));
        table.expect(p.get(4), "Vous êtes mort et n'avez plus de jeton fantôme !");
        table.expect(p.get(0), "0 vote(s) pour l'exécution de P4. P2 est sur le billot.");
    }

    @Test
    void aDeadVoterWhoTakesBackAYesGetsTheGhostVoteBack() {
        // A dead voter's yes spends the ghost vote and taking it back returns it; closing with 2
        // living players then counts 0.
        VoteManager votes = new VoteManager();
        BOTCPlayer ghost = new BOTCPlayer("P1");
        ghost.setAlive(false);
        assertTrue(votes.startNomination(new BOTCPlayer("P2"), new BOTCPlayer("P3")));
        assertTrue(votes.castVote(ghost, true));
        assertFalse(ghost.hasGhostVote());
        assertTrue(votes.castVote(ghost, false));
        assertTrue(ghost.hasGhostVote());
        assertEquals(0, votes.closeCurrentNomination(2));
    }

    @Test
    void pourfendreKillsOnlyTheDiablotinOnceAGameAndTheHumainsWin() {
        // P2 is the real Pourfendeur; P3 is a Cuistot who tries first and spends the one attempt.
        List<Player> p = start("Diablotin", "Pourfendeur", "Cuistot", "Empoisonneur", "Soldat");
        table.expect(p.get(1), "La nuit 1");
        table.run(p.get(1), "/botc pourfendre P1");
        table.expect(p.get(1), "On ne peut pourfendre que pendant le jour.");
        table.expect(p.get(1), "Le jour se lève");
        table.run(p.get(2), "/botc pourfendre P1");
        table.expect(p.get(0), "P3 tente de pourfendre P1 !");
        table.expect(p.get(0), "Rien ne se passe.");
        table.run(p.get(2), "/botc pourfendre P1");
        table.expect(p.get(2), "Vous avez déjà tenté de pourfendre durant cette partie.");
        assertTrue(table.game.isGameStarted());
        table.run(p.get(1), "/botc pourfendre P1");
        table.expect(p.get(0), "P1 est pourfendu et meurt !");
        table.expect(p.get(4), "Fin de la partie : l'équipe des Humains a gagné !");
        assertFalse(table.game.isGameStarted());
    }

    @Test
    void theDemonsWinWhenTwoPlayersAreLeftAlive() {
        // Five players: P4 is executed on day 1 and P5 killed on night 2, which leaves P1, P2 and
        // P3 alive.
        List<Player> p = start("Diablotin", "Empoisonneur", "Cuistot", "Lavandiere", "Enqueteur");
        table.expect(p.get(0), "Le jour se lève");
        table.nominate(p.get(2), p.get(3), p.get(0), p.get(1), p.get(2));
        table.expect(p.get(0), "P4 a été exécuté.");
        kill(p.get(0), p.get(4));
        table.expect(p.get(0), "Le jour se lève : P5 est mort cette nuit.");
        // P1 nominates P3 and P1 and P2 vote; the execution leaves two alive, so the Demons win.
        table.nominate(p.get(0), p.get(2), p.get(0), p.get(1));
        table.expect(p.get(0), "P3 a été exécuté.");
        table.expect(p.get(0), "Fin de la partie : l'équipe des Démons a gagné !");
        assertFalse(table.game.isGameStarted());
    }

    @Test
    void theViergeExecutesACitadinNominatorOnlyTheFirstTime() {
        List<Player> p = start("Diablotin", "Vierge", "Cuistot", "Empoisonneur", "Soldat", "Lavandiere");
        table.expect(p.get(0), "Le jour se lève");
        // P3 is a Cuistot, a Citadin, so nominating the Vierge executes P3 at once, and night 2
        // follows without waiting for the day's end.
        table.run(p.get(2), "/botc nommer P2");
        table.expect(p.get(0), "P2 était la Vierge : P3 est exécuté sur-le-champ !");
        assertSame(table.botc(p.get(2)), table.game.getLastDayKill());
        table.expect(p.get(0), "La nuit 2");
        table.expect(p.get(0), "Le jour se lève");
        // The Vierge's power is spent, so this nomination goes to an ordinary vote.
        table.run(p.get(5), "/botc nommer P2");
        table.vote(p.get(5), true);
        table.expect(p.get(0), "1 vote(s) pour l'exécution de P2.");
        assertTrue(table.botc(p.get(5)).isAlive());
    }

    @Test
    void anExecutedSaintMakesTheDemonsWin() {
        List<Player> p = start("Diablotin", "Saint", "Cuistot", "Empoisonneur", "Soldat");
        table.expect(p.get(0), "Le jour se lève");
        table.nominate(p.get(2), p.get(1), p.get(0), p.get(2), p.get(3));
        table.expect(p.get(0), "P2 était le Saint !");
        table.expect(p.get(0), "Fin de la partie : l'équipe des Démons a gagné !");
    }

    @Test
    void theMaireWinsADayWithoutExecutionAtThreeAlive() {
        // P4 is executed and P5 killed, which leaves three alive with the Maire (P2); a day
        // without nominations then gives the Humains the win.
        List<Player> p = start("Diablotin", "Maire", "Empoisonneur", "Cuistot", "Lavandiere");
        table.expect(p.get(0), "Le jour se lève");
        table.nominate(p.get(1), p.get(3), p.get(0), p.get(1), p.get(2));
        table.expect(p.get(0), "P4 a été exécuté.");
        kill(p.get(0), p.get(4));
        table.expect(p.get(0), "Le jour se lève : P5 est mort cette nuit.");
        table.expect(p.get(0), "Aucune exécution à trois joueurs vivants : le Maire l'emporte.");
        table.expect(p.get(0), "Fin de la partie : l'équipe des Humains a gagné !");
    }
}
