package com.caltarix.listener;

import com.caltarix.VampirePlugin;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;

/**
 * Hands every death to the blood manager with the entity's killer, which records villager kills
 * for the altar and feeds a vampire from the mob it killed.
 */
public class BloodListener implements Listener {

    private final VampirePlugin plugin;

    public BloodListener(VampirePlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        // getKiller is null when no player dealt the killing blow, so the blood manager must
        // accept a null killer.
        plugin.getBloodManager().onEntityKill(event, event.getEntity().getKiller());
    }
}
