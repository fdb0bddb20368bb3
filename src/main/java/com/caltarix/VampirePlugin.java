/*
 * Starts and stops the vampire plugin. On enable it builds the managers, wires up the event
 * listeners and the vampire command, and loads stored player data. It then restores role effects,
 * food level and sun-immunity bars for players already online. Three repeating tasks then drive
 * hunger checks, order checks and sun-immunity bar updates, all through the managers held here. On
 * disable it clears the bars and saves player data.
 */
package com.caltarix;

import com.caltarix.ability.AbilityManager;
import com.caltarix.command.VampireCommand;
import com.caltarix.listener.AltarListener;
import com.caltarix.listener.BloodListener;
import com.caltarix.listener.InfectionListener;
import com.caltarix.listener.VampirePlayerListener;
import com.caltarix.manager.AltarManager;
import com.caltarix.manager.BloodManager;
import com.caltarix.manager.IronBarrierManager;
import com.caltarix.manager.OrderManager;
import com.caltarix.manager.VampireManager;
import com.caltarix.model.VampirePlayer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class VampirePlugin extends JavaPlugin {

    /**
     * Set first thing in onEnable so getInstance returns this object to code that holds no plugin
     * reference.
     */
    private static VampirePlugin instance;
    private VampireManager vampireManager;
    private AltarManager altarManager;
    private BloodManager bloodManager;
    private IronBarrierManager ironBarrierManager;
    private AbilityManager abilityManager;
    private OrderManager orderManager;

    @Override
    public void onEnable() {
        instance = this;
        // Copies the bundled config.yml to the data folder only when none exists there, so a
        // server owner's edits are kept.
        saveDefaultConfig();

        vampireManager = new VampireManager(this);
        altarManager = new AltarManager(this);
        bloodManager = new BloodManager(this);
        ironBarrierManager = new IronBarrierManager(this);
        abilityManager = new AbilityManager(this);
        orderManager = new OrderManager(this);

        getServer().getPluginManager().registerEvents(new AltarListener(this), this);
        getServer().getPluginManager().registerEvents(new BloodListener(this), this);
        getServer().getPluginManager().registerEvents(new InfectionListener(this), this);
        getServer().getPluginManager().registerEvents(new VampirePlayerListener(this), this);

        getCommand("vampire").setExecutor(new VampireCommand(this));

        // Loaded before the loop below, which reads each online player's role and blood; players
        // can already be online when the plugin is enabled on a running server.
        vampireManager.loadAll();

        for (Player player : Bukkit.getOnlinePlayers()) {
            VampirePlayer vp = vampireManager.getVampirePlayer(player.getUniqueId());
            if (vp.getRole().isVampire()) {
                vampireManager.applyRoleEffects(player, vp.getRole());
                // Food level mirrors blood: a blood value of 14 sets the bar to 14, while zero or
                // less gives a full bar of 20; the int cast drops any fraction.
                player.setFoodLevel(vp.getBlood() > 0 ? (int) vp.getBlood() : 20);
                // Re-create sun immunity boss bar if still active
                if (vp.hasSunImmunity(player.getWorld().getFullTime())) {
                    bloodManager.startSunImmunityBossBar(player, vp.getSunImmunityExpireTick());
                }
            }
        }

        // Delay and period are in server ticks, so hunger is checked every 200 ticks, ten seconds
        // at the normal 20 ticks per second, and only for vampires.
        Bukkit.getScheduler().runTaskTimer(this, () -> {
            for (Player player : Bukkit.getOnlinePlayers()) {
                VampirePlayer vp = vampireManager.getVampirePlayer(player.getUniqueId());
                if (vp.getRole().isVampire()) {
                    bloodManager.checkHunger(player);
                }
            }
        }, 200L, 200L);

        // Orders are checked every 40 ticks, about two seconds.
        Bukkit.getScheduler().runTaskTimer(this, () -> {
            orderManager.checkOrders();
        }, 40L, 40L);

        // Check sun immunity boss bars every second
        Bukkit.getScheduler().runTaskTimer(this, () -> {
            bloodManager.checkSunImmunityBossBars();
        }, 20L, 20L);

        getLogger().info("VampirePlugin has been enabled!");
    }

    @Override
    public void onDisable() {
        // Remove all sun immunity boss bars
        if (bloodManager != null) {
            // Each online player's bar is taken down here, as the task that updates the bars stops
            // with the plugin.
            for (Player player : Bukkit.getOnlinePlayers()) {
                bloodManager.removeSunImmunityBossBar(player);
            }
        }

        // Skipped when the manager was never created, so shutdown still reaches the log line
        // instead of failing on a null field.
        if (vampireManager != null) {
            vampireManager.saveAll();
        }
        getLogger().info("VampirePlugin has been disabled!");
    }

    public static VampirePlugin getInstance() { return instance; }
    public VampireManager getVampireManager() { return vampireManager; }
    public AltarManager getAltarManager() { return altarManager; }
    public BloodManager getBloodManager() { return bloodManager; }
    public IronBarrierManager getIronBarrierManager() { return ironBarrierManager; }
    public AbilityManager getAbilityManager() { return abilityManager; }
    public OrderManager getOrderManager() { return orderManager; }

    public String getPrefix() {
        // Falls back to the built-in prefix when the config has no messages.prefix entry; the &
        // codes are colour codes, translated where messages are sent.
        return getConfig().getString("messages.prefix", "&8[&4Vampire&8] &r");
    }
}
