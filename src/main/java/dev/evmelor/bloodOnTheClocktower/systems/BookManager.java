/*
 * Builds a written-book item from the entry under a given key in books.yml in the plugin's data
 * folder, turning each stored page string into formatted text with MiniMessage.
 */
package dev.evmelor.bloodOnTheClocktower.systems;

import java.io.File;
import java.util.List;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class BookManager {

    private final JavaPlugin plugin;
    private final MiniMessage mm = MiniMessage.miniMessage();

    public BookManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public ItemStack getBook(String bookKey) {
        // The file is read again on every call and nothing is cached, so edits to books.yml apply
        // to the next book handed out.
        File file = new File(plugin.getDataFolder(), "books.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);

        // An unknown key returns null instead of an empty book, so callers must check the result.
        if (!config.contains(bookKey)) return null;

        ItemStack book = new ItemStack(Material.WRITTEN_BOOK);
        BookMeta meta = (BookMeta) book.getItemMeta();

        if (meta != null) {
            // Missing title or author entries fall back to these defaults instead of leaving the
            // book unnamed.
            meta.setTitle(config.getString(bookKey + ".title", "Livre"));
            meta.setAuthor(config.getString(bookKey + ".author", "Conteur"));

            List<String> rawPages = config.getStringList(bookKey + ".pages");

            for (String rawPage : rawPages) {
                // Pages keep their list order; an absent or empty list yields a book with no
                // pages.
                meta.addPages(mm.deserialize(rawPage));
            }

            book.setItemMeta(meta);
        }
        return book;
    }
}
