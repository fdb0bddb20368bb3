// Stand-in for the Paper API (stubs/): written from VampirePlugin's calls, not the real server.
package org.bukkit.potion;

public enum PotionEffectType {
    NIGHT_VISION,
    STRENGTH,
    SPEED,
    JUMP_BOOST,
    WATER_BREATHING,
    FIRE_RESISTANCE,
    RESISTANCE,
    HASTE,
    REGENERATION,
    INVISIBILITY
}
