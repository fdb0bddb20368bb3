// Stand-in for the Paper API (stubs/): written from VampirePlugin's calls, not the real server.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

/**
 * 36 slots; the first 9 are the hotbar, one of which is held in the main hand.
 */
public class PlayerInventory {

    private final ItemStack[] slots = new ItemStack[36];
    private int heldItemSlot;

    public ItemStack getItem(int slot) {
        // An empty slot gives an AIR stack of amount 0 here, where Bukkit's getItem gives null.
        return slots[slot] != null ? slots[slot] : new ItemStack(Material.AIR, 0);
    }

    /** The stack in the held slot itself, so changes to its amount change the inventory. */
    public ItemStack getItemInMainHand() {
        return getItem(heldItemSlot);
    }

    public int getHeldItemSlot() {
        return heldItemSlot;
    }

    public void setHeldItemSlot(int slot) {
        heldItemSlot = slot;
    }

    public int getSize() {
        return slots.length;
    }

    /** Fills similar stacks first, then empty slots; returns what did not fit by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftOver = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            int max = item.getType().getMaxStackSize();
            int rest = item.getAmount();
            for (int s = 0; s < slots.length && rest > 0; s++) {
                if (slots[s] != null && slots[s].getType() != Material.AIR && slots[s].isSimilar(item)) {
                    int added = Math.min(rest, max - slots[s].getAmount());
                    if (added > 0) {
                        slots[s].setAmount(slots[s].getAmount() + added);
                        rest -= added;
                    }
                }
            }
            for (int s = 0; s < slots.length && rest > 0; s++) {
                if (slots[s] == null || slots[s].getType() == Material.AIR) {
                    slots[s] = item.withAmount(Math.min(rest, max));
                    rest -= slots[s].getAmount();
                }
            }
            if (rest > 0) {
                leftOver.put(i, item.withAmount(rest));
            }
        }
        return leftOver;
    }
}
