// Stand-in for the Paper API (stubs/): written from VampirePlugin's calls, not the real server.
package org.bukkit;

public enum Sound {
    ENTITY_ENDER_DRAGON_GROWL,
    ENTITY_PLAYER_LEVELUP,
    ENTITY_WITCH_CELEBRATE,
    ENTITY_WITHER_DEATH
}
