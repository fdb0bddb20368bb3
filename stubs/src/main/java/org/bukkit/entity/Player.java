// Stand-in for the Paper API (stubs/): written from VampirePlugin's calls, not the real server.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * An offline-mode player: the UUID follows from the name, so a player who joins again after a
 * restart is the same player. Messages are printed with the player's name and kept.
 */
public class Player extends LivingEntity implements CommandSender {

    private final Server server;
    private final String name;
    private final boolean op;
    private final Set<String> permissions = new HashSet<>();
    private final List<String> messages = new ArrayList<>();
    private final PersistentDataContainer persistentData = new PersistentDataContainer();
    private final PlayerInventory inventory = new PlayerInventory();
    private int foodLevel = 20;
    private int fireTicks;
    private String customName;
    private boolean online = true;

    public Player(Server server, int entityId, String name, boolean op, Location location) {
        super(entityId, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)),
                EntityType.PLAYER, location);
        this.server = server;
        this.name = name;
        this.op = op;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(ChatColor.stripColor(message));
        server.print("[" + name + "] " + message);
    }

    public List<String> getMessages() {
        return messages;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    /**
     * Here an op passes every check; on Bukkit an op still lacks a permission whose default is
     * false unless it is granted.
     */
    @Override
    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /**
     * Eye height is fixed at 1.62 here; on Bukkit it follows the pose and is lower when sneaking
     * or swimming.
     */
    public Location getEyeLocation() {
        return getLocation().add(0, 1.62, 0);
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public int getFireTicks() {
        return fireTicks;
    }

    public void setFireTicks(int fireTicks) {
        this.fireTicks = fireTicks;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public void setCustomNameVisible(boolean visible) {
        if (visible) {
            server.print("* " + name + "'s name tag: " + customName);
        }
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return persistentData;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /**
     * Only prints; Bukkit closes the open view and fires an InventoryCloseEvent.
     */
    public void closeInventory() {
        server.print("* " + name + "'s open inventory is closed");
    }

    @Override
    public String toString() {
        return name;
    }
}
