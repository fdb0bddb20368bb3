// Stand-in for the Paper API (stubs/): written from VampirePlugin's calls, not the real server.
package org.bukkit.entity;

import org.bukkit.Location;

public class Villager extends LivingEntity {

    public Villager(int entityId, Location location) {
        super(entityId, EntityType.VILLAGER, location);
    }
}
