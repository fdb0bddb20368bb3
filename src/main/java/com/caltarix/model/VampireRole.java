/*
 * Lists the three roles with their display names; isVampire groups VAMPIRE and VAMPIRE_LORD so one
 * call covers either vampire stage, while isHuman and isVampireLord each match a single role.
 */
package com.caltarix.model;

/**
 * Enum representing different vampire roles and their stages.
 */
public enum VampireRole {
    HUMAN("Human"),
    VAMPIRE("Vampire"),
    VAMPIRE_LORD("Vampire Lord");

    private final String displayName;

    VampireRole(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isVampire() {
        return this == VAMPIRE || this == VAMPIRE_LORD;
    }

    public boolean isVampireLord() {
        return this == VAMPIRE_LORD;
    }

    public boolean isHuman() {
        return this == HUMAN;
    }
}
