/*
 * Holds a fixed table of potion-effect abilities, each tied to the lowest vampire role allowed to
 * use it, and lets players switch them on and off. toggleAbility checks a request against that
 * table and the player's role, flips the toggle on the player's VampirePlayer record and then has
 * VampireManager sync the player's effects. The other methods expose the table, either filtered by
 * the player's rank or whole as a read-only view.
 */
package com.caltarix.ability;

import com.caltarix.VampirePlugin;
import com.caltarix.model.VampirePlayer;
import com.caltarix.model.VampireRole;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;

public class AbilityManager {

    private final VampirePlugin plugin;
    /**
     * Static, so every AbilityManager shares one table; keys are lowercase ids, and the table is
     * filled once when the class loads and not changed afterwards.
     */
    private static final Map<String, Ability> ABILITIES = new HashMap<>();

    static {
        ABILITIES.put("night_vision", new Ability("Night Vision", "See in the dark", PotionEffectType.NIGHT_VISION, 0, VampireRole.VAMPIRE));
        ABILITIES.put("strength_boost", new Ability("Strength Boost", "Deal more damage", PotionEffectType.STRENGTH, 1, VampireRole.VAMPIRE_LORD));
        ABILITIES.put("speed_boost", new Ability("Speed Boost", "Move faster", PotionEffectType.SPEED, 0, VampireRole.VAMPIRE));
        ABILITIES.put("water_breathing", new Ability("Water Breathing", "Breathe underwater", PotionEffectType.WATER_BREATHING, 0, VampireRole.VAMPIRE_LORD));
        ABILITIES.put("fire_resistance", new Ability("Fire Resistance", "Resist fire", PotionEffectType.FIRE_RESISTANCE, 0, VampireRole.VAMPIRE_LORD));
        ABILITIES.put("resistance", new Ability("Resistance", "Take less damage", PotionEffectType.RESISTANCE, 0, VampireRole.VAMPIRE_LORD));
        ABILITIES.put("haste", new Ability("Haste", "Mine and attack faster", PotionEffectType.HASTE, 0, VampireRole.VAMPIRE));
        ABILITIES.put("regeneration", new Ability("Regeneration", "Slowly heal", PotionEffectType.REGENERATION, 0, VampireRole.VAMPIRE_LORD));
        ABILITIES.put("invisibility", new Ability("Invisibility", "Become invisible", PotionEffectType.INVISIBILITY, 0, VampireRole.VAMPIRE_LORD));
        ABILITIES.put("jump_boost", new Ability("Jump Boost", "Jump higher", PotionEffectType.JUMP_BOOST, 1, VampireRole.VAMPIRE));
    }

    public AbilityManager(VampirePlugin plugin) {
        this.plugin = plugin;
    }

    public boolean toggleAbility(Player player, String abilityName) {
        VampirePlayer vp = plugin.getVampireManager().getVampirePlayer(player.getUniqueId());
        // Lookup is case-insensitive, as is the toggle stored on the player below.
        Ability ability = ABILITIES.get(abilityName.toLowerCase());

        // Checks run in a fixed order (unknown name, then non-vampire, then rank), so a player
        // sees only the first failing message and nothing is toggled.
        if (ability == null) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getConfig().getString("messages.prefix") + "&cUnknown ability. Use /vampire ability list"));
            return false;
        }
        if (!vp.getRole().isVampire()) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getConfig().getString("messages.prefix") + plugin.getConfig().getString("messages.not-vampire")));
            return false;
        }
        // Rank is the enum position: a role declared later counts as higher, so a role whose
        // ordinal is lower than the ability's required role is refused.
        if (vp.getRole().ordinal() < ability.requiredRole.ordinal()) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getConfig().getString("messages.prefix") + "&cThis ability requires " + ability.requiredRole.getDisplayName() + "!"));
            return false;
        }
        // Passed on as given; VampirePlayer lowercases the name, so "Haste" and "haste" are one
        // entry.
        vp.toggleAbility(abilityName);
        // Read back after flipping so the message reports the player's actual new setting.
        boolean nowToggled = vp.isAbilityToggled(abilityName);
        // Called after the toggle so the player's effects are brought in line with the new
        // setting.
        plugin.getVampireManager().syncEffects(player);
        String state = nowToggled ? "&aON" : "&cOFF";
        player.sendMessage(ChatColor.translateAlternateColorCodes('&',
            plugin.getConfig().getString("messages.prefix") + "&7" + ability.displayName + ": " + state));
        return true;
    }

    public List<String> getAvailableAbilities(Player player) {
        VampirePlayer vp = plugin.getVampireManager().getVampirePlayer(player.getUniqueId());
        List<String> available = new ArrayList<>();
        for (Map.Entry<String, Ability> entry : ABILITIES.entrySet()) {
            // Filters by rank alone; the list follows HashMap iteration and is not sorted, and
            // each entry is a lowercase key usable with toggleAbility.
            if (vp.getRole().ordinal() >= entry.getValue().requiredRole.ordinal()) {
                available.add(entry.getKey());
            }
        }
        return available;
    }

    public Map<String, Ability> getAllAbilities() {
        // Callers get a read-only view over the shared table; the Ability values have only final
        // fields, so neither can be altered through it.
        return Collections.unmodifiableMap(ABILITIES);
    }

    /**
     * Fixed description of one ability: the potion effect it grants, its level and the lowest role
     * that may use it.
     */
    public static class Ability {
        public final String displayName;
        public final String description;
        public final PotionEffectType effect;
        public final int amplifier;
        public final VampireRole requiredRole;

        public Ability(String displayName, String description, PotionEffectType effect, int amplifier, VampireRole requiredRole) {
            this.displayName = displayName;
            this.description = description;
            this.effect = effect;
            this.amplifier = amplifier;
            this.requiredRole = requiredRole;
        }
    }
}
