// Stand-in for the Minecraft server's console: loads a plug-in jar into the stand-in Server, ticks
// it 20 times a second, and reads from standard input what players and the console do.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.Server;
import org.bukkit.entity.Player;

public final class Console {

    private Console() {}

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -jar server.jar <plugin.jar>");
            System.exit(2);
        }
        URL plugin = new File(args[0]).toURI().toURL();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        run(plugin, new File("plugins"), in, out);
        System.exit(0);
    }

    /** Serves the plug-in at pluginLocation until the input ends. */
    public static void run(URL pluginLocation, File pluginsFolder, BufferedReader in, PrintStream out) throws Exception {
        Server server = new Server(out);
        server.loadPlugin(new URLClassLoader(new URL[]{pluginLocation}, Console.class.getClassLoader()), pluginsFolder);
        ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
        // Ticks run on this executor's thread and each input line runs under the same lock on
        // server, so the two never overlap; a real server runs both on its one main thread.
        ticker.scheduleAtFixedRate(() -> {
            synchronized (server) {
                server.tick();
            }
        }, 50, 50, TimeUnit.MILLISECONDS);
        try {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.startsWith("wait ")) {
                    Thread.sleep((long) (Double.parseDouble(line.substring(5).trim()) * 1000));
                    continue;
                }
                synchronized (server) {
                    perform(server, line.stripLeading(), out);
                }
            }
        } finally {
            ticker.shutdownNow();
        }
    }

    private static void perform(Server server, String line, PrintStream out) {
        if (line.isBlank()) return;
        if (line.startsWith("/")) {
            server.dispatchCommand(server.getConsoleSender(), line);
            return;
        }
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        if (words[0].equals("join")) {
            server.join(rest.trim());
            return;
        }
        Player player = server.getPlayerExact(words[0].equals("op") ? rest.trim() : words[0]);
        if (player == null) {
            out.println("? no online player in: " + line);
        } else if (words[0].equals("op")) {
            player.setOp(true);
        } else if (rest.startsWith("/")) {
            server.dispatchCommand(player, rest);
        } else if (rest.startsWith("click ")) {
            player.click(Integer.parseInt(rest.substring(6).trim()));
        } else if (rest.trim().equals("close")) {
            player.closeInventory();
        } else if (rest.startsWith("tab ")) {
            out.println("[" + player.getName() + "] tab: " + String.join(", ", server.tabComplete(player, rest.substring(4))));
        } else {
            out.println("? unknown line: " + line);
        }
    }
}
