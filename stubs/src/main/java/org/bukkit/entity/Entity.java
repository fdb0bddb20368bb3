// Stand-in for the Paper API (stubs/): written from VampirePlugin's calls, not the real server.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

/**
 * Velocity is recorded, not simulated: nothing moves an entity but a teleport.
 */
public class Entity {

    private final int entityId;
    private final UUID uuid;
    private final EntityType type;
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);

    public Entity(int entityId, UUID uuid, EntityType type, Location location) {
        this.entityId = entityId;
        this.uuid = uuid;
        this.type = type;
        this.location = location;
    }

    public int getEntityId() {
        return entityId;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public EntityType getType() {
        return type;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    /**
     * Returns nothing and always moves the entity, while Bukkit's teleport returns a boolean and
     * can fail.
     */
    public void teleport(Location to) {
        location = to.clone();
    }

    public Vector getVelocity() {
        return velocity;
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
    }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> near = getWorld().getNearbyEntities(location, x, y, z);
        near.remove(this);
        return near;
    }

    @Override
    public String toString() {
        return type + "#" + entityId;
    }
}
