package com.caltarix.listener;

import com.caltarix.VampirePlugin;
import com.caltarix.model.VampirePlayer;
import com.caltarix.model.VampireRole;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;

/**
 * Routes clicks on altar blocks: right-click shows the requirements, left-click tries the
 * transformation, and only a HUMAN may transform.
 */
public class AltarListener implements Listener {

    private final VampirePlugin plugin;

    public AltarListener(VampirePlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Only handle main hand to prevent double-triggers
        if (event.getHand() != EquipmentSlot.HAND) return;

        // Only block clicks reach the altar, so clicks in air and physical actions such as
        // pressure plates are ignored before any lookup.
        if (event.getAction() != Action.LEFT_CLICK_BLOCK && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        Player player = event.getPlayer();
        Block clicked = event.getClickedBlock();
        if (clicked == null) return;

        // Check if clicked block is gold block or part of altar
        if (clicked.getType() != Material.GOLD_BLOCK && clicked.getType() != Material.OBSIDIAN) return;

        // Find the altar gold block origin
        Block goldBlock = plugin.getAltarManager().findAltarGoldBlock(clicked);
        // A gold or obsidian block that is not part of an altar gets no further handling and the
        // event is left uncancelled, so normal mining and use still work.
        if (goldBlock == null) return; // Not part of an altar

        // Cancel the event so block is not broken / activated normally
        event.setCancelled(true);

        // The event is already cancelled at this point, so a block that belongs to an altar is
        // never broken by a left-click, whatever the role.
        VampirePlayer vp = plugin.getVampireManager().getVampirePlayer(player.getUniqueId());

        if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            // Show requirements
            plugin.getAltarManager().showRequirements(player, goldBlock);
        } else if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
            // Check role restriction
            if (vp.getRole() != VampireRole.HUMAN) {
                // The prefix comes from getPrefix() here, while the other listeners read
                // messages.prefix from the config directly.
                player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        plugin.getPrefix() + "&c" + plugin.getConfig().getString("messages.already-vampire-lord")));
                return;
            }
            // Attempt transformation
            plugin.getAltarManager().attemptTransformation(player, goldBlock);
        }
    }
}
