// Stand-in for the Paper API (stubs/): written from VampirePlugin's calls, not the real server.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * A stack of amount 0 or less is empty and reads as AIR. getItemMeta hands out the stored meta or
 * a new one; only setItemMeta stores it.
 */
public class ItemStack {

    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return amount > 0 ? type : Material.AIR;
    }

    public int getAmount() {
        return Math.max(0, amount);
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    public ItemMeta getItemMeta() {
        if (getType() == Material.AIR) {
            return null;
        }
        return meta != null ? meta : type == Material.WRITTEN_BOOK ? new BookMeta() : new ItemMeta();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta;
        return true;
    }

    public boolean isSimilar(ItemStack other) {
        // Meta counts as the same only if it is the same object here. Bukkit compares meta
        // contents.
        return other.getType() == getType() && other.meta == meta;
    }

    ItemStack withAmount(int newAmount) {
        ItemStack copy = new ItemStack(type, newAmount);
        copy.meta = meta;
        return copy;
    }

    @Override
    public String toString() {
        String name = meta != null && meta.getDisplayName() != null ? " \"" + meta.getDisplayName() + "\"" : "";
        return getType() + " x" + getAmount() + name;
    }
}
