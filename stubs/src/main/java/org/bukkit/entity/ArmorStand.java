// Stand-in for the Paper API (stubs/): written from VampirePlugin's calls, not the real server.
package org.bukkit.entity;

import org.bukkit.Location;

public class ArmorStand extends LivingEntity {

    public ArmorStand(int entityId, Location location) {
        super(entityId, EntityType.ARMOR_STAND, location);
    }
}
