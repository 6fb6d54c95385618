/*
 * Keeps the seated players, one shared object per role and the phase lengths, and runs the game as
 * a chain of Bukkit timers. startGame waits prepTime, runStep gives each night step actionTime
 * seconds, and startDay waits dayTime before endDay, whose nightfall starts the next night unless
 * checkEndOfGame or endGame has stopped the game. Every phase change raises the phase counter, and
 * later drops any task whose phase has moved on. Nominations go through VoteManager: Nommer waits
 * councilTime, openVote shows a wool menu, recordVote counts yes votes, and closeVote tallies them
 * after actionTime.
 */
package dev.evmelor.bloodOnTheClocktower.core;

import dev.evmelor.bloodOnTheClocktower.listeners.NightListener;
import dev.evmelor.bloodOnTheClocktower.roles.Role;
import dev.evmelor.bloodOnTheClocktower.roles.RoleType;
import dev.evmelor.bloodOnTheClocktower.roles.Team;
import dev.evmelor.bloodOnTheClocktower.roles.citadin.Archiviste;
import dev.evmelor.bloodOnTheClocktower.roles.citadin.CroqueMort;
import dev.evmelor.bloodOnTheClocktower.roles.citadin.Cuistot;
import dev.evmelor.bloodOnTheClocktower.roles.citadin.Empathe;
import dev.evmelor.bloodOnTheClocktower.roles.citadin.Enqueteur;
import dev.evmelor.bloodOnTheClocktower.roles.citadin.Fossoyeur;
import dev.evmelor.bloodOnTheClocktower.roles.citadin.Lavandiere;
import dev.evmelor.bloodOnTheClocktower.roles.citadin.Maire;
import dev.evmelor.bloodOnTheClocktower.roles.citadin.Moine;
import dev.evmelor.bloodOnTheClocktower.roles.citadin.Pourfendeur;
import dev.evmelor.bloodOnTheClocktower.roles.citadin.Soldat;
import dev.evmelor.bloodOnTheClocktower.roles.citadin.Vierge;
import dev.evmelor.bloodOnTheClocktower.roles.citadin.Voyante;
import dev.evmelor.bloodOnTheClocktower.roles.diablotin.Diablotin;
import dev.evmelor.bloodOnTheClocktower.roles.etranger.Ivrogne;
import dev.evmelor.bloodOnTheClocktower.roles.etranger.Majordome;
import dev.evmelor.bloodOnTheClocktower.roles.etranger.Reclus;
import dev.evmelor.bloodOnTheClocktower.roles.etranger.Saint;
import dev.evmelor.bloodOnTheClocktower.roles.sbire.Baron;
import dev.evmelor.bloodOnTheClocktower.roles.sbire.Empoisonneur;
import dev.evmelor.bloodOnTheClocktower.roles.sbire.Espion;
import dev.evmelor.bloodOnTheClocktower.roles.sbire.FemmeEcarlate;
import dev.evmelor.bloodOnTheClocktower.systems.CompositionGenerator;
import dev.evmelor.bloodOnTheClocktower.systems.VoteManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The players in their seating order, one instance of each role, the phase durations, and the
 * game itself: nights, days, nominations, executions and the end of the game.
 */
public class GameManager {

    private static final String VOTE_TITLE = "§8Vote : ";

    private final List<BOTCPlayer> players = new ArrayList<>();
    /**
     * Each role exists once, and setPlayerRole hands out these same objects. So state kept on a
     * role, such as the Majordome's maître, lives on this shared instance.
     */
    private final List<Role> citadins = List.of(new Archiviste(), new CroqueMort(), new Cuistot(), new Empathe(),
            new Enqueteur(), new Fossoyeur(), new Lavandiere(), new Maire(), new Moine(), new Pourfendeur(),
            new Soldat(), new Vierge(), new Voyante());
    private final List<Role> etrangers = List.of(new Ivrogne(), new Majordome(), new Reclus(), new Saint());
    private final List<Role> sbires = List.of(new Baron(), new Empoisonneur(), new Espion(), new FemmeEcarlate());
    private final List<Role> diablotins = List.of(new Diablotin());

    private final CompositionGenerator compositionGenerator = new CompositionGenerator();
    private final VoteManager voteManager = new VoteManager();
    /**
     * Set after construction and may still be null, which closeMenus allows for.
     */
    private NightListener nightListener;

    // Durées des phases en secondes, modifiées par /botc configset
    private int prepTime = 10;
    private int actionTime = 30;
    private int dayTime = 300;
    private int councilTime = 60;

    private boolean gameStarted;
    private boolean day;
    private boolean nominationOpen;
    private boolean viergeNominated;
    private int nightNumber;
    /** Raised at each change of phase, so that a task scheduled in an earlier phase does not run. */
    private int phase;
    /**
     * Cleared at the start of each night and set through setLastNightKill; startDay reads it to
     * announce the death.
     */
    private BOTCPlayer lastNightKill;
    /**
     * Set by execute and cleared by startGame and at the start of endDay, so after a day without
     * an execution getLastDayKill returns null.
     */
    private BOTCPlayer lastDayKill;

    // ------------------------------------------
    // Joueurs et rôles
    // ------------------------------------------

    public List<BOTCPlayer> getPlayers() { return players; }

    /**
     * Linear scan with a case-sensitive name match; returns null when nobody has that name.
     */
    public BOTCPlayer getBOTCPlayer(String name) {
        for (BOTCPlayer player : players) {
            if (player.getName().equals(name)) return player;
        }
        return null;
    }

    public boolean addPlayer(Player player) {
        if (gameStarted || getBOTCPlayer(player.getName()) != null) return false;
        players.add(new BOTCPlayer(player.getName()));
        return true;
    }

    /**
     * Unlike addPlayer, this checks neither for a started game nor for a name already seated.
     */
    public void createFakePlayer(String name) { players.add(new BOTCPlayer(name)); }

    /**
     * Removes every player with that exact name, and returns true when at least one was removed.
     */
    public boolean removePlayer(String name) { return players.removeIf(p -> p.getName().equals(name)); }

    public boolean setPlayerRole(String playerName, String roleName) {
        BOTCPlayer player = getBOTCPlayer(playerName);
        // Role names match case-insensitively, and the first match wins in citadin, étranger,
        // sbire, diablotin order.
        Role role = getAllRoles().stream().filter(r -> r.getName().equalsIgnoreCase(roleName)).findFirst().orElse(null);
        if (player == null || role == null) return false;
        player.setRole(role);
        // The perceived role is set to the same role as the real one.
        player.setPerceivedRole(role);
        return true;
    }

    public List<Role> getCitadins() { return citadins; }

    public List<Role> getEtrangers() { return etrangers; }

    public List<Role> getSbires() { return sbires; }

    public List<Role> getDiablotins() { return diablotins; }

    public List<Role> getAllRoles() {
        // Builds a new list on each call, so a caller can change it without touching the role
        // fields: 13 citadins, 4 étrangers, 4 sbires and 1 diablotin, 22 roles in all.
        List<Role> all = new ArrayList<>(citadins);
        all.addAll(etrangers);
        all.addAll(sbires);
        all.addAll(diablotins);
        return all;
    }

    /** The roles a Reclus may pass for. */
    public List<Role> getReclusRoles() {
        // Every role except the Citadins.
        List<Role> roles = new ArrayList<>(etrangers);
        roles.addAll(sbires);
        roles.addAll(diablotins);
        return roles;
    }

    public NightListener getNightListener() { return nightListener; }

    public void setNightListener(NightListener nightListener) { this.nightListener = nightListener; }

    public boolean isGameStarted() { return gameStarted; }

    public BOTCPlayer getLastDayKill() { return lastDayKill; }

    public void setLastNightKill(BOTCPlayer lastNightKill) { this.lastNightKill = lastNightKill; }

    public int getPrepTime() { return prepTime; }

    public void setPrepTime(int prepTime) { this.prepTime = prepTime; }

    public int getActionTime() { return actionTime; }

    public void setActionTime(int actionTime) { this.actionTime = actionTime; }

    public int getDayTime() { return dayTime; }

    public void setDayTime(int dayTime) { this.dayTime = dayTime; }

    public int getCouncilTime() { return councilTime; }

    public void setCouncilTime(int councilTime) { this.councilTime = councilTime; }

    // ------------------------------------------
    // Déroulement de la partie
    // ------------------------------------------

    public void startGame() {
        // Roles are dealt before any player is told theirs, since sendSetupInfo is called on each
        // player's dealt role.
        compositionGenerator.generateCompo(this);
        gameStarted = true;
        // Raising the phase discards any timer still pending from an earlier game.
        phase++;
        nightNumber = 0;
        viergeNominated = false;
        lastDayKill = null;
        broadcast("§5La partie commence ! La première nuit tombe dans " + prepTime + " secondes.");
        for (BOTCPlayer player : players) {
            player.getRole().sendSetupInfo(player, this);
        }
        later(prepTime, this::startNight);
    }

    private void startNight() {
        // This raise also drops a day timer that is still pending when night falls early.
        phase++;
        day = false;
        nightNumber++;
        for (BOTCPlayer player : players) {
            // Poison and the Moine's protection last one night, and are cleared before this
            // night's Empoisonneur step runs.
            player.setPoisoned(false);
            player.setProtected(false);
        }
        lastNightKill = null;
        broadcast("§5La nuit " + nightNumber + " tombe sur le village...");

        // The poison comes first, and the Moine's protection before the kill.
        boolean firstNight = nightNumber == 1;
        // Night 1 has two steps (Empoisonneur, then everyone else) and later nights have four
        // (Empoisonneur, Moine, Diablotin, everyone else). With actionTime 30, night 1 lasts 60
        // seconds and each later night 120.
        List<Runnable> steps = new ArrayList<>();
        steps.add(() -> act(r -> r instanceof Empoisonneur, (r, p) -> r.onNightAction(p, this)));
        if (!firstNight) {
            steps.add(() -> act(r -> r instanceof Moine, (r, p) -> r.onNightAction(p, this)));
            steps.add(() -> act(r -> r instanceof Diablotin, (r, p) -> r.onNightAction(p, this)));
        }
        steps.add(() -> {
            // On night 1 every acting role first gets its information, then the roles with a
            // first-night action act.
            if (firstNight) act(r -> true, (r, p) -> r.getFirstNightInfos(p, this));
            // The three roles with steps of their own are left out here, so none of them acts
            // twice in a night.
            act(r -> !(r instanceof Empoisonneur || r instanceof Moine || r instanceof Diablotin)
                    && (firstNight ? r.hasFirstNightAction() : r.hasOtherNightAction()), (r, p) -> r.onNightAction(p, this));
        });
        runStep(steps, 0);
    }

    /** Runs the hook for each living, online player whose acting role passes the filter. */
    private void act(Predicate<Role> filter, BiConsumer<Role, BOTCPlayer> hook) {
        for (BOTCPlayer player : players) {
            // A drunk player acts through the role they believe they have, so the hooks of that
            // perceived role run for them.
            Role role = player.isDrunk() ? player.getPerceivedRole() : player.getRole();
            // Dead players and players who are not online are skipped.
            if (player.isAlive() && player.getBukkitPlayer() != null && filter.test(role)) {
                hook.accept(role, player);
            }
        }
    }

    private void runStep(List<Runnable> steps, int index) {
        // Once the last step's timer has fired, the day begins.
        if (index == steps.size()) {
            startDay();
            return;
        }
        // The timer is scheduled before the step runs, so it captures the current phase. If the
        // step's actions end the game, which raises the phase, the next step is dropped.
        later(actionTime, () -> {
            // Closing the menus when a step ends lets a choice not made in time lapse.
            // checkEndOfGame then stops the night if a kill has ended the game.
            closeMenus();
            if (!checkEndOfGame()) runStep(steps, index + 1);
        });
        steps.get(index).run();
    }

    private void startDay() {
        phase++;
        day = true;
        // A vote whose closeVote timer was dropped when the day ended leaves nominationOpen true;
        // resetting it here lets nominations start again.
        nominationOpen = false;
        broadcast(lastNightKill == null
                ? "§eLe jour se lève : personne n'est mort cette nuit."
                : "§eLe jour se lève : §d" + lastNightKill.getName() + "§e est mort cette nuit.");
        voteManager.resetForNewDay();
        later(dayTime, this::endDay);
    }

    private void endDay() {
        lastDayKill = null;
        // The player left on the block by the day's votes is executed; with nobody on the block,
        // the Maire may win instead.
        BOTCPlayer onTheBlock = voteManager.getPlayerOnTheBlock();
        if (onTheBlock != null) {
            execute(onTheBlock);
        } else if (maireWins()) {
            broadcast("§5Aucune exécution à trois joueurs vivants : le §9Maire§5 l'emporte.");
            endGame(Team.HUMAIN);
        } else {
            broadcast("§5Personne n'est exécuté aujourd'hui.");
        }
        // Runs on every branch. If execute or the Maire ended the game, gameStarted is false and
        // checkEndOfGame returns true at once, so no night starts.
        nightfall();
    }

    private boolean maireWins() {
        List<BOTCPlayer> living = livingPlayers();
        // Needs exactly three living players, one of them an unpoisoned Maire by real role; with
        // four or two alive this is false.
        return living.size() == 3 && living.stream().anyMatch(p -> p.getRole() instanceof Maire && !p.isPoisoned());
    }

    private void nightfall() {
        closeMenus();
        if (!checkEndOfGame()) startNight();
    }

    private void execute(BOTCPlayer player) {
        player.setAlive(false);
        lastDayKill = player;
        broadcast("§4" + player.getName() + " a été exécuté.");
        // An unpoisoned Saint ends the game for the Demons. execute checks no other ending; its
        // callers do that through checkEndOfGame or nightfall.
        if (player.getRole() instanceof Saint && !player.isPoisoned()) {
            broadcast("§5" + player.getName() + " était le §2Saint§5 !");
            endGame(Team.DEMON);
        }
    }

    /** Ends the game when a team has won; true when the game is over. */
    private boolean checkEndOfGame() {
        // A game that has already ended counts as over, so a Saint or Maire result set earlier is
        // not replaced.
        if (!gameStarted) return true;
        List<BOTCPlayer> living = livingPlayers();
        // The Humain check comes first: with two living players and no Diablotin among them, the
        // Humains win.
        if (living.stream().noneMatch(p -> p.getRole() instanceof Diablotin)) {
            endGame(Team.HUMAIN);
        } else if (living.size() <= 2) {
            endGame(Team.DEMON);
        }
        return !gameStarted;
    }

    private void endGame(Team winner) {
        phase++;
        gameStarted = false;
        day = false;
        closeMenus();
        broadcast(winner == Team.HUMAIN
                ? "§9Fin de la partie : l'équipe des Humains a gagné !"
                : "§4Fin de la partie : l'équipe des Démons a gagné !");
    }

    // ------------------------------------------
    // Nominations, votes et pourfendeur
    // ------------------------------------------

    public void Nommer(BOTCPlayer nominator, BOTCPlayer nominee) {
        if (!gameStarted || !day) {
            tell(nominator, "§cLes nominations n'ont lieu que pendant le jour.");
            return;
        }
        if (nominationOpen) {
            tell(nominator, "§cUne nomination est déjà en cours.");
            return;
        }
        if (!voteManager.startNomination(nominator, nominee)) {
            tell(nominator, "§cNomination refusée : il faut être vivant, ne nommer qu'une fois par jour et un joueur pas encore nommé aujourd'hui.");
            return;
        }
        broadcast("§d" + nominator.getName() + "§5 nomme §d" + nominee.getName() + "§5. Le vote aura lieu dans " + councilTime + " secondes.");

        // Only the first nomination of a Vierge in the whole game can trigger her. viergeNominated
        // is set even when she is poisoned or the nominator is no Citadin.
        if (nominee.getRole() instanceof Vierge && !viergeNominated) {
            viergeNominated = true;
            // The nominator's perceived role decides, so a player who believes they are a Citadin
            // also triggers it.
            if (!nominee.isPoisoned() && nominator.getPerceivedRole().getType() == RoleType.CITADIN) {
                broadcast("§5" + nominee.getName() + " était la §9Vierge§5 : " + nominator.getName() + " est exécuté sur-le-champ !");
                execute(nominator);
                // nominationOpen is never set on this path and no vote is held; the day ends at
                // once.
                nightfall();
                return;
            }
        }
        // Blocks other nominations until closeVote clears it.
        nominationOpen = true;
        later(councilTime, () -> openVote(nominee));
    }

    private void openVote(BOTCPlayer nominee) {
        // One shared nine-slot menu is opened for every online player, dead ones included, with
        // yes in slot 3 and no in slot 5.
        Inventory menu = Bukkit.createInventory(null, 9, VOTE_TITLE + nominee.getName());
        menu.setItem(3, namedItem(Material.GREEN_WOOL, "§aPour"));
        menu.setItem(5, namedItem(Material.RED_WOOL, "§cContre"));
        for (BOTCPlayer player : players) {
            Player bukkitPlayer = player.getBukkitPlayer();
            if (bukkitPlayer != null) bukkitPlayer.openInventory(menu);
        }
        later(actionTime, () -> closeVote(nominee));
    }

    private ItemStack namedItem(Material material, String name) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        return item;
    }

    private void closeVote(BOTCPlayer nominee) {
        closeMenus();
        nominationOpen = false;
        // The count of living players is passed to VoteManager, which uses it in closing the
        // nomination.
        int yesCount = voteManager.closeCurrentNomination(livingPlayers().size());
        BOTCPlayer onTheBlock = voteManager.getPlayerOnTheBlock();
        broadcast("§5" + yesCount + " vote(s) pour l'exécution de §d" + nominee.getName() + "§5. "
                + (onTheBlock == null ? "Personne n'est sur le billot." : "§d" + onTheBlock.getName() + "§5 est sur le billot."));
    }

    /** A yes vote for the nomination in progress. */
    public void recordVote(BOTCPlayer nominee, BOTCPlayer voter) {
        // Ignored when no vote is open, or when the click is for a nominee other than the current
        // one (compared by identity).
        if (!nominationOpen || voteManager.getCurrentNominee() != nominee) return;
        // A Majordome's yes counts only if the maître has already voted yes. A refused vote is not
        // stored, so a yes from the maître afterwards does not make it count.
        if (voter.getRole() instanceof Majordome majordome && !voteManager.hasVotedYes(majordome.getMaitre())) {
            tell(voter, "§cVotre vote ne compte que si votre maître a déjà voté pour.");
            return;
        }
        voteManager.castVote(voter, true);
    }

    public void Pourfendre(BOTCPlayer actor, BOTCPlayer target) {
        if (!gameStarted || !day) {
            tell(actor, "§cOn ne peut pourfendre que pendant le jour.");
            return;
        }
        // Any player may try once per game, and the attempt is spent before the outcome is known,
        // whatever their role.
        if (actor.hasAttemptedSlay()) {
            tell(actor, "§cVous avez déjà tenté de pourfendre durant cette partie.");
            return;
        }
        actor.setHasAttemptedSlay(true);
        broadcast("§d" + actor.getName() + "§5 tente de pourfendre §d" + target.getName() + "§5 !");
        // Success needs a real, unpoisoned Pourfendeur and a living target whose perceived role is
        // the Diablotin; in every other case the code only broadcasts that nothing happens.
        if (actor.getRole() instanceof Pourfendeur && !actor.isPoisoned() && target.isAlive()
                && target.getPerceivedRole() instanceof Diablotin) {
            target.setAlive(false);
            broadcast("§d" + target.getName() + "§5 est pourfendu et meurt !");
        } else {
            broadcast("§5Rien ne se passe.");
        }
        // With no living Diablotin left, checkEndOfGame ends the game for the Humains.
        checkEndOfGame();
    }

    // ------------------------------------------
    // Outils
    // ------------------------------------------

    private List<BOTCPlayer> livingPlayers() {
        // An unmodifiable snapshot taken at the time of the call.
        return players.stream().filter(BOTCPlayer::isAlive).toList();
    }

    /** Clears every pending night choice, so NightListener does not reopen it, then closes the menus. */
    private void closeMenus() {
        for (BOTCPlayer player : players) {
            Player bukkitPlayer = player.getBukkitPlayer();
            if (bukkitPlayer == null) continue;
            if (nightListener != null) nightListener.clearPendingChoice(bukkitPlayer);
            bukkitPlayer.closeInventory();
        }
    }

    private void later(int seconds, Runnable task) {
        int scheduledPhase = phase;
        // Bukkit runs 20 ticks a second, so 300 seconds become 6000 ticks. The long multiply keeps
        // large durations from overflowing int.
        Bukkit.getScheduler().runTaskLater(JavaPlugin.getProvidingPlugin(GameManager.class), () -> {
            if (scheduledPhase == phase) task.run();
        }, seconds * 20L);
    }

    private void broadcast(String message) {
        // Offline players get nothing, since tell skips them.
        for (BOTCPlayer player : players) tell(player, message);
    }

    private void tell(BOTCPlayer player, String message) {
        Player bukkitPlayer = player.getBukkitPlayer();
        if (bukkitPlayer != null) bukkitPlayer.sendMessage(message);
    }
}
