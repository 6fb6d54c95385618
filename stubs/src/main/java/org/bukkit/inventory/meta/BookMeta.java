// Stand-in for the Paper API: a written book's title, author and pages.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

public class BookMeta extends ItemMeta {

    private String title;
    private String author;
    private final List<Component> pages = new ArrayList<>();

    public String getTitle() { return title; }

    /**
     * Always true here; Paper refuses titles over 32 characters and returns false.
     */
    public boolean setTitle(String title) {
        this.title = title;
        return true;
    }

    public String getAuthor() { return author; }

    public void setAuthor(String author) { this.author = author; }

    public void addPages(Component... newPages) { pages.addAll(List.of(newPages)); }

    public List<Component> pages() { return pages; }
}
