// Stand-in for the Paper API (stubs/): written from VampirePlugin's calls, not the real server.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Villager;
import org.bukkit.inventory.ItemStack;

/**
 * Flat ground: STONE up to y=63 and AIR above, unless a block was set. Mobs and dropped items
 * live in the world's own list; players are asked of the server.
 */
public class World {

    public enum Environment {
        NORMAL,
        NETHER
    }

    private static final int GROUND_Y = 63;
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 319;

    private final Server server;
    private final String name;
    private final Environment environment;
    private final Map<String, Material> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private long fullTime;

    World(Server server, String name, Environment environment) {
        this.server = server;
        this.name = name;
        this.environment = environment;
    }

    public String getName() {
        return name;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public long getFullTime() {
        return fullTime;
    }

    public void setFullTime(long time) {
        fullTime = time;
    }

    /** Time of day: full time modulo 24000. */
    public long getTime() {
        return fullTime % 24000;
    }

    /** Moves full time forward to the next moment with this time of day. */
    public void setTime(long time) {
        fullTime += Math.floorMod(time - fullTime, 24000L);
    }

    public Material getType(int x, int y, int z) {
        Material set = blocks.get(x + "," + y + "," + z);
        return set != null ? set : y <= GROUND_Y ? Material.STONE : Material.AIR;
    }

    public void setType(int x, int y, int z, Material type) {
        blocks.put(x + "," + y + "," + z, type);
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    /** The highest non-AIR block of the column. */
    public int getHighestBlockYAt(int x, int z) {
        for (int y = MAX_Y; y > MIN_Y; y--) {
            if (getType(x, y, z) != Material.AIR) {
                return y;
            }
        }
        return MIN_Y;
    }

    public int getHighestBlockYAt(Location location) {
        return getHighestBlockYAt(location.getBlockX(), location.getBlockZ());
    }

    public Entity spawnEntity(Location location, EntityType type) {
        int id = server.nextEntityId();
        Location at = location.clone();
        LivingEntity entity;
        switch (type) {
            case VILLAGER:
                entity = new Villager(id, at);
                break;
            case ZOMBIE:
            case SKELETON:
                entity = new Monster(id, type, at);
                break;
            case ARMOR_STAND:
                entity = new ArmorStand(id, at);
                break;
            default:
                entity = new LivingEntity(id, type, at);
                break;
        }
        // No CreatureSpawnEvent is fired, unlike Bukkit, so listeners cannot cancel the spawn.
        entities.add(entity);
        server.print("* " + entity + " spawned at " + at);
        return entity;
    }

    /** Lays the stack on the ground at the location. */
    public Item dropItemNaturally(Location location, ItemStack item) {
        // Drops at the exact spot; Bukkit's dropItemNaturally adds a small random offset.
        Item dropped = new Item(server.nextEntityId(), location.clone(), item);
        entities.add(dropped);
        server.print("* " + dropped + " dropped at " + location);
        return dropped;
    }

    public List<Entity> getEntities() {
        // Leaves out players and hands back the world's own list; Bukkit's getEntities includes
        // the world's players in a new list.
        return entities;
    }

    /** Mobs and online players of this world inside the box around the location. */
    public List<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        List<Entity> all = new ArrayList<>(entities);
        all.addAll(server.getOnlinePlayers());
        List<Entity> near = new ArrayList<>();
        for (Entity entity : all) {
            Location at = entity.getLocation();
            // Tests each entity's position only, where Bukkit tests the entity's bounding box
            // against the box.
            if (at.getWorld() == this && Math.abs(at.getX() - location.getX()) <= x
                    && Math.abs(at.getY() - location.getY()) <= y && Math.abs(at.getZ() - location.getZ()) <= z) {
                near.add(entity);
            }
        }
        return near;
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ) {
        // Offsets are ignored and only a line is printed.
        server.print("* particles " + particle + " x" + count + " at " + location);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print("* sound " + sound + " at " + location);
    }

    public void strikeLightningEffect(Location location) {
        server.print("* lightning at " + location);
    }
}
