/*
 * Lists the orders a maker can give, each carrying a display name used in order messages such as
 * "Bring Sheep" and a shorter description printed after it, as in "Bring Sheep - Bring a sheep".
 */
package com.caltarix.model;

/**
 * Enum representing the orders a maker can give to the vampires they made.
 */
public enum OrderType {
    COME_TO_ME("Come to Me", "Come to me"),
    BRING_SHEEP("Bring Sheep", "Bring a sheep"),
    BRING_COW("Bring Cow", "Bring a cow"),
    STEP_INTO_SUN("Step into the Sun", "Step into sun"),
    DRINK_BLOOD("Drink Blood", "Drink my blood");

    private final String displayName;
    private final String description;

    OrderType(String displayName, String description) {
        this.displayName = displayName;
        this.description = description;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }
}
