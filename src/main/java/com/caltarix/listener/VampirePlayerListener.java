/*
 * Applies vampire rules to players through Bukkit events: sun burning and the iron barrier on
 * movement, damage scaling and wooden-weapon kills in combat, fall immunity and regeneration, mob
 * targeting, food and villager blocking, blood bottle use, and effect restoration on join and
 * respawn. Nearly every handler fetches the player's VampirePlayer record by UUID and returns
 * unless its role is a vampire role; the blood bottle handler checks only the held item.
 * Per-player state lives in that record, while the wooden tool set is built once in the
 * constructor and only read afterwards.
 */
package com.caltarix.listener;

import com.caltarix.VampirePlugin;
import com.caltarix.model.VampirePlayer;
import com.caltarix.model.VampireRole;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class VampirePlayerListener implements Listener {

    private final VampirePlugin plugin;
    /**
     * A material lands here when its name has a tool suffix and a wood word, e.g. WOODEN_SWORD
     * matches "_SWORD" and "WOODEN"; the set is filled once per listener so each hit costs only a
     * set lookup.
     */
    private final Set<Material> WOODEN_TOOLS = new HashSet<>();

    public VampirePlayerListener(VampirePlugin plugin) {
        this.plugin = plugin;
        // Populate wooden tools
        for (Material mat : Material.values()) {
            String name = mat.name();
            if ((name.contains("_AXE") || name.contains("_HOE") || name.contains("_PICKAXE") ||
                 name.contains("_SHOVEL") || name.contains("_SWORD")) &&
                (name.contains("WOODEN") || name.contains("OAK_") || name.contains("BIRCH_") ||
                 name.contains("SPRUCE_") || name.contains("JUNGLE_") || name.contains("ACACIA_") ||
                 name.contains("DARK_OAK_") || name.contains("MANGROVE_") || name.contains("CHERRY_") ||
                 name.contains("BAMBOO_") || name.contains("CRIMSON_") || name.contains("WARPED_"))) {
                WOODEN_TOOLS.add(mat);
            }
        }
    }

    // ========== MOVEMENT (SUN WEAKNESS / IRON BARRIER) ==========

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        VampirePlayer vp = plugin.getVampireManager().getVampirePlayer(player.getUniqueId());
        if (!vp.getRole().isVampire()) return;

        // Sun vulnerability: Vampire burns in sunlight, Vampire Lord does NOT
        if (vp.getRole() == VampireRole.VAMPIRE && plugin.getConfig().getBoolean("vampire.sun-vulnerable", true)) {
            // The full time keeps counting across days, unlike getTime, so it can be compared with
            // an absolute sun immunity expiry tick.
            long currentTick = player.getWorld().getFullTime();

            // Check sun immunity
            if (vp.hasSunImmunity(currentTick)) {
                // Clearing the flag during immunity means the burning message is sent again on the
                // first sunlit move after immunity ends.
                vp.setSunBurning(false);
                return;
            }

            // Check if in sunlight
            if (isInSunlight(player)) {
                // The message goes out only on the transition into sunlight, but the damage below
                // repeats on every move event, so a player who neither moves nor turns takes none
                // from this handler.
                if (!vp.isSunBurning()) {
                    vp.setSunBurning(true);
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                            plugin.getConfig().getString("messages.prefix") +
                            plugin.getConfig().getString("messages.sun-burning")));
                }
                // Apply fire damage tick
                player.damage(1.0);
                // Twenty ticks keep the player visibly on fire for one second after each sunlit
                // move.
                player.setFireTicks(20);
            } else {
                vp.setSunBurning(false);
            }
        }

        // Iron Barrier (Vampire Lord)
        if (vp.getRole() == VampireRole.VAMPIRE_LORD) {
            Location from = event.getFrom();
            Location to = event.getTo();
            // The target location can be null, so the barrier check runs only when a destination
            // exists.
            if (to != null && plugin.getIronBarrierManager().isMovementBlocked(player, from, to)) {
                // Resetting the destination to the origin leaves the player in place; the message
                // repeats for each blocked move.
                event.setTo(event.getFrom());
                player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        plugin.getConfig().getString("messages.prefix") +
                        plugin.getConfig().getString("messages.iron-blocked")));
            }
        }
    }

    // ========== DAMAGE HANDLING ==========

    @EventHandler(priority = EventPriority.HIGH)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // A cancelled hit neither feeds nor kills with a wooden weapon
        if (event.isCancelled()) return;
        // Handle vampire as damager
        if (!(event.getDamager() instanceof Player)) return;
        Player attacker = (Player) event.getDamager();

        VampirePlayer attackerVp = plugin.getVampireManager().getVampirePlayer(attacker.getUniqueId());
        // Returning here for non-vampire attackers means everything below, including the wooden
        // kill and iron reduction, only applies when the attacker is a vampire.
        if (!attackerVp.getRole().isVampire()) return;

        // Apply attack damage multiplier
        double multiplier = plugin.getVampireManager().getDamageMultiplier(attacker);
        // The multiplier is applied first, so the iron reduction further down scales the already
        // multiplied damage.
        event.setDamage(event.getDamage() * multiplier);

        // Blood Attack effect
        plugin.getBloodManager().onEntityHit(attacker, event.getEntity());

        // Wooden tool detection (vampire killing vampire)
        if (!(event.getEntity() instanceof Player)) return;
        Player target = (Player) event.getEntity();
        VampirePlayer targetVp = plugin.getVampireManager().getVampirePlayer(target.getUniqueId());

        ItemStack weapon = attacker.getInventory().getItemInMainHand();

        // Wooden tool instant kill
        if (targetVp.getRole() == VampireRole.VAMPIRE && isWoodenTool(weapon) &&
                plugin.getConfig().getBoolean("vampire.wooden-tool-kill", true)) {

            // The 1000 damage is dealt as a separate hit while the original event still proceeds;
            // only targets with the VAMPIRE role qualify, never a VAMPIRE_LORD.
            target.damage(1000.0); // instant kill
            // The lightning effect is visual only and harms nothing at the target's spot.
            target.getWorld().strikeLightningEffect(target.getLocation());
            attacker.sendMessage(ChatColor.translateAlternateColorCodes('&',
                            plugin.getConfig().getString("messages.prefix") + "&aYou destroyed the vampire with a wooden weapon!"));
        }

        // Iron resilience - if target is a Vampire hit with an iron item, reduce damage taken
        if (targetVp.getRole() == VampireRole.VAMPIRE &&
                attacker.getInventory().getItemInMainHand().getType().name().contains("IRON") &&
                plugin.getConfig().getBoolean("vampire.iron-resilience", true)) {
            double reduction = plugin.getConfig().getDouble("vampire.iron-damage-reduction", 0.5);
            // Worked example: a base hit of 6 with a multiplier of 1.5 becomes 9, and the default
            // 0.5 reduction for an iron item brings it to 4.5; an empty hand has type AIR and
            // never matches "IRON".
            event.setDamage(event.getDamage() * reduction);
        }
    }

    /**
     * Melee hits also arrive here, since EntityDamageByEntityEvent is a kind of EntityDamageEvent.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onEntityDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player)) return;
        Player player = (Player) event.getEntity();
        VampirePlayer vp = plugin.getVampireManager().getVampirePlayer(player.getUniqueId());
        if (!vp.getRole().isVampire()) return;

        // Fall damage nullification
        if (event.getCause() == EntityDamageEvent.DamageCause.FALL) {
            // Cancelling the fall damage returns before the regeneration step, so landing never
            // grants regeneration.
            event.setCancelled(true);
            return;
        }

        // Regeneration when taking damage
        if (vp.getRole() == VampireRole.VAMPIRE_LORD) {
            // Lords get 60 ticks of regeneration at amplifier 1 (level II), ordinary vampires 40
            // ticks at amplifier 0, refreshed on each damage event, with particles hidden and the
            // icon shown.
            player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION,
                    20 * 3, 1, true, false, true));
        } else if (vp.getRole() == VampireRole.VAMPIRE) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION,
                    20 * 2, 0, true, false, true));
        }
    }

    // ========== EVENT SUPPRESSION ==========

    @EventHandler
    public void onEntityTarget(EntityTargetEvent event) {
        if (!(event.getTarget() instanceof Player)) return;
        if (!(event.getEntity() instanceof Monster)) return;

        Player player = (Player) event.getTarget();
        VampirePlayer vp = plugin.getVampireManager().getVampirePlayer(player.getUniqueId());

        if (vp.getRole().isVampire()) {
            // Cancelling stops any Monster from choosing a vampire as its target; other entity
            // types can still target them.
            event.setCancelled(true);
        }
    }

    // ========== JOIN / RESPAWN ==========

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        VampirePlayer vp = plugin.getVampireManager().getVampirePlayer(player.getUniqueId());
        if (vp.getRole().isVampire()) {
            // The food bar serves as the blood meter, so on join the stored blood is taken from
            // the player's current food level.
            vp.setBlood(player.getFoodLevel());
            plugin.getVampireManager().applyRoleEffects(player, vp.getRole());
            // Start sun immunity boss bar if active
            if (vp.hasSunImmunity(player.getWorld().getFullTime())) {
                // The boss bar starts only while immunity is still active by the world's full
                // time; an expired immunity shows nothing.
                plugin.getBloodManager().startSunImmunityBossBar(player, vp.getSunImmunityExpireTick());
            }
        }
    }

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        VampirePlayer vp = plugin.getVampireManager().getVampirePlayer(player.getUniqueId());
        if (vp.getRole().isVampire()) {
            // The effects are reapplied 5 ticks after the respawn event instead of inside it, once
            // the respawn has completed; the role is read from the record when the task runs.
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                plugin.getVampireManager().applyRoleEffects(player, vp.getRole());
            }, 5L);
        }
    }

    // ========== FOOD BLOCKING ==========

    @EventHandler
    public void onFoodLevelChange(FoodLevelChangeEvent event) {
        if (!(event.getEntity() instanceof Player)) return;
        Player player = (Player) event.getEntity();
        VampirePlayer vp = plugin.getVampireManager().getVampirePlayer(player.getUniqueId());
        if (!vp.getRole().isVampire()) return;

        // Prevent food level from increasing (block eating regular food)
        int currentFood = player.getFoodLevel();
        int newFood = event.getFoodLevel();
        // Worked example: eating from 15 to 18 is cancelled with a message, while exhaustion from
        // 15 to 14 is cancelled silently, so neither eating nor natural hunger moves a vampire's
        // bar.
        if (newFood > currentFood) {
            event.setCancelled(true);
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    plugin.getConfig().getString("messages.prefix") + "&cVampires cannot eat regular food! Drink blood instead."));
        } else if (newFood < currentFood) {
            event.setCancelled(true); // blood system manages hunger
        }
    }

    @EventHandler
    public void onPlayerInteractFood(PlayerInteractEvent event) {
        // Only the main-hand event is handled and only the main-hand item is checked, so food held
        // in the off hand is not blocked here.
        if (event.getHand() != EquipmentSlot.HAND) return;
        Player player = event.getPlayer();
        VampirePlayer vp = plugin.getVampireManager().getVampirePlayer(player.getUniqueId());
        if (!vp.getRole().isVampire()) return;

        ItemStack item = player.getInventory().getItemInMainHand();
        if (item.getType() == Material.AIR) return;

        // If interacting with food, prevent eating
        if (isFood(item.getType())) {
            // Any action with edible food in hand is cancelled, left clicks included, and each one
            // sends the message.
            event.setCancelled(true);
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    plugin.getConfig().getString("messages.prefix") + "&cVampires cannot eat regular food! Drink blood instead."));
        }
    }

    // ========== BLOOD BOTTLE INTERACTION ==========

    @EventHandler
    public void onBloodBottleClick(PlayerInteractEvent event) {
        // Only handle main hand events
        if (event.getHand() != EquipmentSlot.HAND) return;

        Player player = event.getPlayer();
        ItemStack item = player.getInventory().getItemInMainHand();
        if (item.getType() == Material.AIR) return;

        // No role check happens here, so handleBloodBottleClick receives every right click with a
        // blood bottle from any player.
        if (!plugin.getBloodManager().isBloodBottle(item)) return;

        // Right-click to consume blood bottle
        if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            plugin.getBloodManager().handleBloodBottleClick(player, item);
        }
    }

    // ========== VILLAGER INTERACTION PREVENTION ==========

    @EventHandler
    public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
        if (!(event.getPlayer() instanceof Player)) return;
        if (!(event.getRightClicked() instanceof Villager)) return;

        Player player = event.getPlayer();
        VampirePlayer vp = plugin.getVampireManager().getVampirePlayer(player.getUniqueId());
        if (!vp.getRole().isVampire()) return;

        // Vampire right-clicks villager - prevent trading
        event.setCancelled(true);

        // Closing the open inventory view follows the cancel so that no screen stays open after
        // the refused interaction.
        player.closeInventory();
        player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getConfig().getString("messages.prefix") + "&4The villager shuns you in fear!"));
    }

    // ========== HELPER METHODS ==========

    private boolean isFood(Material material) {
        try {
            // If the running server's Material lacks isEdible, the NoSuchMethodError is caught and
            // a name substring check decides instead, e.g. COOKED_BEEF matches "BEEF".
            return material.isEdible();
        } catch (NoSuchMethodError e) {
            // Fallback - check common food materials
            return material.name().contains("BREAD") || material.name().contains("APPLE") ||
                   material.name().contains("PORK") || material.name().contains("BEEF") ||
                   material.name().contains("CHICKEN") || material.name().contains("COD") ||
                   material.name().contains("SALMON") || material.name().contains("RABBIT") ||
                   material.name().contains("MUTTON") || material.name().contains("STEW") ||
                   material.name().contains("SOUP") || material.name().contains("CARROT") ||
                   material.name().contains("POTATO") || material.name().contains("BEETROOT") ||
                   material.name().contains("COOKIE") || material.name().contains("MELON") ||
                   material.name().contains("BERRY") || material.name().contains("PIE") ||
                   material.name().contains("CAKE");
        }
    }

    private boolean isInSunlight(Player player) {
        World world = player.getWorld();
        // Only NORMAL worlds have sunlight here, so vampires never burn in other environments.
        if (world.getEnvironment() != World.Environment.NORMAL) return false;

        // Check if it's daytime
        long time = world.getTime();
        // getTime runs within one day, so ticks 12301 to 22999 count as night, e.g. 18000 returns
        // false while 6000 continues to the checks below.
        if (time > 12300 && time < 23000) return false; // nighttime

        // A highest block above the player's own block Y means something covers them, so they are
        // out of the sun regardless of light level.
        Location loc = player.getLocation();

        // Check if block above is sky
        if (world.getHighestBlockYAt(loc) > loc.getBlockY()) return false;

        // A sky light of 8 or more out of 15 at eye level is treated as direct sunlight.
        return player.getEyeLocation().getBlock().getLightFromSky() >= 8;
    }

    private boolean isWoodenTool(ItemStack item) {
        // A null or empty-hand item is never a wooden tool, so a bare-handed vampire cannot
        // trigger the instant kill.
        if (item == null || item.getType() == Material.AIR) return false;
        return WOODEN_TOOLS.contains(item.getType());
    }
}
