/*
 * Handles vampire feeding, hunger and starvation, villager-kill tracking near altars, blood
 * bottles, and the sun-immunity boss bar. Bare-handed hits and kills on living, non-undead mobs
 * raise the player's food level, and each change is copied into the VampirePlayer's blood value
 * and last-fed tick, which checkHunger later drains. Villager kill locations are kept per killer
 * UUID until hasKilledVillagerNearAltar prunes them or they are cleared. Blood bottles store their
 * creator role and amount in the item's persistent data container; drinking one either grants sun
 * immunity or rolls a transformation chance. Sun-immunity boss bars are kept per UUID, and each
 * checkSunImmunityBossBars call refreshes or drops them.
 */
package com.caltarix.manager;

import com.caltarix.VampirePlugin;
import com.caltarix.model.VampirePlayer;
import com.caltarix.model.VampireRole;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class BloodManager {

    private final VampirePlugin plugin;
    /**
     * Kill locations per killer UUID. A list only grows on kills and shrinks only through the
     * pruning in hasKilledVillagerNearAltar or clearVillagerKillRecord.
     */
    private final Map<UUID, List<Location>> villagerKillLocations = new HashMap<>();
    /**
     * At most one bar per player UUID; starting a new bar detaches and replaces the old one.
     */
    private final Map<UUID, BossBar> sunImmunityBossBars = new HashMap<>();
    /**
     * Radius in blocks, used both for the cube scan around a slain villager and for the horizontal
     * distance checks against altars.
     */
    private final int VILLAGER_KILL_RADIUS = 5;
    /**
     * 72000 ticks is three 24000-tick days, which matches the "3 Minecraft days" message.
     */
    public static final long SUN_IMMUNITY_DURATION = 72000L;

    public BloodManager(VampirePlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * The config key is built from the entity type's enum name, e.g. "blood-values.COW"; a missing
     * key yields 1.0, and a value of zero or less disables feeding from that type.
     */
    public double getBloodValue(Entity entity) {
        String entityName = entity.getType().name();
        return plugin.getConfig().getDouble("blood-values." + entityName, 1.0);
    }

    public boolean isLivingMob(Entity entity) {
        if (entity == null) return false;
        if (entity instanceof Player) return false;
        if (entity instanceof ArmorStand) return false;
        // Undead living entities are excluded here, so they never give blood in either feeding
        // path.
        if (isUndead(entity)) return false;
        if (entity instanceof LivingEntity) return true;
        return false;
    }

    /**
     * Matches substrings of the type name, so any type containing ZOMBIE, SKELETON, WITHER and so
     * on counts (WITHER matches both WITHER and WITHER_SKELETON); only GIANT needs an exact match.
     */
    public boolean isUndead(Entity entity) {
        if (!(entity instanceof LivingEntity)) return false;
        String type = entity.getType().name();
        return type.contains("ZOMBIE") || type.contains("SKELETON") ||
               type.contains("WITHER") || type.contains("PHANTOM") ||
               type.contains("DROWNED") || type.contains("HUSK") ||
               type.contains("STRAY") || type.contains("ZOMBIE_VILLAGER") ||
               type.contains("ZOMBIFIED_PIGLIN") || type.contains("ZOMBIE_HORSE") ||
               type.contains("SKELETON_HORSE") || type.equals("GIANT");
    }

    public boolean hasBareHands(Player player) {
        ItemStack item = player.getInventory().getItemInMainHand();
        // Only the main hand is checked; anything held in the off hand does not block feeding.
        return item.getType() == Material.AIR;
    }

    public void onEntityHit(Player player, Entity victim) {
        if (player == null || victim == null) return;
        if (!isLivingMob(victim)) return;
        if (!hasBareHands(player)) return;

        VampirePlayer vp = plugin.getVampireManager().getVampirePlayer(player.getUniqueId());
        // Assumes the vampire manager returns a non-null VampirePlayer for every online UUID.
        if (!vp.getRole().isVampire()) return;

        if (vp.isInfectionEnabled()) return;

        double mobBloodValue = getBloodValue(victim);
        if (mobBloodValue <= 0) return;

        double bloodPerHit;
        if (vp.getRole() == VampireRole.VAMPIRE_LORD) {
            bloodPerHit = plugin.getConfig().getDouble("vampire-lord.blood-per-hit", 0.4);
        } else {
            bloodPerHit = plugin.getConfig().getDouble("vampire.blood-per-hit", 0.25);
        }

        // Example: a mob worth 2.0 hit by a plain vampire at the default 0.25 per hit gives 0.5; a
        // lord at 0.4 hitting a mob worth 5.0 gives 2.0.
        double bloodGain = mobBloodValue * bloodPerHit;
        if (bloodGain <= 0) return;

        int currentFood = player.getFoodLevel();
        // Gains are rounded up, so any positive gain adds at least one point: 0.5 becomes 1, and
        // food 18 rises to 19. The total is capped at 20.
        int newFood = Math.min(currentFood + (int) Math.ceil(bloodGain), 20);
        // At full food nothing is written, so the last-fed tick is not refreshed by hitting mobs
        // while already full.
        if (newFood > currentFood) {
            player.setFoodLevel(newFood);
            vp.setBlood(newFood);
            vp.setLastFedTick(player.getWorld().getFullTime());
        }
    }

    public void onEntityKill(EntityDeathEvent event, Player killer) {
        if (killer == null) return;

        Entity victim = event.getEntity();

        // Record villager kills and check for a nearby altar
        if (victim.getType() == EntityType.VILLAGER) {
            // Recorded before the role and hand checks, so villager kills by any player are kept
            // for the altar logic.
            recordVillagerKill(killer.getUniqueId(), victim.getLocation());

            Location vLoc = victim.getLocation();
            World world = vLoc.getWorld();
            if (world != null) {
                // Scans an 11×11×11 cube (1331 blocks) centred on the villager for a gold block
                // that the altar manager accepts as an altar.
                for (int x = -VILLAGER_KILL_RADIUS; x <= VILLAGER_KILL_RADIUS; x++) {
                    for (int y = -VILLAGER_KILL_RADIUS; y <= VILLAGER_KILL_RADIUS; y++) {
                        for (int z = -VILLAGER_KILL_RADIUS; z <= VILLAGER_KILL_RADIUS; z++) {
                            Block block = world.getBlockAt(vLoc.clone().add(x, y, z));
                            if (block.getType() == Material.GOLD_BLOCK && plugin.getAltarManager().isAltarStructure(block)) {
                                double dx = vLoc.getX() - block.getLocation().getX();
                                double dz = vLoc.getZ() - block.getLocation().getZ();
                                double dist = Math.sqrt(dx * dx + dz * dz);
                                // Cube corners lie up to about 7.07 blocks away horizontally, so
                                // this narrows the scan to a circle; height difference is ignored.
                                if (dist <= VILLAGER_KILL_RADIUS) {
                                    killer.sendMessage(ChatColor.translateAlternateColorCodes('&',
                                            plugin.getPrefix() + "&aA villager has been slain near the altar. The ritual accepts your offering."));
                                    // Returning here means an offering near an altar never also
                                    // feeds the killer.
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Blood feeding
        VampirePlayer vp = plugin.getVampireManager().getVampirePlayer(killer.getUniqueId());
        if (!vp.getRole().isVampire()) return;
        // Same gates as onEntityHit, so killing blows only feed a bare-handed vampire on a living,
        // non-undead mob.
        if (!isLivingMob(victim)) return;
        if (!hasBareHands(killer)) return;

        if (vp.isInfectionEnabled()) return;

        double bloodAmount = getBloodValue(victim);
        if (bloodAmount <= 0) return;

        int currentFood = killer.getFoodLevel();
        // A kill adds the mob's full blood value rather than the per-hit share, rounded up: a
        // value of 2.5 adds 3 points, still capped at 20.
        int newFood = Math.min(currentFood + (int) Math.ceil(bloodAmount), 20);

        // Unlike the hit path, this always writes the food level and resets the last-fed tick,
        // even when the player was already at 20.
        killer.setFoodLevel(newFood);
        vp.setBlood(newFood);
        vp.setLastFedTick(killer.getWorld().getFullTime());

        if (newFood >= 20) {
            killer.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    plugin.getConfig().getString("messages.prefix") + "&4You are fully fed!"));
        } else if (vp.needsBlood()) {
            killer.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    plugin.getConfig().getString("messages.prefix") + "&cYou need more blood! &7(" + newFood + "/20)"));
        }
    }

    /**
     * Each call drains at most one food point, then applies starvation damage to plain vampires at
     * zero food.
     */
    public void checkHunger(Player player) {
        VampirePlayer vp = plugin.getVampireManager().getVampirePlayer(player.getUniqueId());
        if (!vp.getRole().isVampire()) return;

        long worldTime = player.getWorld().getFullTime();
        long lastFed = vp.getLastFedTick();

        // A last-fed tick of 0 is treated as never fed: the clock starts now instead of draining
        // at once.
        if (lastFed == 0) {
            vp.setLastFedTick(worldTime);
            lastFed = worldTime;
        }

        int hungerTicks;
        if (vp.getRole() == VampireRole.VAMPIRE_LORD) {
            hungerTicks = plugin.getConfig().getInt("vampire-lord.hunger-ticks", 7200);
        } else {
            hungerTicks = plugin.getConfig().getInt("vampire.hunger-ticks", 3600);
        }

        int currentFood = player.getFoodLevel();
        // Example: at the default 3600 for a vampire, last fed at 1000 and now 4601 gives 3601 >
        // 3600, so food drops by one. Resetting the tick means the next drop needs another full
        // interval, however often this runs.
        if (worldTime - lastFed > hungerTicks && currentFood > 0) {
            int newFood = Math.max(0, currentFood - 1);
            player.setFoodLevel(newFood);
            vp.setBlood(newFood);
            vp.setLastFedTick(worldTime);

            if (vp.needsBlood()) {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        plugin.getConfig().getString("messages.prefix") +
                        plugin.getConfig().getString("messages.hunger-warning")));
            }
        }

        // Only the plain VAMPIRE role takes starvation damage; a lord at zero food is only
        // drained.
        if (player.getFoodLevel() <= 0 && vp.getRole() == VampireRole.VAMPIRE) {
            // Damage is applied only above 1 health, so one point of starvation damage cannot
            // bring health to zero.
            if (player.getHealth() > 1) {
                player.damage(1);
                player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        plugin.getConfig().getString("messages.prefix") + "&4You are starving! Find blood to feed!"));
            }
        }
    }

    /**
     * Duplicate and repeated locations are all kept; the list is created on the first kill for
     * that UUID.
     */
    public void recordVillagerKill(UUID uuid, Location killLocation) {
        villagerKillLocations.computeIfAbsent(uuid, k -> new ArrayList<>());
        villagerKillLocations.get(uuid).add(killLocation);
    }

    /**
     * Returns whether any recorded kill lies within the radius, and removes every kill that is in
     * another world or too far away. Example: a kill at x=10, z=10 and an altar at x=13, z=14 are
     * 5.0 apart horizontally, so the kill is kept.
     */
    public boolean hasKilledVillagerNearAltar(UUID uuid, Location altarLocation) {
        List<Location> kills = villagerKillLocations.get(uuid);
        if (kills == null || kills.isEmpty()) return false;

        Iterator<Location> it = kills.iterator();
        while (it.hasNext()) {
            Location killLoc = it.next();
            // Worlds are compared by reference, not with equals.
            if (killLoc.getWorld() != altarLocation.getWorld()) {
                it.remove();
                continue;
            }
            double dx = killLoc.getX() - altarLocation.getX();
            double dz = killLoc.getZ() - altarLocation.getZ();
            double horizontalDist = Math.sqrt(dx * dx + dz * dz);
            if (horizontalDist > VILLAGER_KILL_RADIUS) {
                it.remove();
            }
        }

        return !kills.isEmpty();
    }

    public void clearVillagerKillRecord(UUID uuid) {
        villagerKillLocations.remove(uuid);
    }

    // ===== Blood Bottles ===== //

    public ItemStack createBloodBottle(VampireRole creatorRole, double amount) {
        // Builds a potion whose name and lore show the amount, and whose persistent data records
        // the creator role name and the amount under plugin-namespaced keys.
        ItemStack bottle = new ItemStack(Material.POTION);
        ItemMeta meta = bottle.getItemMeta();

        String typeName;
        if (creatorRole == VampireRole.VAMPIRE_LORD) {
            typeName = "Vampire Lord Blood";
        } else {
            typeName = "Vampire Blood";
        }

        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&',
                "&4&l" + typeName + " &7(&c" + amount + " &7blood)"));

        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.translateAlternateColorCodes('&', "&7Created by: &c" + creatorRole.getDisplayName()));
        lore.add(ChatColor.translateAlternateColorCodes('&', "&7Blood amount: &c" + amount));
        // This blank line in the lore separates the stats from the usage hints.
        lore.add(ChatColor.translateAlternateColorCodes('&', ""));
        lore.add(ChatColor.translateAlternateColorCodes('&', "&eRight-click to drink"));
        lore.add(ChatColor.translateAlternateColorCodes('&', "&7Chance to become a Vampire"));
        meta.setLore(lore);

        // These key names must match the ones read in isBloodBottle and the two getters below, or
        // bottles already made are no longer recognised.
        NamespacedKey roleKey = new NamespacedKey(plugin, "blood_creator_role");
        NamespacedKey amountKey = new NamespacedKey(plugin, "blood_amount");
        meta.getPersistentDataContainer().set(roleKey, PersistentDataType.STRING, creatorRole.name());
        meta.getPersistentDataContainer().set(amountKey, PersistentDataType.DOUBLE, amount);

        bottle.setItemMeta(meta);
        return bottle;
    }

    /**
     * An item counts as a bottle only if it is a POTION carrying the role key; the amount key is
     * not required.
     */
    public boolean isBloodBottle(ItemStack item) {
        if (item == null || item.getType() != Material.POTION) return false;
        if (!item.hasItemMeta()) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        NamespacedKey roleKey = new NamespacedKey(plugin, "blood_creator_role");
        return meta.getPersistentDataContainer().has(roleKey, PersistentDataType.STRING);
    }

    /**
     * Returns null both for non-bottles and for a stored role name that VampireRole.valueOf
     * rejects.
     */
    public VampireRole getBloodBottleCreatorRole(ItemStack item) {
        if (!isBloodBottle(item)) return null;
        ItemMeta meta = item.getItemMeta();
        NamespacedKey roleKey = new NamespacedKey(plugin, "blood_creator_role");
        String roleStr = meta.getPersistentDataContainer().get(roleKey, PersistentDataType.STRING);
        try {
            return VampireRole.valueOf(roleStr);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A bottle with no stored amount reads as 0.
     */
    public double getBloodBottleAmount(ItemStack item) {
        if (!isBloodBottle(item)) return 0;
        ItemMeta meta = item.getItemMeta();
        NamespacedKey amountKey = new NamespacedKey(plugin, "blood_amount");
        Double amount = meta.getPersistentDataContainer().get(amountKey, PersistentDataType.DOUBLE);
        return amount != null ? amount : 0;
    }

    /**
     * Returns true for any blood bottle, whether or not it was used up, and false for other items.
     */
    public boolean handleBloodBottleClick(Player player, ItemStack item) {
        if (!isBloodBottle(item)) return false;

        VampirePlayer vp = plugin.getVampireManager().getVampirePlayer(player.getUniqueId());
        VampireRole creatorRole = getBloodBottleCreatorRole(item);
        double bloodAmount = getBloodBottleAmount(item);

        // Vampires never roll for transformation; they either gain sun immunity from lord blood or
        // keep the bottle.
        if (vp.getRole().isVampire()) {
            // Already vampire -- only Vampire Lord blood grants sun immunity
            if (creatorRole == VampireRole.VAMPIRE_LORD) {
                long currentTick = player.getWorld().getFullTime();
                // Example: drinking at full time 10000 sets immunity to expire at 82000. Drinking
                // again restarts the full duration rather than adding to it.
                long expireTick = currentTick + SUN_IMMUNITY_DURATION;
                vp.setSunImmunityExpireTick(expireTick);
                // The stack shrinks by one only on this branch; other blood leaves a vampire's
                // bottle untouched.
                item.setAmount(item.getAmount() - 1);

                startSunImmunityBossBar(player, expireTick);

                player.getWorld().spawnParticle(Particle.END_ROD,
                        player.getLocation().add(0, 1, 0),
                        30, 0.5, 1.0, 0.5);
                player.getWorld().playSound(player.getLocation(),
                        Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.5f);
                player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        plugin.getPrefix() + "&5You feel a dark power coursing through you... " +
                        "Sun immunity for 3 Minecraft days!"));
            } else {
                // Other blood has no effect on a vampire; the bottle is kept
                player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        plugin.getPrefix() + plugin.getConfig().getString("messages.blood-bottle-already-vampire")));
            }
            return true;
        }

        // Calculate chance
        double baseChance;
        double perBlood;
        // A creator role of null or any role other than lord uses the vampire rates.
        if (creatorRole == VampireRole.VAMPIRE_LORD) {
            baseChance = plugin.getConfig().getDouble("blood-bottle.transform.lord-base-chance", 25.0);
            perBlood = plugin.getConfig().getDouble("blood-bottle.transform.lord-per-blood", 3.0);
        } else {
            baseChance = plugin.getConfig().getDouble("blood-bottle.transform.vampire-base-chance", 10.0);
            perBlood = plugin.getConfig().getDouble("blood-bottle.transform.vampire-per-blood", 2.0);
        }

        // Example: lord blood with 4 blood gives 25 + 4×3 = 37%; vampire blood with 50 blood gives
        // 10 + 50×2 = 110, capped at 100%.
        double chance = Math.min(100.0, baseChance + (bloodAmount * perBlood));

        // Consume bottle
        item.setAmount(item.getAmount() - 1);

        // The bottle was used up just above, so it is lost on a failed roll too. Math.random()*100
        // lies in [0, 100), so a 100% chance always succeeds and 0% never does.
        if (Math.random() * 100 < chance) {
            vp.setRole(VampireRole.VAMPIRE);
            plugin.getVampireManager().applyRoleEffects(player, VampireRole.VAMPIRE);
            player.getWorld().spawnParticle(Particle.SOUL_FIRE_FLAME,
                    player.getLocation().add(0, 1, 0),
                    50, 0.5, 1.0, 0.5);
            player.getWorld().playSound(player.getLocation(),
                    Sound.ENTITY_WITCH_CELEBRATE, 1.0f, 0.5f);
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    plugin.getPrefix() + plugin.getConfig().getString("messages.blood-bottle-transform-success")));
        } else {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    plugin.getPrefix() + plugin.getConfig().getString("messages.blood-bottle-transform-fail")));
        }

        return true;
    }

    // ===== Sun Immunity Boss Bar ===== //

    public void startSunImmunityBossBar(Player player, long expireTick) {
        // Creates a fresh bar for the player and sets its real progress and title at once.
        UUID uuid = player.getUniqueId();

        // Remove existing boss bar if any
        BossBar existing = sunImmunityBossBars.get(uuid);
        // Detaching players from the old bar keeps a second drink from leaving two bars on screen.
        if (existing != null) {
            existing.removeAll();
        }

        BossBar bossBar = Bukkit.createBossBar(
                ChatColor.translateAlternateColorCodes('&', "&5Sun Immunity"),
                BarColor.PURPLE,
                BarStyle.SEGMENTED_10,
                BarFlag.CREATE_FOG
        );
        bossBar.addPlayer(player);
        bossBar.setProgress(1.0);

        sunImmunityBossBars.put(uuid, bossBar);
        updateSunImmunityBossBar(player, expireTick);
    }

    /**
     * Recomputes progress and the remaining-time title from the world's full time; does nothing if
     * the player has no bar.
     */
    public void updateSunImmunityBossBar(Player player, long expireTick) {
        UUID uuid = player.getUniqueId();
        BossBar bossBar = sunImmunityBossBars.get(uuid);
        if (bossBar == null) return;

        long currentTick = player.getWorld().getFullTime();
        long remaining = expireTick - currentTick;

        // Once expired, the bar is removed and the player told, so later calls for this player
        // return early.
        if (remaining <= 0) {
            removeSunImmunityBossBar(player);
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    plugin.getPrefix() + "&cYour sun immunity has worn off."));
            return;
        }

        // Example: 36000 ticks left out of 72000 gives 0.5; the clamp keeps values outside [0, 1],
        // such as after a longer expiry, valid for the bar.
        double progress = (double) remaining / SUN_IMMUNITY_DURATION;
        bossBar.setProgress(Math.max(0.0, Math.min(1.0, progress)));

        // Calculate remaining time display
        long remainingDays = remaining / 24000;
        // A day is 24000 ticks and an hour 1000, so 50000 ticks left shows as "2d 2h". Minutes are
        // dropped, so under 1000 ticks shows "0h".
        long remainingHours = (remaining % 24000) / 1000;
        String timeStr;
        if (remainingDays > 0) {
            timeStr = remainingDays + "d " + remainingHours + "h";
        } else {
            timeStr = remainingHours + "h";
        }

        bossBar.setTitle(ChatColor.translateAlternateColorCodes('&',
                "&5Sun Immunity &7- &f" + timeStr));
    }

    public void removeSunImmunityBossBar(Player player) {
        UUID uuid = player.getUniqueId();
        BossBar bossBar = sunImmunityBossBars.remove(uuid);
        if (bossBar != null) {
            bossBar.removeAll();
        }
    }

    /**
     * Same as removeSunImmunityBossBar, for when only the UUID is at hand, e.g. a player who is no
     * longer online.
     */
    public void removeSunImmunityBossBarById(UUID uuid) {
        BossBar bossBar = sunImmunityBossBars.remove(uuid);
        if (bossBar != null) {
            bossBar.removeAll();
        }
    }

    /**
     * Checks all active sun immunity boss bars, dropping offline players and expired immunity.
     */
    public void checkSunImmunityBossBars() {
        // Expiry here is judged by VampirePlayer.hasSunImmunity rather than by the bar's own tick
        // maths; bars of players who are not online are dropped with no message.
        Iterator<Map.Entry<UUID, BossBar>> it = sunImmunityBossBars.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, BossBar> entry = it.next();
            Player player = Bukkit.getPlayer(entry.getKey());
            if (player == null || !player.isOnline()) {
                entry.getValue().removeAll();
                // Removing through the iterator lets entries be dropped while the map is being
                // walked.
                it.remove();
                continue;
            }

            VampirePlayer vp = plugin.getVampireManager().getVampirePlayer(entry.getKey());
            long currentTick = player.getWorld().getFullTime();
            if (!vp.hasSunImmunity(currentTick)) {
                entry.getValue().removeAll();
                it.remove();
                player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        plugin.getPrefix() + "&cYour sun immunity has worn off."));
            } else {
                // Uses the stored expiry tick from the VampirePlayer, so the title follows any
                // later change to it.
                updateSunImmunityBossBar(player, vp.getSunImmunityExpireTick());
            }
        }
    }
}
