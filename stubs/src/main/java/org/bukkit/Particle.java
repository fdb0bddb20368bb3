// Stand-in for the Paper API (stubs/): written from VampirePlugin's calls, not the real server.
package org.bukkit;

public enum Particle {
    END_ROD,
    HAPPY_VILLAGER,
    SOUL_FIRE_FLAME
}
