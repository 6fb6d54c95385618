// Stand-in for the Paper API: a command declared in plugin.yml, handed to its executor.
package org.bukkit.command;

import java.util.List;

public class PluginCommand extends Command {

    private CommandExecutor executor;

    public PluginCommand(String name) { super(name); }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    /** Without an executor the command does nothing, and the server says so. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (executor == null) return false;
        return executor.onCommand(sender, this, label, args);
    }

    /** As on a server, an executor that is also a TabCompleter completes its command. */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        if (executor instanceof TabCompleter completer) {
            List<String> completions = completer.onTabComplete(sender, this, alias, args);
            if (completions != null) return completions;
        }
        return List.of();
    }
}
