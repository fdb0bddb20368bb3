// Stand-in for the Paper API (stubs/): written from VampirePlugin's calls, not the real server.
package org.bukkit.boss;

public enum BarColor {
    PURPLE
}
