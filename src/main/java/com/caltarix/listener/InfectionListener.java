/*
 * Turns a player-versus-player hit into an infection when the attacking player has a vampire role
 * and its infection toggle on and the target is still human. The single handler filters the damage
 * event step by step, looks up both players' VampirePlayer records through the vampire manager and
 * hands the pair to infectPlayer. The hit itself is never cancelled, so its damage still lands
 * alongside the infection.
 */
package com.caltarix.listener;

import com.caltarix.VampirePlugin;
import com.caltarix.model.VampirePlayer;
import com.caltarix.model.VampireRole;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class InfectionListener implements Listener {

    private final VampirePlugin plugin;

    public InfectionListener(VampirePlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // A hit that another plug-in cancelled (a protected region, say) infects no one
        if (event.isCancelled()) return;
        // Attacker must be player
        if (!(event.getDamager() instanceof Player)) return;
        // Target must be player
        if (!(event.getEntity() instanceof Player)) return;

        Player attacker = (Player) event.getDamager();
        Player target = (Player) event.getEntity();

        VampirePlayer attackerVp = plugin.getVampireManager().getVampirePlayer(attacker.getUniqueId());
        if (!attackerVp.getRole().isVampire()) return;
        // With the toggle off the method returns before touching the target, so the hit stays
        // ordinary PvP damage.
        if (!attackerVp.isInfectionEnabled()) return; // infection toggle off -> normal PvP

        VampirePlayer targetVp = plugin.getVampireManager().getVampirePlayer(target.getUniqueId());
        // Every role other than HUMAN ends the attempt with a notice to the attacker, so
        // infectPlayer is only ever reached with a human target.
        if (targetVp.getRole() != VampireRole.HUMAN) {
            attacker.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    plugin.getConfig().getString("messages.prefix") + "&cThat player is already a vampire."));
            return;
        }

        // Infect!
        plugin.getVampireManager().infectPlayer(target, attacker);
    }
}
