/*
 * Tracks commands that a higher-ranked vampire gives to a vampire, from issue through a periodic
 * check to completion, failure or cancellation. createOrder validates both players and applies a
 * per-issuer cooldown. It then stores the new Order twice: on the target's VampirePlayer and in
 * activeOrders under the target's UUID, and every exit path clears both. checkOrders is meant to
 * be called repeatedly; it drops finished entries and fails expired ones. While both players are
 * online, it either detects completion through the check methods or pushes the vampire, and
 * sometimes an animal, along through the order methods.
 */
package com.caltarix.manager;

import com.caltarix.VampirePlugin;
import com.caltarix.model.Order;
import com.caltarix.model.OrderType;
import com.caltarix.model.VampirePlayer;
import com.caltarix.model.VampireRole;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class OrderManager {

    private final VampirePlugin plugin;
    /**
     * Live orders keyed by the ordered vampire's UUID, so a vampire holds at most one entry here;
     * entries leave through the iterator in checkOrders or through cancelOrder.
     */
    private final Map<UUID, Order> activeOrders = new ConcurrentHashMap<>();
    /**
     * World full time of each issuer's last successful order, keyed by the issuer's UUID. It is
     * written only after every check in createOrder passes, and cancelOrder leaves it untouched,
     * so a cancelled order still counts toward the cooldown.
     */
    private final Map<UUID, Long> lastOrderTick = new ConcurrentHashMap<>();
    private static final long COOLDOWN_TICKS = 72000L; // 1 hour in ticks

    public OrderManager(VampirePlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns true only when the order was stored and both players were told. durationSeconds
     * becomes a deadline in ticks at 20 per second, so 90 seconds gives 1800 ticks.
     */
    public boolean createOrder(Player maker, Player vampire, OrderType orderType, int durationSeconds) {
        VampirePlayer makerVp = plugin.getVampireManager().getVampirePlayer(maker.getUniqueId());
        VampirePlayer vampireVp = plugin.getVampireManager().getVampirePlayer(vampire.getUniqueId());

        // The issuer's role is checked first, then the issuer's cooldown, and only then the
        // target, so a player on cooldown is refused before the target is looked at.
        if (!makerVp.getRole().isVampire()) {
            maker.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getPrefix() + "&cYou must be a Vampire or Vampire Lord to issue orders."));
            return false;
        }

        // Check cooldown
        long currentTick = maker.getWorld().getFullTime();
        // Elapsed time uses the issuer's current world's full time, which keeps counting across
        // days, unlike getTime, which wraps every 24000 ticks.
        Long lastTick = lastOrderTick.get(maker.getUniqueId());
        if (lastTick != null && (currentTick - lastTick) < COOLDOWN_TICKS) {
            // Remaining ticks are split at 1200 per minute and 20 per second; with 1500 ticks
            // left, that gives 1 minute and 300 / 20 = 15 seconds.
            long remaining = COOLDOWN_TICKS - (currentTick - lastTick);
            int minutes = (int) (remaining / 1200);
            int seconds = (int) ((remaining % 1200) / 20);
            maker.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getPrefix() + "&cOrder cooldown! Wait " + minutes + "m " + seconds + "s"));
            return false;
        }

        // Vampire Lords cannot be ordered
        if (vampireVp.getRole() == VampireRole.VAMPIRE_LORD) {
            maker.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getPrefix() + "&cVampire Lords cannot be ordered. They have no maker."));
            return false;
        }

        // Only vampires can receive orders
        if (vampireVp.getRole() != VampireRole.VAMPIRE) {
            maker.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getPrefix() + "&cThat player is not a vampire."));
            return false;
        }

        // Check if already has active order
        if (vampireVp.hasActiveOrder()) {
            maker.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getPrefix() + "&c" + vampire.getName() + " already has an active order."));
            return false;
        }

        // Set maker if not set
        UUID makerUuid = maker.getUniqueId();
        UUID vampireUuid = vampire.getUniqueId();
        // An existing maker is kept, so a vampire that already has a maker keeps it even when
        // another vampire orders it; the Order itself still records the issuer as its maker.
        if (vampireVp.getMakerUuid() == null) {
            vampireVp.setMakerUuid(makerUuid);
        }

        // Create order
        long deadlineTicks = durationSeconds * 20L;
        // The start time comes from the issuer's world, while checkOrders later judges expiry
        // against the first loaded world's full time.
        Order order = new Order(makerUuid, vampireUuid, orderType, maker.getWorld().getFullTime(), deadlineTicks);
        vampireVp.setCurrentOrder(order);
        activeOrders.put(vampireUuid, order);
        // The cooldown starts only here, after every refusal branch has returned, so refused
        // attempts never start it.
        lastOrderTick.put(maker.getUniqueId(), maker.getWorld().getFullTime());

        // Send messages
        maker.sendMessage(ChatColor.translateAlternateColorCodes('&',
            plugin.getPrefix() + "&aOrder given to &c" + vampire.getName() + "&a: &e" + orderType.getDisplayName()));

        String timeStr = formatTime(durationSeconds);
        vampire.sendMessage(ChatColor.translateAlternateColorCodes('&',
            plugin.getPrefix() + "&4Your maker &c" + maker.getName() + " &4has ordered you to:"));
        vampire.sendMessage(ChatColor.translateAlternateColorCodes('&',
            plugin.getPrefix() + "&e" + orderType.getDisplayName() + " &7- " + orderType.getDescription()));
        vampire.sendMessage(ChatColor.translateAlternateColorCodes('&',
            plugin.getPrefix() + "&7Time remaining: &c" + timeStr));

        return true;
    }

    /**
     * Check if any orders are completed or failed.
     */
    public void checkOrders() {
        // Expiry for every order uses the full time of the first loaded world, whatever world its
        // players are in.
        long currentTick = Bukkit.getWorlds().get(0).getFullTime();

        // Removing through the iterator deletes entries in place, so the map can be trimmed during
        // the scan.
        Iterator<Map.Entry<UUID, Order>> it = activeOrders.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Order> entry = it.next();
            Order order = entry.getValue();
            UUID vampireUuid = order.getVampireUuid();

            // Orders already marked completed or failed elsewhere are dropped silently, without
            // the messages and effects of the handlers below.
            if (order.isCompleted() || order.isFailed()) {
                it.remove();
                continue;
            }

            // Expiry is tested before completion and whether or not anyone is online, so a
            // timed-out order fails even if its goal would be met on this pass.
            if (order.hasExpired(currentTick)) {
                // Order failed due to timeout
                handleOrderFailed(order);
                // handleOrderFailed has already cleared the VampirePlayer side, so only the map
                // entry remains to remove.
                it.remove();
                continue;
            }

            // Check completion conditions
            Player vampire = Bukkit.getPlayer(vampireUuid);
            // This is the order's recorded issuer, which may differ from the maker stored on the
            // vampire's VampirePlayer.
            Player maker = Bukkit.getPlayer(order.getMakerUuid());

            // Completion is only evaluated while both players are online; an offline party just
            // lets the clock run toward expiry. An order not yet done applies its compulsion.
            if (vampire != null && maker != null && vampire.isOnline() && maker.isOnline()) {
                // A false result makes executeOrder push the vampire again, so the compulsion
                // repeats on every pass until completion or expiry.
                if (checkOrderCompletion(order, vampire, maker)) {
                    handleOrderCompleted(order, vampire, maker);
                    it.remove();
                } else {
                    executeOrder(order, vampire, maker);
                }
            }
        }
    }

    /**
     * Maps each order type to its goal test; a type with no case falls to default and never
     * completes, so it can only expire.
     */
    private boolean checkOrderCompletion(Order order, Player vampire, Player maker) {
        switch (order.getOrderType()) {
            case COME_TO_ME:
                return checkComeToMe(vampire, maker);
            case BRING_SHEEP:
                return checkBringAnimal(vampire, maker, EntityType.SHEEP);
            case BRING_COW:
                return checkBringAnimal(vampire, maker, EntityType.COW);
            case STEP_INTO_SUN:
                return checkStepIntoSun(vampire);
            case DRINK_BLOOD:
                return checkDrinkBlood(vampire, maker);
            default:
                return false;
        }
    }

    /**
     * Applies one push or message for the order type; a type without a case does nothing here.
     */
    private void executeOrder(Order order, Player vampire, Player maker) {
        switch (order.getOrderType()) {
            case COME_TO_ME:
                orderComeToMe(vampire);
                break;
            case BRING_SHEEP:
                orderBringAnimal(vampire, EntityType.SHEEP, maker);
                break;
            case BRING_COW:
                orderBringAnimal(vampire, EntityType.COW, maker);
                break;
            case STEP_INTO_SUN:
                orderStepIntoSun(vampire);
                break;
            case DRINK_BLOOD:
                orderDrinkBlood(vampire, maker);
                break;
        }
    }

    private boolean checkComeToMe(Player vampire, Player maker) {
        // Location.distance throws for locations in different worlds, so the world test must come
        // first; being in different worlds simply means not done.
        if (!vampire.getWorld().equals(maker.getWorld())) return false;
        // The goal is a straight-line distance of at most 3 blocks, so standing exactly 3.0 away
        // counts.
        double distance = vampire.getLocation().distance(maker.getLocation());
        return distance <= 3.0;
    }

    private boolean checkBringAnimal(Player vampire, Player maker, EntityType animalType) {
        if (!vampire.getWorld().equals(maker.getWorld())) return false;
        // The box of half-width 8 only narrows the candidates, and the 5-block distance test
        // decides, so an animal 6 blocks away inside the box does not count. Any animal of that
        // type qualifies, not only one the vampire led.
        for (Entity entity : maker.getNearbyEntities(8, 8, 8)) {
            if (entity.getType() == animalType && entity.getLocation().distance(maker.getLocation()) <= 5) {
                return true;
            }
        }
        return false;
    }

    private boolean checkStepIntoSun(Player vampire) {
        World world = vampire.getWorld();
        // Only normal-environment worlds can complete this goal.
        if (world.getEnvironment() != World.Environment.NORMAL) return false;
        long time = world.getTime();
        // Times from 12301 to 22999 count as night; 12300 and 23000 themselves count as day.
        if (time > 12300 && time < 23000) return false; // Night time

        Location loc = vampire.getLocation();
        // A highest block above the player's feet level means something is overhead; standing on
        // the topmost block passes because the feet are one level above it.
        if (world.getHighestBlockYAt(loc) > loc.getBlockY()) return false; // No sky access

        // Sky light is read at eye height and must be at least 8 out of 15.
        return vampire.getEyeLocation().getBlock().getLightFromSky() >= 8;
    }

    /**
     * Uses the same 3-block test as checkComeToMe; any elevation happens afterwards in
     * handleOrderCompleted.
     */
    private boolean checkDrinkBlood(Player vampire, Player maker) {
        if (!vampire.getWorld().equals(maker.getWorld())) return false;
        double distance = vampire.getLocation().distance(maker.getLocation());
        return distance <= 3.0;
    }

    /**
     * Marks the order and clears the vampire's current order before announcing success; removal
     * from activeOrders is left to the caller's iterator.
     */
    private void handleOrderCompleted(Order order, Player vampire, Player maker) {
        order.setCompleted(true);

        VampirePlayer vampireVp = plugin.getVampireManager().getVampirePlayer(vampire.getUniqueId());
        vampireVp.setCurrentOrder(null);

        maker.sendMessage(ChatColor.translateAlternateColorCodes('&',
            plugin.getPrefix() + "&a" + vampire.getName() + " &ahas completed your order: &e" + order.getOrderType().getDisplayName()));

        vampire.sendMessage(ChatColor.translateAlternateColorCodes('&',
            plugin.getPrefix() + "&aYou have completed the order: &e" + order.getOrderType().getDisplayName() + " &aWell done, servant."));

        vampire.getWorld().spawnParticle(Particle.HAPPY_VILLAGER, vampire.getLocation().add(0, 1, 0), 30, 0.5, 1, 0.5);
        vampire.getWorld().playSound(vampire.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.5f);

        // A completed Drink Blood order may elevate the vampire to Vampire Lord
        if (order.getOrderType() == OrderType.DRINK_BLOOD) {
            handleDrinkBloodOrder(vampire, maker);
        }
    }

    private void handleDrinkBloodOrder(Player vampire, Player maker) {
        VampirePlayer makerVp = plugin.getVampireManager().getVampirePlayer(maker.getUniqueId());
        // When the maker is not a Vampire Lord, the order still completes but nothing else
        // happens. Otherwise, the heart amount comes from vampire-lord.max-giveable-hearts, with
        // 10.0 when that key is unset.
        if (makerVp.getRole() != VampireRole.VAMPIRE_LORD) return;

        // Only a Vampire Lord's blood elevates the vampire
        plugin.getVampireManager().elevateToVampireLord(vampire, maker,
            plugin.getConfig().getDouble("vampire-lord.max-giveable-hearts", 10.0));
    }

    /**
     * Runs for expired orders even when both players are offline. It updates the stored records by
     * UUID and sends messages and effects only to whoever is online, while the caller removes the
     * map entry.
     */
    private void handleOrderFailed(Order order) {
        order.setFailed(true);

        VampirePlayer vampireVp = plugin.getVampireManager().getVampirePlayer(order.getVampireUuid());
        vampireVp.setCurrentOrder(null);

        Player vampire = Bukkit.getPlayer(order.getVampireUuid());
        Player maker = Bukkit.getPlayer(order.getMakerUuid());

        // Bukkit.getPlayer gives null for an offline vampire, so the maker then sees "A vampire"
        // instead of a name.
        if (maker != null && maker.isOnline()) {
            maker.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getPrefix() + "&c" + (vampire != null ? vampire.getName() : "A vampire") +
                " &cfailed to complete your order: &e" + order.getOrderType().getDisplayName()));
        }

        if (vampire != null && vampire.isOnline()) {
            vampire.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getPrefix() + "&4You failed to complete the order in time: &e" + order.getOrderType().getDisplayName()));
            vampire.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getPrefix() + "&cThere will be consequences..."));
            vampire.getWorld().spawnParticle(Particle.SOUL_FIRE_FLAME, vampire.getLocation().add(0, 1, 0), 50, 0.5, 1, 0.5);
            vampire.getWorld().playSound(vampire.getLocation(), Sound.ENTITY_WITHER_DEATH, 1.0f, 0.5f);
        }
    }

    /**
     * Splits whole seconds into minutes and seconds: 90 gives 1m 30s, 45 gives 45s, and 120 gives
     * 2m 0s.
     */
    private String formatTime(int seconds) {
        int minutes = seconds / 60;
        int secs = seconds % 60;
        if (minutes > 0) return minutes + "m " + secs + "s";
        return secs + "s";
    }

    // Order execution methods

    /**
     * "Come to Me" order - Make the vampire walk towards their maker.
     */
    public void orderComeToMe(Player vampire) {
        VampirePlayer vampireVp = plugin.getVampireManager().getVampirePlayer(vampire.getUniqueId());
        // Steers toward the maker stored on the VampirePlayer, not toward the order's issuer, and
        // does nothing when no maker is stored.
        if (vampireVp.getMakerUuid() == null) return;

        Player makerPlayer = Bukkit.getPlayer(vampireVp.getMakerUuid());
        if (makerPlayer == null || !makerPlayer.isOnline()) {
            vampire.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getPrefix() + "&cYour maker is not online."));
            return;
        }

        if (!vampire.getWorld().equals(makerPlayer.getWorld())) {
            vampire.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getPrefix() + "&cYour maker is in a different world."));
            return;
        }

        // Set vampire's velocity towards maker
        Vector direction = makerPlayer.getLocation().toVector().subtract(vampire.getLocation().toVector()).normalize();
        // A velocity of 0.5 toward the maker is set on each call, so movement comes from repeated
        // passes of checkOrders, not from one pathfinding step.
        vampire.setVelocity(direction.multiply(0.5));
        vampire.sendMessage(ChatColor.translateAlternateColorCodes('&',
            plugin.getPrefix() + "&4You are compelled to go to your maker &c" + makerPlayer.getName()));
    }

    /**
     * "Bring [animal]" order - Guide a nearby animal towards the maker, spawning one if none is near.
     */
    public void orderBringAnimal(Player vampire, EntityType animalType, Player maker) {
        // Different worlds are refused before any distance is measured.
        if (!vampire.getWorld().equals(maker.getWorld())) {
            vampire.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getPrefix() + "&cYour maker is in a different world."));
            return;
        }

        Location makerLoc = maker.getLocation();

        // Find nearby animals and guide them
        List<Entity> nearbyAnimals = new ArrayList<>();
        // Candidates come from a box of half-width 32 around the vampire, not around the maker.
        for (Entity entity : vampire.getNearbyEntities(32, 32, 32)) {
            if (entity.getType() == animalType) {
                nearbyAnimals.add(entity);
            }
        }

        if (nearbyAnimals.isEmpty()) {
            // Spawn a new one near the vampire
            Location spawnLoc = vampire.getLocation().add((Math.random() - 0.5) * 20, 0, (Math.random() - 0.5) * 20);
            Entity animal = vampire.getWorld().spawnEntity(spawnLoc, animalType);
            nearbyAnimals.add(animal);
            vampire.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getPrefix() + "&4A " + animalType.name().toLowerCase() + " has appeared. Lead it to your maker!"));
        }

        // Guide the nearest animal towards the maker
        Entity closestAnimal = null;
        // Picks the animal nearest the vampire; the list is never empty at this point, so one is
        // always chosen.
        double closestDist = Double.MAX_VALUE;
        for (Entity animal : nearbyAnimals) {
            double dist = animal.getLocation().distance(vampire.getLocation());
            if (dist < closestDist) {
                closestDist = dist;
                closestAnimal = animal;
            }
        }

        if (closestAnimal != null) {
            Vector animalDir = makerLoc.toVector().subtract(closestAnimal.getLocation().toVector()).normalize();
            // Each pass nudges the animal toward the maker at 0.3 and pulls the vampire toward the
            // animal at 0.5.
            closestAnimal.setVelocity(animalDir.multiply(0.3));

            // Push vampire towards the animal too
            Vector vampireDir = closestAnimal.getLocation().toVector().subtract(vampire.getLocation().toVector()).normalize();
            vampire.setVelocity(vampireDir.multiply(0.5));

            vampire.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getPrefix() + "&4Lead the " + animalType.name().toLowerCase() + " to your maker!"));
        }
    }

    /**
     * "Step into the Sun" order - Guide the vampire into sunlight.
     */
    public void orderStepIntoSun(Player vampire) {
        World world = vampire.getWorld();
        // Outside normal-environment worlds, no push or message is given.
        if (world.getEnvironment() != World.Environment.NORMAL) return;

        // Find nearest sunlit location
        Location sunLoc = findSunlightLocation(vampire);
        // A null from findSunlightLocation means either night or no open, sky-lit spot within the
        // scanned area.
        if (sunLoc != null) {
            Vector direction = sunLoc.toVector().subtract(vampire.getLocation().toVector()).normalize();
            vampire.setVelocity(direction.multiply(0.5));
            vampire.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getPrefix() + "&4You are compelled to walk into the sunlight!"));
        } else {
            vampire.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getPrefix() + "&cNo sunlight available. Wait for day."));
        }
    }

    /**
     * "Drink Blood" order - Allow the vampire to drink from the Vampire Lord.
     */
    public void orderDrinkBlood(Player vampire, Player maker) {
        if (!vampire.getWorld().equals(maker.getWorld())) {
            vampire.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getPrefix() + "&cYour maker is in a different world."));
            return;
        }

        double distance = vampire.getLocation().distance(maker.getLocation());
        // When called from checkOrders, checkDrinkBlood has just applied the same 3-block limit
        // and returned false, so the close branch mainly serves direct callers.
        if (distance <= 3.0) {
            // Close enough to drink
            handleDrinkBloodOrder(vampire, maker);
        } else {
            // Guide the vampire to the maker
            Vector direction = maker.getLocation().toVector().subtract(vampire.getLocation().toVector()).normalize();
            vampire.setVelocity(direction.multiply(0.5));
            vampire.sendMessage(ChatColor.translateAlternateColorCodes('&',
                plugin.getPrefix() + "&4Go to your maker and drink their blood!"));
        }
    }

    /**
     * Scans an 11 by 11 area from the player's level up to 5 blocks above it, in x, then z, then y
     * order. It returns the first qualifying spot rather than the nearest, or null if none is
     * found or it is night.
     */
    private Location findSunlightLocation(Player player) {
        World world = player.getWorld();
        Location loc = player.getLocation();
        long time = world.getTime();
        // The same night range as checkStepIntoSun: sky light alone does not show the sun.
        if (time > 12300 && time < 23000) return null;

        // Up to 11 * 11 * 6 = 726 spots are tested, starting at offset (-5, 0, -5) from the
        // player.
        for (int x = -5; x <= 5; x++) {
            for (int z = -5; z <= 5; z++) {
                for (int y = 0; y <= 5; y++) {
                    Location checkLoc = loc.clone().add(x, y, z);
                    // A spot qualifies when nothing is above it and its sky light is at least 8,
                    // the same test checkStepIntoSun makes, applied at the spot instead of at eye
                    // height.
                    if (world.getHighestBlockYAt(checkLoc) <= checkLoc.getBlockY()) {
                        if (checkLoc.getBlock().getLightFromSky() >= 8) {
                            return checkLoc;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Removes the order without marking it completed or failed, and only the vampire is told; a
     * UUID with no entry does nothing.
     */
    public void cancelOrder(UUID vampireUuid) {
        Order order = activeOrders.remove(vampireUuid);
        if (order != null) {
            VampirePlayer vampireVp = plugin.getVampireManager().getVampirePlayer(vampireUuid);
            vampireVp.setCurrentOrder(null);

            Player vampire = Bukkit.getPlayer(vampireUuid);
            if (vampire != null && vampire.isOnline()) {
                vampire.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    plugin.getPrefix() + "&cYour order has been cancelled."));
            }
        }
    }

    /**
     * Returns null when the vampire has no live order.
     */
    public Order getActiveOrder(UUID vampireUuid) {
        return activeOrders.get(vampireUuid);
    }

    public Map<UUID, Order> getAllActiveOrders() {
        // Returns a read-only view, so callers see later changes to activeOrders but cannot modify
        // it.
        return Collections.unmodifiableMap(activeOrders);
    }
}
