/*
 * Keeps each player's vampire state in an in-memory map keyed by UUID, turns that state into
 * in-game effects, and saves it as one file per player under the plugin's data folder. A role
 * change works in two steps: first setRole on the VampirePlayer, then applyRoleEffects.
 * applyRoleEffects resets the name tag, copies the food bar into stored blood, records the role in
 * the player's persistent data and rebuilds potion effects through syncEffects. The rule queries
 * read the cached role, and all of them except isVampire and isVampireLord create a cache entry on
 * first use. saveAll writes a versioned key=value text file for each cached player, and loadAll
 * reads those files back, converting old binary files to the text format as it goes.
 */
package com.caltarix.manager;

import com.caltarix.VampirePlugin;
import com.caltarix.ability.AbilityManager;
import com.caltarix.model.VampirePlayer;
import com.caltarix.model.VampireRole;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class VampireManager {

    private final VampirePlugin plugin;
    /**
     * Per-player state shared by every method here; as a concurrent map, computeIfAbsent inserts
     * atomically even when called from more than one thread.
     */
    private final Map<UUID, VampirePlayer> vampirePlayers = new ConcurrentHashMap<>();
    /**
     * Key for the role name in each player's persistent data, namespaced to the plugin;
     * applyRoleEffects writes it and getStoredRole reads it.
     */
    private final NamespacedKey roleKey;

    public VampireManager(VampirePlugin plugin) {
        this.plugin = plugin;
        this.roleKey = new NamespacedKey(plugin, "vampire_role");
    }

    public VampirePlayer getVampirePlayer(UUID uuid) {
        // Creates and caches a VampirePlayer for an unknown UUID, so the result is never null and
        // every caller that comes through here adds an entry that saveAll will later write to
        // disk.
        return vampirePlayers.computeIfAbsent(uuid, VampirePlayer::new);
    }

    /**
     * Callers must set the role on the VampirePlayer before calling, because syncEffects reads the
     * cached role rather than the role argument; infectPlayer and elevateToVampireLord both do
     * this.
     */
    public void applyRoleEffects(Player player, VampireRole role) {
        // Resetting first removes the old tag and effects, so a role without a case below ends
        // with no custom name.
        clearRoleEffects(player);

        switch (role) {
            case VAMPIRE_LORD:
                player.setCustomName(ChatColor.DARK_RED + player.getName() + " [Vampire Lord]");
                player.setCustomNameVisible(true);
                break;
            case VAMPIRE:
                player.setCustomName(ChatColor.RED + player.getName() + " [Vampire]");
                player.setCustomNameVisible(true);
                break;
            default:
                break;
        }

        // The hunger bar shows a vampire's blood, so the stored blood is kept in step with it.
        if (role.isVampire()) getVampirePlayer(player.getUniqueId()).setBlood(player.getFoodLevel());

        // Store role in PersistentDataContainer so it survives relogs
        PersistentDataContainer pdc = player.getPersistentDataContainer();
        pdc.set(roleKey, PersistentDataType.STRING, role.name());

        // Synchronize actual effects from VampirePlayer state
        syncEffects(player);
    }

    /**
     * Synchronizes the player's actual Minecraft PotionEffects with the 
     * VampireRole and the manually toggled abilities stored in VampirePlayer.
     */
    public void syncEffects(Player player) {
        // Looking up through getVampirePlayer means a player with no cached state gets a new entry
        // here.
        VampirePlayer vp = getVampirePlayer(player.getUniqueId());
        
        // Clear all first to ensure fresh state
        clearPotionEffects(player);
        
        // Non-vampires end up with none of the listed effects, since they were just cleared.
        if (!vp.getRole().isVampire()) return;

        // Apply tier passives
        Map<String, AbilityManager.Ability> abilities = plugin.getAbilityManager().getAllAbilities();
        // An ability applies only if the player's role is declared at or after the ability's
        // required role in VampireRole and the player has switched it on; a duration of
        // Integer.MAX_VALUE keeps it in place until the next clear.
        for (Map.Entry<String, AbilityManager.Ability> entry : abilities.entrySet()) {
            String abilityName = entry.getKey();
            AbilityManager.Ability ability = entry.getValue();
            
            // Vampire level check
            if (vp.getRole().ordinal() >= ability.requiredRole.ordinal()) {
                // Manual Toggle check
                if (vp.isAbilityToggled(abilityName)) {
                    // The arguments after the amplifier are ambient=true, particles=false and
                    // icon=true, so the effect shows in the HUD without particle clouds.
                    player.addPotionEffect(new PotionEffect(
                            ability.effect, Integer.MAX_VALUE, ability.amplifier, true, false, true));
                }
            }
        }
    }

    /**
     * Removes a fixed set of ten effect types whatever their source, so a drunk potion of one of
     * these types is also lost on every sync; an ability effect not listed here is not removed by
     * a resync.
     */
    private void clearPotionEffects(Player player) {
        player.removePotionEffect(PotionEffectType.NIGHT_VISION);
        player.removePotionEffect(PotionEffectType.STRENGTH);
        player.removePotionEffect(PotionEffectType.SPEED);
        player.removePotionEffect(PotionEffectType.JUMP_BOOST);
        player.removePotionEffect(PotionEffectType.WATER_BREATHING);
        player.removePotionEffect(PotionEffectType.FIRE_RESISTANCE);
        player.removePotionEffect(PotionEffectType.RESISTANCE);
        player.removePotionEffect(PotionEffectType.HASTE);
        player.removePotionEffect(PotionEffectType.REGENERATION);
        player.removePotionEffect(PotionEffectType.INVISIBILITY);
    }

    /**
     * The full reset used when the role changes: clears the effects and also the custom name tag
     * and its visibility.
     */
    public void clearRoleEffects(Player player) {
        clearPotionEffects(player);
        player.setCustomName(null);
        player.setCustomNameVisible(false);
    }

    /**
     * Reads the role saved by applyRoleEffects; a missing entry and a name that matches no
     * VampireRole constant both fall back to HUMAN, e.g. a stored "VAMPIRE" returns VAMPIRE while
     * "GHOUL" returns HUMAN.
     */
    public VampireRole getStoredRole(Player player) {
        PersistentDataContainer pdc = player.getPersistentDataContainer();
        if (pdc.has(roleKey, PersistentDataType.STRING)) {
            try {
                return VampireRole.valueOf(pdc.get(roleKey, PersistentDataType.STRING));
            } catch (IllegalArgumentException e) {
                return VampireRole.HUMAN;
            }
        }
        return VampireRole.HUMAN;
    }

    /**
     * Unlike the other queries this checks containsKey first, so an unknown UUID yields false
     * without creating a cache entry.
     */
    public boolean isVampire(UUID uuid) {
        return vampirePlayers.containsKey(uuid) && vampirePlayers.get(uuid).getRole().isVampire();
    }

    public boolean isVampireLord(UUID uuid) {
        return vampirePlayers.containsKey(uuid) &&
                vampirePlayers.get(uuid).getRole().isVampireLord();
    }

    /**
     * Config values win; the literals 2.5 and 1.8 apply only when the key is absent, and any other
     * role gets 1.0, which leaves damage unchanged.
     */
    public double getDamageMultiplier(Player attacker) {
        VampirePlayer vp = getVampirePlayer(attacker.getUniqueId());
        switch (vp.getRole()) {
            case VAMPIRE_LORD:
                return plugin.getConfig().getDouble("vampire-lord.strength-multiplier", 2.5);
            case VAMPIRE:
                return plugin.getConfig().getDouble("vampire.strength-multiplier", 1.8);
            default:
                return 1.0;
        }
    }

    /**
     * The two tiers read opposite flags: a lord is vulnerable only when vampire-lord.sun-immune is
     * set to false, and a plain vampire when vampire.sun-vulnerable is true (the default); any
     * other role is never vulnerable.
     */
    public boolean isSunVulnerable(UUID uuid) {
        VampirePlayer vp = getVampirePlayer(uuid);
        if (vp.getRole() == VampireRole.VAMPIRE_LORD) {
            return !plugin.getConfig().getBoolean("vampire-lord.sun-immune", true);
        } else if (vp.getRole() == VampireRole.VAMPIRE) {
            return plugin.getConfig().getBoolean("vampire.sun-vulnerable", true);
        }
        return false;
    }

    public boolean canBreatheUnderwater(UUID uuid) {
        VampirePlayer vp = getVampirePlayer(uuid);
        return vp.getRole() == VampireRole.VAMPIRE_LORD;
    }

    /**
     * These and the iron rule below match the VAMPIRE role alone, so lords are excluded from both.
     */
    public boolean isWoodenToolKillVulnerable(UUID uuid) {
        VampirePlayer vp = getVampirePlayer(uuid);
        return vp.getRole() == VampireRole.VAMPIRE;
    }

    public boolean isIronResistant(UUID uuid) {
        VampirePlayer vp = getVampirePlayer(uuid);
        return vp.getRole() == VampireRole.VAMPIRE;
    }

    public boolean isHostileMobsIgnored(UUID uuid) {
        VampirePlayer vp = getVampirePlayer(uuid);
        return vp.getRole().isVampire();
    }

    /**
     * Both conditions are needed: a vampire who has switched infection off cannot turn anyone, and
     * the flag on its own does nothing for non-vampires.
     */
    public boolean canTurnPlayers(UUID uuid) {
        VampirePlayer vp = getVampirePlayer(uuid);
        return vp.getRole().isVampire() && vp.isInfectionEnabled();
    }

    public void toggleInfection(Player player) {
        VampirePlayer vp = getVampirePlayer(player.getUniqueId());
        // Non-vampires get the not-vampire message and their flag stays unchanged.
        if (!vp.getRole().isVampire()) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    plugin.getConfig().getString("messages.prefix") + plugin.getConfig().getString("messages.not-vampire")));
            return;
        }
        vp.setInfectionEnabled(!vp.isInfectionEnabled());
        // The state is read after the flip, so the message shows the new value; &a and &c are
        // colour codes that translateAlternateColorCodes converts.
        String state = vp.isInfectionEnabled() ? "&aON" : "&cOFF";
        player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getConfig().getString("messages.prefix") + "&7Infection toggle: " + state));
    }

    /**
     * Writes every cached entry, including those created only by lookups, one file each; a failed
     * write is logged inside savePlayer and the loop moves on.
     */
    public void saveAll() {
        for (Map.Entry<UUID, VampirePlayer> entry : vampirePlayers.entrySet()) {
            savePlayer(entry.getValue());
        }
    }

    /**
     * A missing data folder is created and nothing is loaded. Each .dat file name, minus its
     * extension, must parse as a UUID; a bad name throws, is caught and logged, and only that file
     * is skipped. A loaded entry replaces any cached entry for the same UUID.
     */
    public void loadAll() {
        File dataFolder = new File(plugin.getDataFolder(), "data");
        if (!dataFolder.exists()) {
            dataFolder.mkdirs();
            return;
        }

        File[] files = dataFolder.listFiles((dir, name) -> name.endsWith(".dat"));

        for (File file : files) {
            try {
                String uuidStr = file.getName().replace(".dat", "");
                UUID uuid = UUID.fromString(uuidStr);
                VampirePlayer vp = loadPlayer(uuid);
                if (vp != null) {
                    vampirePlayers.put(uuid, vp);
                }
            } catch (Exception e) {
                plugin.getLogger().warning("Failed to load player data: " + file.getName());
            }
        }
    }

    /**
     * FileWriter truncates any existing file, so each save replaces the whole record. The layout
     * is version=2 on the first line, then one key=value per line; makeruuid, toggledabilities and
     * sunimmunityexpire are written only when set, and the loader leaves defaults for absent keys.
     */
    private void savePlayer(VampirePlayer vp) {
        File dataFolder = new File(plugin.getDataFolder(), "data");
        dataFolder.mkdirs();

        File file = new File(dataFolder, vp.getUuid().toString() + ".dat");
        try (PrintWriter pw = new PrintWriter(new FileWriter(file))) {
            // Format version marker so we can distinguish old binary format
            pw.println("version=2");
            pw.println("uuid=" + vp.getUuid().toString());
            pw.println("role=" + vp.getRole().name());
            pw.println("blood=" + vp.getBlood());
            pw.println("maxblood=" + vp.getMaxBlood());
            pw.println("infectionenabled=" + vp.isInfectionEnabled());
            pw.println("playersturned=" + vp.getPlayersTurned());
            pw.println("vampirelordscreated=" + vp.getVampireLordsCreated());
            pw.println("lastfedtick=" + vp.getLastFedTick());
            pw.println("makervisible=" + (vp.getMakerUuid() != null));
            if (vp.getMakerUuid() != null) {
                pw.println("makeruuid=" + vp.getMakerUuid().toString());
            }
            // Save toggled abilities
            Set<String> toggled = vp.getToggledAbilities();
            if (!toggled.isEmpty()) {
                // Ability names are joined with commas, e.g. night and speed become
                // toggledabilities=night,speed, and loadPlayerText splits on commas to rebuild the
                // set.
                pw.println("toggledabilities=" + String.join(",", toggled));
            }
            if (vp.getSunImmunityExpireTick() > 0) {
                pw.println("sunimmunityexpire=" + vp.getSunImmunityExpireTick());
            }
        } catch (IOException e) {
            plugin.getLogger().warning("Failed to save player data: " + vp.getUuid());
        }
    }

    /**
     * Text parsing is tried first, and the binary reader runs only when it returns null; a
     * successful binary read is saved at once, so the next load takes the text path. Returns null
     * when the file is gone or both readers fail.
     */
    private VampirePlayer loadPlayer(UUID uuid) {
        File file = new File(plugin.getDataFolder(), "data/" + uuid.toString() + ".dat");
        if (!file.exists()) return null;

        // Try new text format first
        VampirePlayer vp = loadPlayerText(file, uuid);
        if (vp == null) {
            // Fall back to old binary format
            vp = loadPlayerLegacy(file, uuid);
            // Re-save in new format if legacy load succeeded
            if (vp != null) {
                plugin.getLogger().info("Migrated legacy data for " + uuid);
                savePlayer(vp);
            }
        }
        return vp;
    }

    /**
     * A file counts as text only if its first line starts with version=; the number after it is
     * not checked. Any exception while reading returns null, which sends loadPlayer to the binary
     * reader.
     */
    private VampirePlayer loadPlayerText(File file, UUID uuid) {
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String firstLine = br.readLine();
            if (firstLine == null || !firstLine.startsWith("version=")) return null;

            VampirePlayer vp = new VampirePlayer(uuid);
            Map<String, String> data = new HashMap<>();
            String line;
            while ((line = br.readLine()) != null) {
                // Splits at the first '=' only and lowercases the key, so "Role=VAMPIRE" gives
                // role -> VAMPIRE and "a=b=c" gives a -> b=c; lines with no '=' or starting with
                // '=' are skipped, and a repeated key keeps its last value.
                int eq = line.indexOf('=');
                if (eq > 0) {
                    data.put(line.substring(0, eq).toLowerCase(), line.substring(eq + 1));
                }
            }

            // Each field is optional: an absent key or an unparsable value leaves the
            // VampirePlayer's own default, except an unknown role name, which becomes HUMAN.
            String roleStr = data.get("role");
            if (roleStr != null) {
                try { vp.setRole(VampireRole.valueOf(roleStr)); }
                catch (IllegalArgumentException e) { vp.setRole(VampireRole.HUMAN); }
            }
            String bloodStr = data.get("blood");
            if (bloodStr != null) {
                try { vp.setBlood(Double.parseDouble(bloodStr)); } catch (NumberFormatException ignored) {}
            }
            String infectionStr = data.get("infectionenabled");
            if (infectionStr != null) vp.setInfectionEnabled(Boolean.parseBoolean(infectionStr));
            
            String turnedStr = data.get("playersturned");
            if (turnedStr != null) {
                try { vp.setPlayersTurned(Integer.parseInt(turnedStr)); } catch (NumberFormatException ignored) {}
            }
            String lordsStr = data.get("vampirelordscreated");
            if (lordsStr != null) {
                try { vp.setVampireLordsCreated(Integer.parseInt(lordsStr)); } catch (NumberFormatException ignored) {}
            }
            String fedStr = data.get("lastfedtick");
            if (fedStr != null) {
                try { vp.setLastFedTick(Long.parseLong(fedStr)); } catch (NumberFormatException ignored) {}
            }
            String makerStr = data.get("makeruuid");
            if (makerStr != null && !makerStr.isEmpty()) {
                try { vp.setMakerUuid(UUID.fromString(makerStr)); } catch (IllegalArgumentException ignored) {}
            }
            // Load toggled abilities
            String toggledStr = data.get("toggledabilities");
            if (toggledStr != null && !toggledStr.isEmpty()) {
                for (String ability : toggledStr.split(",")) {
                    // Names are trimmed, so "night, speed" restores both night and speed.
                    vp.setAbilityToggled(ability.trim(), true);
                }
            }
            // Load Sun Immunity
            String sunImmunityStr = data.get("sunimmunityexpire");
            if (sunImmunityStr != null && !sunImmunityStr.isEmpty()) {
                try {
                    long expireTick = Long.parseLong(sunImmunityStr);
                    // Only positive ticks are applied, which matches savePlayer writing the key
                    // only when the value is above zero.
                    if (expireTick > 0) vp.setSunImmunityExpireTick(expireTick);
                } catch (NumberFormatException ignored) {}
            }
            return vp;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads fields in a fixed order that must match how the file was written: a UUID object, role
     * name, blood, a max-blood double that is read and discarded, infection flag, players turned,
     * lords created, last fed tick, then a has-maker flag followed by the maker UUID only when
     * that flag is true. The UUID comes from the stream, not from the file name.
     */
    private VampirePlayer loadPlayerLegacy(File file, UUID uuid) {
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file))) {
            VampirePlayer vp = new VampirePlayer(UUID.fromString(ois.readObject().toString()));
            vp.setRole(VampireRole.valueOf(ois.readUTF()));
            vp.setBlood(ois.readDouble());
            ois.readDouble(); // maxBlood (skipped)
            vp.setInfectionEnabled(ois.readBoolean());
            vp.setPlayersTurned(ois.readInt());
            vp.setVampireLordsCreated(ois.readInt());
            vp.setLastFedTick(ois.readLong());
            boolean hasMaker = ois.readBoolean();
            if (hasMaker) {
                vp.setMakerUuid(UUID.fromString(ois.readObject().toString()));
            }
            return vp;
        } catch (Exception e) {
            // Any read or parse error is logged and yields null, so loadAll skips that player.
            plugin.getLogger().warning("Failed to load legacy data for " + uuid + ": " + e.getMessage());
            return null;
        }
    }
    
    /**
     * The infector's role only picks which chance applies: VAMPIRE_LORD uses
     * vampire-lord.infection-chance (default 35) and every other role uses
     * vampire.infection-chance (default 25), both as percentages.
     */
    public void infectPlayer(Player target, Player infector) {
        VampirePlayer targetVp = getVampirePlayer(target.getUniqueId());
        VampirePlayer infectorVp = getVampirePlayer(infector.getUniqueId());

        double chance;
        if (infectorVp.getRole() == VampireRole.VAMPIRE_LORD) {
            chance = plugin.getConfig().getDouble("vampire-lord.infection-chance", 35.0);
        } else {
            chance = plugin.getConfig().getDouble("vampire.infection-chance", 25.0);
        }

        target.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getConfig().getString("messages.prefix") + plugin.getConfig().getString("messages.infection-started")));

        // The roll happens 100 ticks later (five seconds at the normal 20 ticks per second) and
        // uses the VampirePlayer objects and Player references captured now.
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            double roll = Math.random() * 100;
            // roll is uniform in [0, 100), so with a chance of 25 any roll below 25 succeeds,
            // about one in four; a chance of 100 or more always succeeds and 0 never does.
            if (roll < chance) {
                // The role is set before applyRoleEffects so that syncEffects sees VAMPIRE and
                // grants the abilities.
                targetVp.setRole(VampireRole.VAMPIRE);
                targetVp.setMakerUuid(infector.getUniqueId());
                applyRoleEffects(target, VampireRole.VAMPIRE);
                infectorVp.incrementPlayersTurned();
                target.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        plugin.getConfig().getString("messages.prefix") + plugin.getConfig().getString("messages.infection-complete")));
                infector.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        plugin.getConfig().getString("messages.prefix") + plugin.getConfig().getString("messages.player-infected")
                                .replace("%player%", target.getName())));
                target.getWorld().spawnParticle(Particle.SOUL_FIRE_FLAME, target.getLocation().add(0, 1, 0), 50, 0.5, 1, 0.5);
                target.getWorld().playSound(target.getLocation(), Sound.ENTITY_WITCH_CELEBRATE, 1, 0.5f);
            } else {
                target.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        plugin.getConfig().getString("messages.prefix") + plugin.getConfig().getString("messages.infection-failed")));
            }
        }, 100L);
    }

    /**
     * hearts drives both the cost and the messages, and the lord's food bar is the blood pool that
     * pays it.
     */
    public void elevateToVampireLord(Player vampire, Player lord, double hearts) {
        VampirePlayer vampireVp = getVampirePlayer(vampire.getUniqueId());
        VampirePlayer lordVp = getVampirePlayer(lord.getUniqueId());

        if (vampireVp.getRole() != VampireRole.VAMPIRE) {
            lord.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    plugin.getConfig().getString("messages.prefix") + "&cThat player is not a vampire."));
            return;
        }

        // The cost rounds up: 2.5 hearts at 2.0 per heart costs 5, and 1.3 hearts costs ceil(2.6)
        // = 3.
        int bloodCost = (int) Math.ceil(hearts * plugin.getConfig().getDouble("vampire-lord.blood-cost-per-heart", 2.0));
        // Checked against the live food level, not the stored blood value, and nothing changes if
        // the lord cannot pay.
        if (lord.getFoodLevel() < bloodCost) {
            lord.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    plugin.getConfig().getString("messages.prefix") + "&cYou don't have enough blood!"));
            return;
        }

        lord.setFoodLevel(lord.getFoodLevel() - bloodCost);
        // Keeps stored blood in step with the reduced food bar, as applyRoleEffects does for the
        // target.
        lordVp.setBlood(lord.getFoodLevel());

        vampireVp.setRole(VampireRole.VAMPIRE_LORD);
        // The new lord starts with no maker and no current order; both are cleared before the
        // effects are rebuilt.
        vampireVp.setMakerUuid(null);
        vampireVp.setCurrentOrder(null);
        applyRoleEffects(vampire, VampireRole.VAMPIRE_LORD);
        lordVp.incrementVampireLordsCreated();

        // %amount% shows hearts truncated to a whole number, so 2.5 hearts reads as 2 even though
        // the cost used the full 2.5.
        lord.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getConfig().getString("messages.prefix") + plugin.getConfig().getString("messages.blood-given")
                        .replace("%amount%", String.valueOf((int) hearts))
                        .replace("%player%", vampire.getName())));
        vampire.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getConfig().getString("messages.prefix") + plugin.getConfig().getString("messages.blood-received")
                        .replace("%amount%", String.valueOf((int) hearts))));

        vampire.getWorld().spawnParticle(Particle.SOUL_FIRE_FLAME, vampire.getLocation().add(0, 1, 0), 75, 0.5, 1, 0.5);
        vampire.getWorld().playSound(vampire.getLocation(), Sound.ENTITY_ENDER_DRAGON_GROWL, 1, 0.5f);
    }
}
