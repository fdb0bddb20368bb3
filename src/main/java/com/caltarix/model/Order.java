/*
 * Holds one order a maker gives to a vampire: the two player UUIDs, the order type, the tick it
 * started and how many ticks it may run, plus completed and failed flags that callers set. Expiry
 * and remaining-time checks take the current tick from the caller and measure elapsed time from
 * startTime, so both must come from the same tick counter.
 */
package com.caltarix.model;

import java.util.UUID;

/**
 * Represents an order from a vampire maker to one of their vampires.
 */
public class Order {
    private final UUID makerUuid;
    private final UUID vampireUuid;
    private final OrderType orderType;
    private final long startTime;
    private final long deadlineTicks;
    private boolean completed;
    private boolean failed;

    public Order(UUID makerUuid, UUID vampireUuid, OrderType orderType, long startTime, long deadlineTicks) {
        this.makerUuid = makerUuid;
        this.vampireUuid = vampireUuid;
        this.orderType = orderType;
        this.startTime = startTime;
        this.deadlineTicks = deadlineTicks;
        this.completed = false;
        this.failed = false;
    }

    public UUID getMakerUuid() {
        return makerUuid;
    }

    public UUID getVampireUuid() {
        return vampireUuid;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDeadlineTicks() {
        return deadlineTicks;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    /**
     * Check if the order has expired.
     */
    public boolean hasExpired(long currentTick) {
        // Uses strictly greater, so at exactly deadlineTicks elapsed the order has not yet
        // expired; with start 100 and deadline 200, tick 300 gives false and tick 301 gives true.
        return (currentTick - startTime) > deadlineTicks;
    }

    /**
     * Get remaining ticks until deadline.
     */
    public long getRemainingTicks(long currentTick) {
        long elapsed = currentTick - startTime;
        // Clamped at zero so an overdue order reports 0 rather than a negative; with start 100,
        // deadline 200 and tick 250 it returns 150.
        return Math.max(0, deadlineTicks - elapsed);
    }
}
