// Stand-in for the Paper API (stubs/): written from VampirePlugin's calls, not the real server.
package org.bukkit.entity;

public enum EntityType {
    PLAYER,
    VILLAGER,
    ZOMBIE,
    SKELETON,
    ARMOR_STAND,
    SHEEP,
    COW,
    ITEM
}
