// Stand-in for the Paper API (stubs/): written from VampirePlugin's calls, not the real server.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.kyori.adventure.text.Component;

public class BookMeta extends ItemMeta {

    private final List<Component> pages = new ArrayList<>();
    private String title;
    private String author;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void addPages(Component... added) {
        pages.addAll(Arrays.asList(added));
    }
}
