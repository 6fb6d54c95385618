// Stand-in for the Minecraft server: loads a plug-in from plugin.yml, keeps the online players,
// dispatches their commands and completions, and ticks the scheduler.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private final PrintStream out;

    /** out shows what players and the console receive, colour codes removed; null shows nothing. */
    public Server(PrintStream out) {
        this.out = out;
        Bukkit.setServer(this);
    }

    public void print(String line) {
        if (out != null) out.println(ChatColor.stripColor(line));
    }

    /**
     * Reads plugin.yml through the loader, creates the main class, gives it the data folder
     * pluginsFolder/NAME, registers the declared commands and enables it.
     */
    public JavaPlugin loadPlugin(ClassLoader loader, File pluginsFolder) throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IOException("plugin.yml not found");
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Map<String, PluginCommand> declared = new LinkedHashMap<>();
        if (description.get("commands") instanceof Map<?, ?> map) {
            for (Object command : map.keySet()) {
                declared.put(command.toString().toLowerCase(), new PluginCommand(command.toString()));
            }
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name), loader, declared);
        commands.putAll(declared);
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    public List<JavaPlugin> getPlugins() { return plugins; }

    public PluginManager getPluginManager() { return pluginManager; }

    public BukkitScheduler getScheduler() { return scheduler; }

    public ConsoleCommandSender getConsoleSender() { return console; }

    /** The player comes online. */
    public Player join(String name) {
        return players.computeIfAbsent(name, n -> new Player(this, n));
    }

    public Player getPlayerExact(String name) { return players.get(name); }

    public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(players.values()); }

    /** Runs a typed command line, with or without its slash. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().replaceFirst("^/", "").split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The completions of a typed line's last word, which may be empty after a trailing space. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.replaceFirst("^\\s*/", "").split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null || words.length < 2) return List.of();
        return command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** One tick, a twentieth of a second of server time. */
    public void tick() { scheduler.tick(); }
}
