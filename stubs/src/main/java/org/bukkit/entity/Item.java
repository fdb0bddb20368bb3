// Stand-in for the Paper API (stubs/): written from VampirePlugin's calls, not the real server.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/**
 * An item stack lying on the ground.
 */
public class Item extends Entity {

    private final ItemStack stack;

    public Item(int entityId, Location location, ItemStack stack) {
        super(entityId, UUID.randomUUID(), EntityType.ITEM, location);
        this.stack = stack;
    }

    @Override
    public String toString() {
        return super.toString() + " (" + stack + ")";
    }
}
