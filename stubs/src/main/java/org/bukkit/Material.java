// Stand-in for the Paper API (stubs/): written from VampirePlugin's calls, not the real server.
package org.bukkit;

public enum Material {
    AIR(64, false),
    STONE(64, false),
    OAK_LOG(64, false),
    OBSIDIAN(64, false),
    GOLD_BLOCK(64, false),
    IRON_BLOCK(64, false),
    REDSTONE_TORCH(64, false),
    WOODEN_SWORD(1, false),
    IRON_SWORD(1, false),
    BREAD(64, true),
    POTION(1, false),
    WRITTEN_BOOK(16, false);

    private final int maxStackSize;
    private final boolean edible;

    Material(int maxStackSize, boolean edible) {
        this.maxStackSize = maxStackSize;
        this.edible = edible;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public boolean isEdible() {
        return edible;
    }
}
