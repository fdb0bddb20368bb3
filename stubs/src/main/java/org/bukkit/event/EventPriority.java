// Stand-in for the Paper API (stubs/): written from VampirePlugin's calls, not the real server.
package org.bukkit.event;

/** Handlers run in this order. */
public enum EventPriority {
    /**
     * Only two of Bukkit's six priorities.
     */
    NORMAL,
    HIGH
}
