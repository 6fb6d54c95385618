/*
 * Handles the /botc command and its tab completion for both ordinary players and the Conteur
 * (server operators). Each call dispatches on the lowercased first argument. Player actions
 * (nommer, pourfendre) and the role book are open to everyone, while roster, role, start and
 * timing subcommands are gated by opError. Every lookup and change goes through the shared
 * GameManager, and the roles subcommand is forwarded to BookCommand with the original arguments.
 * Tab completion mirrors the same split, offering op-only subcommands and their arguments only to
 * operators.
 */
package dev.evmelor.bloodOnTheClocktower.commands;

import dev.evmelor.bloodOnTheClocktower.core.BOTCPlayer;
import dev.evmelor.bloodOnTheClocktower.core.GameManager;
import dev.evmelor.bloodOnTheClocktower.roles.Role;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

public class BOTCAdminCommand implements CommandExecutor, TabCompleter {

    private final GameManager gameManager;
    /**
     * Receives the roles subcommand with the full, unchanged argument array.
     */
    private final BookCommand bookCommand;

    public BOTCAdminCommand(GameManager gameManager, BookCommand bookCommand) {
        this.gameManager = gameManager;
        this.bookCommand = bookCommand;
    }

    /**
     * Returns true when the sender is NOT an operator, after telling them so. Callers write if
     * (opError(sender)) return true; so a non-op stops before any game change is made.
     */
    public boolean opError(CommandSender sender){
        if (!sender.isOp()) {
            sender.sendMessage(ChatColor.RED + "Seul le Conteur (OP) peut exécuter les commandes du jeu.");
            return true;
        }
        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Filled by StringUtil.copyPartialMatches, which keeps only candidates starting with the
        // typed text, ignoring case.
        List<String> suggestions = new ArrayList<>();

        // ------------------------------------------
        // NIVEAU 1 : Les sous-commandes (botc <sub>)
        // ------------------------------------------
        if (args.length == 1) {
            // args.length is 1 while the first word is still being typed. Op-only names are added
            // only for operators, so non-ops never see them. Example: an op typing "s" gets
            // setrole and start, sorted below; a non-op typing "s" gets nothing.
            List<String> subCommands = new ArrayList<>();
            // Commandes accessibles à tous
            subCommands.add("nommer");
            subCommands.add("pourfendre");
            subCommands.add("roles");

            // Commandes Conteur (OP)
            if (sender.isOp()) {
                subCommands.add("add");
                subCommands.add("kick");
                subCommands.add("fake");
                subCommands.add("list");
                subCommands.add("setrole");
                subCommands.add("start");
                subCommands.add("configset");
            }
            StringUtil.copyPartialMatches(args[0], subCommands, suggestions);
            Collections.sort(suggestions);
            return suggestions;
        }

        // ------------------------------------------------
        // NIVEAU 2 : Les arguments (botc <sub> <arg>)
        // ------------------------------------------------
        else if (args.length == 2) {
            // Lowercased so "/botc NOMMER" completes like "nommer", matching the lowercasing done
            // in onCommand.
            String sub = args[0].toLowerCase();

            // --- Cas NOMMER & POURFENDRE : Joueurs VIVANTS ---
            if (sub.equals("nommer") || sub.equals("pourfendre")) {
                // Only living players are offered as targets here; the command itself makes no
                // alive check and passes any registered name on.
                List<String> alivePlayers = gameManager.getPlayers().stream()
                        .filter(BOTCPlayer::isAlive)
                        .map(BOTCPlayer::getName)
                        .toList();
                StringUtil.copyPartialMatches(args[1], alivePlayers, suggestions);
                return suggestions;
            }

            // --- Cas ADMIN : Joueurs/Clés selon la commande ---
            if (sender.isOp()) {
                // KICK & SETROLE : Tous les joueurs inscrits
                if (sub.equals("kick") || sub.equals("setrole")) {
                    // Every registered player, alive or dead, since kick and setrole act on the
                    // roster by name.
                    List<String> botcPlayers = gameManager.getPlayers().stream()
                            .map(BOTCPlayer::getName)
                            .toList();
                    StringUtil.copyPartialMatches(args[1], botcPlayers, suggestions);
                    return suggestions;
                }

                // ADD : Joueurs en ligne NON inscrits
                if (sub.equals("add")) {
                    // On exclut ceux qui sont déjà dans le GameManager
                    List<String> currentNames = gameManager.getPlayers().stream().map(BOTCPlayer::getName).toList();

                    // Online players whose names are not yet registered. List.contains compares
                    // exactly, so the check is case-sensitive.
                    List<String> availablePlayers = Bukkit.getOnlinePlayers().stream()
                            .map(Player::getName)
                            .filter(name -> !currentNames.contains(name))
                            .toList();

                    StringUtil.copyPartialMatches(args[1], availablePlayers, suggestions);
                    return suggestions;
                }

                // CONFIGSET : Suggestions de clés
                if (sub.equals("configset")) {
                    // Must keep the exact case accepted by the configset switch in onCommand,
                    // which does not lowercase the key.
                    List<String> times = List.of("prepTime", "actionTime", "dayTime", "councilTime");
                    StringUtil.copyPartialMatches(args[1], times, suggestions);
                    return suggestions;
                }
            }
        }

        // ------------------------------------------------
        // NIVEAU 3 : 3ème argument (botc <sub> <arg1> <arg2>)
        // ------------------------------------------------
        else if (args.length == 3) {
            String sub = args[0].toLowerCase();

            // --- Cas ADMIN : SETROLE -> Noms des rôles ---
            if (sender.isOp() && sub.equals("setrole")) {
                // A role name containing spaces is offered as one suggestion; onCommand rejoins
                // every word from args[2] onward, so it still reaches setPlayerRole whole.
                List<String> roleNames = gameManager.getAllRoles().stream()
                        .map(Role::getName)
                        .toList();
                StringUtil.copyPartialMatches(args[2], roleNames, suggestions);
                return suggestions;
            }
        }

        // Reached for non-ops on admin subcommands, for unknown subcommands and for more than
        // three arguments. An empty list, unlike null, stops Bukkit from falling back to
        // player-name completion.
        return Collections.emptyList();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // ------------------------------------------
        // AIDE (si aucun argument)
        // ------------------------------------------
        if (args.length == 0) {
            // Operators see the Conteur section first; the player section is printed for everyone.
            if(sender.isOp()){
                sender.sendMessage(ChatColor.GOLD + "=== Commandes Conteur (Blood on the Clocktower) ===");
                sender.sendMessage(ChatColor.YELLOW + "/botc add <joueur> " + ChatColor.WHITE + "- Ajouter un vrai joueur connecté");
                sender.sendMessage(ChatColor.YELLOW + "/botc kick <nom> " + ChatColor.WHITE + "- Retirer un joueur de la partie");
                sender.sendMessage(ChatColor.YELLOW + "/botc fake <nom> " + ChatColor.WHITE + "- Ajouter un faux joueur (Dev)");
                sender.sendMessage(ChatColor.YELLOW + "/botc list " + ChatColor.WHITE + "- Afficher la liste des joueurs inscrits");
                sender.sendMessage(ChatColor.YELLOW + "/botc configset " + ChatColor.WHITE + "- Modifie la durée des différentes phases de jeu");
                sender.sendMessage("");
            }
            sender.sendMessage(ChatColor.GOLD + "=== Commandes (Blood on the Clocktower) ===");
            sender.sendMessage(ChatColor.YELLOW + "/botc roles " + ChatColor.WHITE + "- Fournit le livre des rôles");
            sender.sendMessage(ChatColor.YELLOW + "/botc nommer <nom> " + ChatColor.WHITE + "- Pour nommer un joueur au vote");
            sender.sendMessage(ChatColor.YELLOW + "/botc pourfendre <nom> " + ChatColor.WHITE + "- Pour pourfendre un joueur au vote");
            return true;
        }

        // Lowercased so subcommands are case-insensitive, e.g. "/botc LIST" runs list.
        String subCommand = args[0].toLowerCase();

        switch (subCommand) {
            // --- BOOK ---
            case "roles" -> {
                // The full args array is passed, so BookCommand sees "roles" as args[0]; its
                // return value is handed back to Bukkit as is.
                return bookCommand.onCommand(sender, command, label, args);
            }

            // --- NOMMER ---
            case "nommer" -> {
                // Pattern-matching instanceof binds the sender as a Player; the console falls to
                // the else branch. Both the nominator, looked up by the sender's own name, and the
                // nominee must be registered in the GameManager before Nommer is called.
                if (sender instanceof Player player) {
                    if (args.length < 2) {
                        sender.sendMessage(ChatColor.RED + "Utilisation : /botc nommer <joueur>");
                        return true;
                    }

                    BOTCPlayer nominator = gameManager.getBOTCPlayer(player.getName());
                    if (nominator == null) {
                        sender.sendMessage(ChatColor.RED + "Vous ne faites pas partie de la partie.");
                        return true;
                    }

                    String nomineeName = args[1];
                    BOTCPlayer nominee = gameManager.getBOTCPlayer(nomineeName);

                    if (nominee == null) {
                        sender.sendMessage(ChatColor.RED + "Le joueur '" + nomineeName + "' n'existe pas ou n'est pas dans la partie.");
                        return true;
                    }

                    // No alive check is made here, so a dead nominee typed by hand reaches Nommer
                    // as well.
                    gameManager.Nommer(nominator, nominee);
                } else {
                    sender.sendMessage(ChatColor.RED + "Seul un joueur en jeu peut nommer quelqu'un.");
                }
                return true;
            }

            // --- POURFENDRE ---
            case "pourfendre" -> {
                // Same checks as nommer: the sender must be a registered Player and the target
                // must be registered. Alive status is not checked before Pourfendre is called.
                if (sender instanceof Player player) {
                    if (args.length < 2) {
                        sender.sendMessage(ChatColor.RED + "Utilisation : /botc pourfendre <joueur>");
                        return true;
                    }

                    BOTCPlayer pourfendeur = gameManager.getBOTCPlayer(player.getName());
                    if (pourfendeur == null) {
                        sender.sendMessage(ChatColor.RED + "Vous ne faites pas partie de la partie.");
                        return true;
                    }

                    String targetName = args[1];
                    BOTCPlayer target = gameManager.getBOTCPlayer(targetName);

                    if (target == null) {
                        sender.sendMessage(ChatColor.RED + "Le joueur '" + targetName + "' n'existe pas ou n'est pas dans la partie.");
                        return true;
                    }

                    gameManager.Pourfendre(pourfendeur, target);
                } else {
                    sender.sendMessage(ChatColor.RED + "Seul un joueur en jeu peut pourfendre quelqu'un.");
                }
                return true;
            }

            // --- ADD ---
            case "add" -> {
                // Arrow-style cases never fall through, so after the messages below control goes
                // straight to the final return true.
                if (opError(sender)) return true;
                if(args.length<2){
                    sender.sendMessage(ChatColor.RED+"Utilisation : /botc add <joueur>");
                    return true;
                }
                // getPlayerExact needs the full, exact name of an online player; a prefix or an
                // offline name gives null and the error below.
                Player playerToAdd = Bukkit.getPlayerExact(args[1]);
                if (playerToAdd == null) {
                    sender.sendMessage(ChatColor.RED + "Joueur '" + args[1] + "' non trouvé en ligne.");
                    return true;
                }

                // The count is read after the add, so it includes the new player. The message
                // attributes a false result to the player being already registered or the game
                // being started.
                if (gameManager.addPlayer(playerToAdd)) {
                    sender.sendMessage(ChatColor.GREEN + playerToAdd.getName() + " a été ajouté à la partie ! (" + gameManager.getPlayers().size() + " joueur(s))");
                } else {
                    sender.sendMessage(ChatColor.RED + "Impossible d'ajouter ce joueur (déjà dans la partie ou partie lancée).");
                }
            }

            // --- KICK ---
            case "kick" -> {
                if (opError(sender)) return true;
                if(args.length<2){
                    sender.sendMessage(ChatColor.RED+"Utilisation : /botc kick <nom>");
                    return true;
                }
                String targetName = args[1];
                // Works on the registered name alone, so no online player is needed.
                if (gameManager.removePlayer(targetName)) {
                    sender.sendMessage(ChatColor.GREEN + targetName + " a été retiré de la partie.");
                } else {
                    sender.sendMessage(ChatColor.RED + "Joueur '" + targetName + "' non trouvé dans la partie.");
                }
            }

            // --- FAKE ---
            case "fake" -> {
                if (opError(sender)) return true;
                if (args.length < 2) {
                    sender.sendMessage(ChatColor.RED + "Utilisation : /botc fake <nom>");
                    return true;
                }

                // Every argument after "fake" is a name, e.g. /botc fake A B C tries three. Names
                // already known to getBOTCPlayer are skipped silently, so addedCount can be lower
                // than args.length - 1.
                int addedCount = 0;
                List<String> addedNames = new ArrayList<>();

                // On boucle de l'argument 1 à la fin (supporte /botc fake A B C)
                for (int i = 1; i < args.length; i++) {
                    String fakeName = args[i];

                    // On vérifie si le joueur n'est pas déjà dans le gameManager
                    if (gameManager.getBOTCPlayer(fakeName) == null) {
                        gameManager.createFakePlayer(fakeName);
                        addedNames.add(fakeName);
                        addedCount++;
                    }
                }

                // Example: with A already registered and B new, /botc fake A B reports 1 added (B)
                // and the new total.
                if (addedCount > 0) {
                    sender.sendMessage(ChatColor.LIGHT_PURPLE + "[DEV] " + addedCount + " faux joueur(s) ajouté(s) (" + String.join(", ", addedNames) + "). Total : " + gameManager.getPlayers().size());
                } else {
                    sender.sendMessage(ChatColor.RED + "[DEV] Aucun joueur ajouté (les pseudos existent déjà).");
                }
            }

            // --- LIST ---
            case "list" -> {
                if (opError(sender)) return true;

                // The count is printed before the empty check, so an empty game shows (0) followed
                // by the gray notice.
                sender.sendMessage(ChatColor.GOLD + "=== Joueurs & Rôles (" + gameManager.getPlayers().size() + ") ===");
                if (gameManager.getPlayers().isEmpty()) {
                    sender.sendMessage(ChatColor.GRAY + "Aucun joueur dans la partie.");
                    return true;
                }

                for (BOTCPlayer botcPlayer : gameManager.getPlayers()) {
                    String status = botcPlayer.isAlive() ? ChatColor.GREEN + "[Vivant]" : ChatColor.DARK_RED + "[Mort]";
                    // Null real or perceived roles fall back to "Aucun" so the comparison below
                    // never sees null.
                    String realRole = (botcPlayer.getRole() != null) ? botcPlayer.getRole().getName() : "Aucun";
                    String perceivedRole = (botcPlayer.getPerceivedRole() != null) ? botcPlayer.getPerceivedRole().getName() : "Aucun";


                    String roleDisplay = ChatColor.YELLOW + realRole;
                    // The façade is shown only when the two names differ, ignoring case; e.g. a
                    // set real role with a null perceived role shows (Façade: Aucun).
                    if (!realRole.equalsIgnoreCase(perceivedRole)) {
                        roleDisplay += ChatColor.GRAY + " (Façade: " + ChatColor.GOLD + perceivedRole + ChatColor.GRAY + ")";
                    }

                    List<String> flags = new ArrayList<>();
                    if (botcPlayer.isLure()) flags.add(ChatColor.LIGHT_PURPLE + "Leurre");
                    if (botcPlayer.isPoisoned()) flags.add(ChatColor.DARK_GREEN + "Empoisonné");
                    if (botcPlayer.isProtected()) flags.add(ChatColor.BLUE + "Protégé");
                    // The ghost vote flag is shown only for dead players; a living player's ghost
                    // vote state is not displayed.
                    if(!botcPlayer.isAlive() && botcPlayer.hasGhostVote()) flags.add(ChatColor.AQUA + "Vote Fantôme");

                    String flagsDisplay = flags.isEmpty() ? "" : " " + ChatColor.GRAY + "{" + String.join(", ", flags) + ChatColor.GRAY + "}";

                    sender.sendMessage(ChatColor.GRAY + "- " + status + " " + ChatColor.WHITE + botcPlayer.getName() + ChatColor.GRAY + " : " + roleDisplay + flagsDisplay);
                }
            }

            case "setrole" -> {
                if (opError(sender)) return true;
                if (args.length < 3) {
                    sender.sendMessage(ChatColor.RED + "Utilisation : /botc setrole <nom> <role>");
                    return true;
                }

                String player = args[1];
                // Everything after the player name is rejoined with single spaces, so /botc
                // setrole Bob Fortune Teller passes "Fortune Teller". Matching that text to a role
                // is left to setPlayerRole, whose false result gives only a generic error.
                String role = String.join(" ", List.of(args).subList(2, args.length));

                if (gameManager.setPlayerRole(player, role)) {
                    sender.sendMessage(ChatColor.LIGHT_PURPLE + "Role modifié" );
                }else {
                    sender.sendMessage(ChatColor.LIGHT_PURPLE +"Problème dans la commande");
                }
            }

            // --- START ---
            case "start" -> {
                if (opError(sender)) return true;

                // Vérification : Partie lancée ?
                if (gameManager.isGameStarted()) {
                    sender.sendMessage(ChatColor.RED + "La partie est déjà en cours !");
                    return true;
                }

                // Vérification : Nombre de joueurs
                int playerCount = gameManager.getPlayers().size();
                // Bounds are inclusive: 5 and 15 players can start, while 4 or 16 are refused with
                // the current count shown.
                if (playerCount < 5 || playerCount > 15) {
                    sender.sendMessage(ChatColor.RED + "Impossible de lancer : il faut entre 5 et 15 joueurs (Actuel: " + playerCount + ").");
                    return true;
                }

                // Lancement
                gameManager.startGame();
            }

            case "configset" -> {
                if (opError(sender)) return true;
                if (args.length < 3) {
                    // With fewer than two words after configset, the help is printed instead of an
                    // error; values are in seconds, per the help text.
                    sender.sendMessage(ChatColor.GOLD + "=== Configset ===");
                    sender.sendMessage(ChatColor.YELLOW + "/botc configset prepTime <valeur> " + ChatColor.WHITE + "- Durée avant début 1ere nuit (secondes)");
                    sender.sendMessage(ChatColor.YELLOW + "/botc configset actionTime <valeur> " + ChatColor.WHITE + "- Durée d'interaction des GUI (secondes)");
                    sender.sendMessage(ChatColor.YELLOW + "/botc configset dayTime <valeur> " + ChatColor.WHITE + "- Durée de la phase diurne (secondes)");
                    sender.sendMessage(ChatColor.YELLOW + "/botc configset councilTime <valeur> " + ChatColor.WHITE + "- Durée du conseil avant vote (secondes)");
                    return true;
                }

                String param = args[1]; // Nom du paramètre ("prepTime", etc.)
                String rawValue = args[2]; // Valeur brute (ex: "60")
                int value;

                // 1. Vérification conversion en nombre
                try {
                    // parseInt rejects decimals, blanks and values outside the int range (e.g.
                    // 99999999999); all of these are reported by the catch below.
                    value = Integer.parseInt(rawValue);
                } catch (NumberFormatException e) {
                    sender.sendMessage(ChatColor.RED + "Valeur invalide : '" + rawValue + "' n'est pas un nombre entier.");
                    return true;
                }

                // 2. Vérification de la règle (doit être supérieur ou égal à 0)
                if (value < 0) {
                    // Zero is accepted; only negatives, e.g. -5, are refused.
                    sender.sendMessage(ChatColor.RED + "La durée doit être supérieure ou égale à 0.");
                    return true;
                }

                // 3. Application de la modification spécifique
                switch (param) {
                    // Keys are matched case-sensitively, since param is not lowercased: "preptime"
                    // falls to default and nothing is changed.
                    case "prepTime" -> gameManager.setPrepTime(value);
                    case "actionTime" -> gameManager.setActionTime(value);
                    case "dayTime" -> gameManager.setDayTime(value);
                    case "councilTime" -> gameManager.setCouncilTime(value);
                    default -> {
                        // Returning here means the confirmation below is sent only after one of
                        // the four setters has run.
                        sender.sendMessage("§cParamètre inconnu. Valides : prepTime, actionTime, dayTime, councilTime.");
                        return true;
                    }
                }

                // Message de confirmation
                sender.sendMessage(ChatColor.GREEN + "Paramètre " + param + " mis à jour : " + value + "s.");
                return true;
            }
            default -> {}
        }
        // Handled cases reach here with true even after input errors, which keeps Bukkit from
        // echoing the plugin.yml usage line; unknown subcommands end here silently.
        return true;
    }
}
