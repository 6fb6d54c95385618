// Stand-in for the Paper API: the server console, which is OP and is no player.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;

public class ConsoleCommandSender implements CommandSender {

    private final Server server;
    private final List<String> messages = new ArrayList<>();

    public ConsoleCommandSender(Server server) { this.server = server; }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        server.print("[console] " + message);
    }

    /** Every message received, in order, colour codes kept. */
    public List<String> getMessages() { return messages; }

    @Override
    public boolean isOp() { return true; }

    @Override
    public String getName() { return "CONSOLE"; }
}
