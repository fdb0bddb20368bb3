package com.caltarix.manager;

import com.caltarix.VampirePlugin;
import com.caltarix.model.VampirePlayer;
import com.caltarix.model.VampireRole;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Keeps vampire lords out of iron-block enclosures: they cannot step into iron blocks, enter an
 * enclosure from outside, or move closer to its wall while inside.
 */
public class IronBarrierManager {

    private final VampirePlugin plugin;

    public IronBarrierManager(VampirePlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Checks block positions only; moving within one block does not change the result.
     */
    public boolean isMovementBlocked(Player player, Location from, Location to) {
        if (!plugin.getConfig().getBoolean("iron-barrier.enabled", true)) return false;
        VampirePlayer vp = plugin.getVampireManager().getVampirePlayer(player.getUniqueId());
        if (vp.getRole() != VampireRole.VAMPIRE_LORD) return false;

        Block toBlock = to.getBlock();
        if (toBlock.getType() == Material.IRON_BLOCK) return true;

        if (isInsideIronBarrier(toBlock.getX(), toBlock.getZ(), toBlock.getWorld())) {
            Block fromBlock = from.getBlock();
            boolean fromInside = isInsideIronBarrier(fromBlock.getX(), fromBlock.getZ(), fromBlock.getWorld());
            if (!fromInside) {
                return true;
            }
            double distFrom = getDistanceToBarrierEdge(fromBlock.getX(), fromBlock.getZ(), fromBlock.getWorld());
            double distTo = getDistanceToBarrierEdge(toBlock.getX(), toBlock.getZ(), toBlock.getWorld());
            // Inside an enclosure, a lord may only move away from the nearest iron wall or stay
            // level with it.
            if (distTo < distFrom) {
                return true;
            }
        }
        return false;
    }

    /**
     * A column with iron near ground level is on the wall and counts as inside; any other column
     * is inside only when iron closes it in.
     */
    private boolean isInsideIronBarrier(int x, int z, World world) {
        // Determine reference Y from ground at this column
        int groundY = world.getHighestBlockYAt(x, z);
        // Check for an iron block in this column around ground level
        if (hasIronWallAt(x, z, world, groundY)) return true;

        // Flood-fill through columns without iron walls
        // If we can reach beyond the barrier bounds, we're outside
        Set<Long> visited = new HashSet<>();
        Queue<Long> queue = new LinkedList<>();
        long startKey = key(x, z);
        queue.add(startKey);
        visited.add(startKey);

        // Flood fill spreads over 8 neighbours through columns with no iron. Finding an open
        // column more than 30 blocks away on either axis, or using up 1000 steps, means outside;
        // running out of open columns means inside.
        int maxSearch = 1000;
        int searched = 0;
        int[] dx = {-1, -1, -1, 0, 0, 1, 1, 1};
        int[] dz = {-1, 0, 1, -1, 1, -1, 0, 1};

        while (!queue.isEmpty() && searched < maxSearch) {
            Long current = queue.poll();
            int cx = (int)(current >> 32);
            // intValue takes the low 32 bits, which key() filled with z; the high 32 bits, shifted
            // down, give x.
            int cz = current.intValue();
            searched++;

            for (int i = 0; i < 8; i++) {
                int nx = cx + dx[i];
                int nz = cz + dz[i];
                long nKey = key(nx, nz);
                if (visited.contains(nKey)) continue;

                // Columns without an iron wall are open and keep the search spreading
                if (!hasIronWallAt(nx, nz, world, groundY)) {
                    // Check if we're more than a possible max barrier width away
                    int dx0 = Math.abs(nx - x);
                    int dz0 = Math.abs(nz - z);
                    if (dx0 > 30 || dz0 > 30) {
                        return false; // Too far, we're outside the barrier
                    }
                    visited.add(nKey);
                    queue.add(nKey);
                }
            }
        }

        // Inside only if iron closed the search in before it hit its limit
        return queue.isEmpty();
    }

    private boolean hasIronWallAt(int x, int z, World world, int referenceY) {
        // Looks from 5 below to 10 above the reference height for any iron block.
        for (int y = referenceY - 5; y <= referenceY + 10; y++) {
            Block block = world.getBlockAt(x, y, z);
            if (block.getType() == Material.IRON_BLOCK) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the distance to the nearest iron column within 5 blocks, looking at the closest ring
     * first, or Double.MAX_VALUE when none is found.
     */
    private double getDistanceToBarrierEdge(int x, int z, World world) {
        int groundY = world.getHighestBlockYAt(x, z);
        double minDist = Double.MAX_VALUE;
        // Search in expanding rings for the nearest iron block
        for (int r = 1; r <= 5; r++) {
            // Each ring loops over the whole square, so inner cells are checked again; the result
            // is unchanged.
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (hasIronWallAt(x + dx, z + dz, world, groundY)) {
                        double dist = Math.sqrt(dx * dx + dz * dz);
                        if (dist < minDist) minDist = dist;
                    }
                }
            }
            if (minDist < Double.MAX_VALUE) break;
        }
        return minDist;
    }

    /**
     * Packs x in the high 32 bits and z in the low 32 bits. The mask stops a negative z from
     * filling in the x half through sign extension.
     */
    private long key(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }
}
