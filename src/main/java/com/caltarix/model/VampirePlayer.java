/*
 * Keeps one player's vampire state: role, a blood store clamped to 0..maxBlood, counters of
 * players turned and lords created, feeding and sun-immunity ticks, the maker who turned them with
 * their current Order, and a set of lowercase ability names that are toggled on. Tick-based checks
 * take the current tick from the caller. setRole resets maxBlood and empties blood when the role
 * becomes HUMAN. hasActiveOrder reads the completed and failed flags of the held Order.
 */
package com.caltarix.model;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Represents a player's vampire status and data.
 */
public class VampirePlayer {
    private final UUID uuid;
    private VampireRole role;
    private double blood;
    private double maxBlood;
    private boolean infectionEnabled;
    private int playersTurned;
    private int vampireLordsCreated;
    private long lastFedTick;
    private boolean sunBurning;
    private long sunImmunityExpireTick;

    // Order system
    private UUID makerUuid; // Who turned this player
    /**
     * Null until set, and hasActiveOrder treats null as no active order.
     */
    private Order currentOrder; // Active order from maker

    // Ability toggles
    private final Set<String> toggledAbilities = new HashSet<>();

    public VampirePlayer(UUID uuid) {
        this.uuid = uuid;
        this.role = VampireRole.HUMAN;
        this.blood = 0.0;
        this.maxBlood = 20.0;
        this.infectionEnabled = false;
        this.playersTurned = 0;
        this.vampireLordsCreated = 0;
        this.lastFedTick = 0;
        this.sunBurning = false;
        this.sunImmunityExpireTick = 0;
        this.makerUuid = null;
        this.currentOrder = null;
    }

    public UUID getUuid() {
        return uuid;
    }

    public VampireRole getRole() {
        return role;
    }

    public void setRole(VampireRole role) {
        this.role = role;
        // Max blood is the same for every role
        this.maxBlood = 20.0;

        // If becoming HUMAN, clear blood
        if (role == VampireRole.HUMAN) {
            // Only blood is cleared; counters, maker, order and toggled abilities keep their
            // values.
            this.blood = 0.0;
        }
    }

    public double getBlood() {
        return blood;
    }

    public void setBlood(double blood) {
        // Clamps into 0..maxBlood; with maxBlood 20, setBlood(25) stores 20 and setBlood(-3)
        // stores 0.
        this.blood = Math.max(0, Math.min(blood, maxBlood));
    }

    public void addBlood(double amount) {
        // Goes through setBlood so the sum is clamped; 18 blood plus 5 gives 20.
        setBlood(this.blood + amount);
    }

    public boolean removeBlood(double amount) {
        // All-or-nothing: with 5 blood, removeBlood(6) leaves 5 and returns false, while
        // removeBlood(5) leaves 0 and returns true.
        if (this.blood >= amount) {
            this.blood -= amount;
            return true;
        }
        return false;
    }

    public double getMaxBlood() {
        return maxBlood;
    }

    public boolean isInfectionEnabled() {
        return infectionEnabled;
    }

    public void setInfectionEnabled(boolean infectionEnabled) {
        this.infectionEnabled = infectionEnabled;
    }

    public int getPlayersTurned() {
        return playersTurned;
    }

    public void setPlayersTurned(int playersTurned) {
        this.playersTurned = playersTurned;
    }

    public void incrementPlayersTurned() {
        this.playersTurned++;
    }

    public int getVampireLordsCreated() {
        return vampireLordsCreated;
    }

    public void setVampireLordsCreated(int vampireLordsCreated) {
        this.vampireLordsCreated = vampireLordsCreated;
    }

    public void incrementVampireLordsCreated() {
        this.vampireLordsCreated++;
    }

    public long getLastFedTick() {
        return lastFedTick;
    }

    public void setLastFedTick(long lastFedTick) {
        this.lastFedTick = lastFedTick;
    }

    public boolean isSunBurning() {
        return sunBurning;
    }

    public void setSunBurning(boolean sunBurning) {
        this.sunBurning = sunBurning;
    }

    public long getSunImmunityExpireTick() {
        return sunImmunityExpireTick;
    }

    public void setSunImmunityExpireTick(long sunImmunityExpireTick) {
        this.sunImmunityExpireTick = sunImmunityExpireTick;
    }

    public boolean hasSunImmunity(long currentTick) {
        // Zero means no immunity was set; otherwise immunity holds while currentTick is strictly
        // before the expire tick, so it is over at the expire tick itself.
        return sunImmunityExpireTick > 0 && currentTick < sunImmunityExpireTick;
    }

    /**
     * Check if the player needs blood (hunger level).
     */
    public boolean needsBlood() {
        // With maxBlood 20 the threshold is 6, so 5.9 blood needs blood and 6.0 does not; humans
        // never do.
        return role != VampireRole.HUMAN && blood < (maxBlood * 0.3); // Below 30% blood
    }

    /**
     * Get blood level as a percentage (0-100).
     */
    public double getHungerPercentage() {
        // Divides by maxBlood, which the constructor and setRole keep at 20, so 10 blood gives
        // 50.0.
        return (blood / maxBlood) * 100.0;
    }

    // Order system getters/setters
    public UUID getMakerUuid() {
        return makerUuid;
    }

    public void setMakerUuid(UUID makerUuid) {
        this.makerUuid = makerUuid;
    }

    public Order getCurrentOrder() {
        return currentOrder;
    }

    public void setCurrentOrder(Order currentOrder) {
        this.currentOrder = currentOrder;
    }

    public boolean hasActiveOrder() {
        // A completed or failed order stays in currentOrder until replaced; only its flags make it
        // inactive.
        return currentOrder != null && !currentOrder.isCompleted() && !currentOrder.isFailed();
    }

    // Ability toggle methods
    public Set<String> getToggledAbilities() {
        // Read-only view over the live set, so later toggles show through it.
        return Collections.unmodifiableSet(toggledAbilities);
    }

    public boolean isAbilityToggled(String abilityName) {
        // Lowercases the lookup to match the keys stored by the toggle methods, so "Fly" and "fly"
        // are the same ability; a null name throws NullPointerException.
        return toggledAbilities.contains(abilityName.toLowerCase());
    }

    public void toggleAbility(String abilityName) {
        String key = abilityName.toLowerCase();
        // Flips the key: present is removed, absent is added.
        if (toggledAbilities.contains(key)) {
            toggledAbilities.remove(key);
        } else {
            toggledAbilities.add(key);
        }
    }

    public void setAbilityToggled(String abilityName, boolean toggled) {
        String key = abilityName.toLowerCase();
        // Sets an explicit state, so repeating a call changes nothing after the first.
        if (toggled) {
            toggledAbilities.add(key);
        } else {
            toggledAbilities.remove(key);
        }
    }
}
