/*
 * Recognises a four-block altar column of a gold block over three obsidian with redstone torches
 * at the base, reports a player's progress toward using it, and changes the player's role from
 * HUMAN to VAMPIRE_LORD. findAltarGoldBlock maps a block in the column to its gold block, which
 * showRequirements and attemptTransformation then take as input. Both run the same six checks:
 * dimension, time, held item, role, structure, and a villager-kill record kept by the blood
 * manager. A successful transformation consumes 64 oak logs, updates the player's role and
 * effects, and clears that kill record. getAltarBook and giveAltarItems hand out a guide and the
 * exact materials for one altar.
 */
package com.caltarix.manager;

import com.caltarix.VampirePlugin;
import com.caltarix.model.VampirePlayer;
import com.caltarix.model.VampireRole;

import net.kyori.adventure.text.Component;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

public class AltarManager {

    /**
     * Gives access to the vampire and blood managers, the config messages and the chat prefix used
     * throughout.
     */
    private final VampirePlugin plugin;

    /**
     * Only the four horizontal neighbours of the base obsidian count as torch spots; a torch
     * diagonal to it, on top of it or below it is not counted.
     */
    private static final BlockFace[] CHECK_FACES = {
        BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST
    };

    public AltarManager(VampirePlugin plugin) {
        this.plugin = plugin;
    }

    // Gold block on top of three obsidian, with at least two redstone torches beside the lowest obsidian.
    public boolean isAltarStructure(Block goldBlock) {
        // Each layer is tested top-down and the first mismatch returns false, so the column must
        // be exactly gold, obsidian, obsidian, obsidian with no gaps. Nothing below the lowest
        // obsidian is inspected.
        if (goldBlock.getType() != Material.GOLD_BLOCK) return false;
        Block below1 = goldBlock.getRelative(BlockFace.DOWN);
        if (below1.getType() != Material.OBSIDIAN) return false;
        Block below2 = below1.getRelative(BlockFace.DOWN);
        if (below2.getType() != Material.OBSIDIAN) return false;
        Block below3 = below2.getRelative(BlockFace.DOWN);
        if (below3.getType() != Material.OBSIDIAN) return false;

        int torchCount = 0;
        for (BlockFace face : CHECK_FACES) {
            if (below3.getRelative(face).getType() == Material.REDSTONE_TORCH) {
                torchCount++;
            }
        }
        // Two, three or four torches all pass; for example, torches on the north and east sides
        // give torchCount 2 and the altar is valid.
        if (torchCount < 2) return false;

        return true;
    }

    /**
     * Returns the gold block of an altar whose column contains the clicked block, or null. The
     * clicked block is tried first, then up to four blocks above, then up to four below, and the
     * first gold block that passes isAltarStructure wins. Clicking the lowest obsidian finds the
     * gold at i = 3 above. Only the clicked block's own column is searched, so clicking a torch
     * beside the base finds nothing unless a valid altar stands in that torch's column.
     */
    public Block findAltarGoldBlock(Block clicked) {
        if (clicked.getType() == Material.GOLD_BLOCK && isAltarStructure(clicked)) {
            return clicked;
        }
        // Above is searched before below, so if valid gold blocks lie within four blocks in both
        // directions, the one above is returned.
        for (int i = 1; i <= 4; i++) {
            Block above = clicked.getRelative(BlockFace.UP, i);
            if (above.getType() == Material.GOLD_BLOCK && isAltarStructure(above)) {
                return above;
            }
        }
        for (int i = 1; i <= 4; i++) {
            Block below = clicked.getRelative(BlockFace.DOWN, i);
            if (below.getType() == Material.GOLD_BLOCK && isAltarStructure(below)) {
                return below;
            }
        }
        return null;
    }

    /**
     * Sends a checklist of the six transformation conditions without changing anything. Every
     * condition is evaluated and printed even after one fails. allMet records whether all of them
     * passed, so the closing hint appears only then. The checks mirror attemptTransformation, so
     * the list shows what that method would reject.
     */
    public void showRequirements(Player player, Block goldBlock) {
        boolean allMet = true;

        // An empty line separates the checklist from earlier chat; the same is done at the end.
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', ""));
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&5&l=== Altar Requirements ==="));

        if (player.getWorld().getEnvironment() != World.Environment.NORMAL) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c[ ] &7Must be in the Overworld"));
            allMet = false;
        } else {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&a[x] &7Overworld: &aOK"));
        }

        long time = player.getWorld().getTime();
        // Both ends are included, as attemptTransformation accepts them.
        boolean isNight = time >= 12300 && time <= 23000;
        if (!isNight) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c[ ] &7Must be at night"));
            allMet = false;
        } else {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&a[x] &7Night time: &aOK"));
        }

        ItemStack inHand = player.getInventory().getItemInMainHand();
        // Only the main-hand stack counts; oak logs in other inventory slots are ignored.
        boolean hasLogs = inHand.getType() == Material.OAK_LOG && inHand.getAmount() >= 64;
        if (!hasLogs) {
            // A non-log item reports 0, so holding 64 stone shows 0/64, while holding 40 oak logs
            // shows 40/64.
            int count = inHand.getType() == Material.OAK_LOG ? inHand.getAmount() : 0;
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c[ ] &7Oak Logs: &c" + count + "/64"));
            allMet = false;
        } else {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&a[x] &7Oak Logs: &a64/64"));
        }

        VampirePlayer vp = plugin.getVampireManager().getVampirePlayer(player.getUniqueId());
        // Any role other than HUMAN fails this check, including VAMPIRE_LORD.
        boolean isHuman = vp.getRole() == VampireRole.HUMAN;
        if (!isHuman) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c[ ] &7Must be Human"));
            allMet = false;
        } else {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&a[x] &7Human: &aOK"));
        }

        boolean structureCorrect = isAltarStructure(goldBlock);
        if (!structureCorrect) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c[ ] &7Altar structure incorrect"));
            allMet = false;
        } else {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&a[x] &7Altar structure: &aOK"));
        }

        // The kill record is looked up by player and the gold block's location; the distance rule
        // itself is applied by the blood manager.
        boolean villagerKilled = plugin.getBloodManager().hasKilledVillagerNearAltar(player.getUniqueId(), goldBlock.getLocation());
        if (!villagerKilled) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c[ ] &7Kill a villager within 3 blocks"));
            allMet = false;
        } else {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&a[x] &7Villager killed: &aOK"));
        }

        if (allMet) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', ""));
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&aAll requirements met! Click to transform."));
        }

        player.sendMessage(ChatColor.translateAlternateColorCodes('&', ""));
    }

    /**
     * Returns true only when all six conditions hold and the transformation was applied. Like
     * showRequirements, it checks every condition and sends one message per failure instead of
     * stopping at the first, so the player sees everything missing at once. No state is changed
     * until all checks have passed.
     */
    public boolean attemptTransformation(Player player, Block goldBlock) {
        String prefix = plugin.getPrefix();
        boolean failed = false;

        if (!player.getWorld().getEnvironment().equals(World.Environment.NORMAL)) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&cYou must be in the Overworld."));
            failed = true;
        }

        long time = player.getWorld().getTime();
        // The night window runs from time 12300 to 23000 inclusive at both ends; for example,
        // 12299 and 23001 are rejected while 12300 and 23000 are accepted.
        if (time < 12300 || time > 23000) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&cThe altar can only be used at night!"));
            failed = true;
        }

        ItemStack inHand = player.getInventory().getItemInMainHand();
        if (inHand.getType() != Material.OAK_LOG || inHand.getAmount() < 64) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&cYou need a full stack of 64 Oak Logs in your hand."));
            failed = true;
        }

        VampirePlayer vp = plugin.getVampireManager().getVampirePlayer(player.getUniqueId());
        if (vp.getRole() != VampireRole.HUMAN) {
            // The text for this case comes from the config key messages.already-vampire-lord,
            // unlike the fixed texts of the other checks.
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&c" + plugin.getConfig().getString("messages.already-vampire-lord")));
            failed = true;
        }

        if (!isAltarStructure(goldBlock)) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&cThe altar structure is not correct!"));
            failed = true;
        }

        boolean villagerKilled = plugin.getBloodManager().hasKilledVillagerNearAltar(player.getUniqueId(), goldBlock.getLocation());
        if (!villagerKilled) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&cYou must kill a villager within 3 blocks of the altar first!"));
            failed = true;
        }

        // Returning here leaves the logs, role and kill record untouched on any failure.
        if (failed) return false;

        // The check above guarantees at least 64 logs, so the amount never goes negative; a held
        // stack of exactly 64 drops to 0.
        inHand.setAmount(inHand.getAmount() - 64);
        // The role is stored on the VampirePlayer before effects are applied, and applyRoleEffects
        // receives the new role explicitly.
        vp.setRole(VampireRole.VAMPIRE_LORD);
        plugin.getVampireManager().applyRoleEffects(player, VampireRole.VAMPIRE_LORD);

        // 100 soul-fire particles spread half a block sideways and one block vertically around a
        // point one block above the player's location. The growl plays at pitch 0.5, lower than
        // normal.
        player.getWorld().spawnParticle(Particle.SOUL_FIRE_FLAME, player.getLocation().add(0, 1, 0), 100, 0.5, 1, 0.5);
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_ENDER_DRAGON_GROWL, 1.0f, 0.5f);

        player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + plugin.getConfig().getString("messages.altar-transformed")));

        // Clearing the kill record means the same villager kill cannot count toward another
        // transformation. A repeat attempt by this player would also fail the role check, since
        // the role is no longer HUMAN.
        plugin.getBloodManager().clearVillagerKillRecord(player.getUniqueId());

        return true;
    }

    /**
     * Builds a fresh written book on each call, with eleven pages describing the altar and the
     * ritual. Legacy & colour codes are translated first, and each result is wrapped in an
     * Adventure text component for BookMeta.addPages.
     */
    public ItemStack getAltarBook() {
        ItemStack book = new ItemStack(Material.WRITTEN_BOOK);
        // A WRITTEN_BOOK stack carries BookMeta, so the cast holds.
        BookMeta meta = (BookMeta) book.getItemMeta();
        meta.setTitle(ChatColor.translateAlternateColorCodes('&', "&5Vampire Lord Altar"));
        meta.setAuthor("VampirePlugin");

        meta.addPages(
            Component.text(ChatColor.translateAlternateColorCodes('&',
                "&5&lVampire Lord Altar\n\n" +
                "&7This book explains how\n" +
                "&7to build the altar and\n" +
                "&7become a Vampire Lord.\n\n" +
                "&eTurn the page to begin...")),

            Component.text(ChatColor.translateAlternateColorCodes('&',
                "&5&lMaterials Needed\n\n" +
                "&e3x &7Obsidian\n" +
                "&e1x &7Gold Block\n" +
                "&e2x &7Redstone Torch\n\n" +
                "&cDo NOT use more than\n&cthese amounts!")),

            Component.text(ChatColor.translateAlternateColorCodes('&',
                "&5&lStep 1: Base\n\n" +
                "&7Place 1 Obsidian on\n" +
                "&7the ground.\n\n" +
                "&7Place 2 Redstone\n" +
                "&7Torches on any 2 sides\n" +
                "&7of the Obsidian.")),

            Component.text(ChatColor.translateAlternateColorCodes('&',
                "&5&lStep 2: Middle\n\n" +
                "&7Place 1 Obsidian on\n" +
                "&7top of the base.\n\n" +
                "&7Place 1 more Obsidian\n" +
                "&7on top of that.")),

            Component.text(ChatColor.translateAlternateColorCodes('&',
                "&5&lStep 3: Top\n\n" +
                "&7Place the Gold Block\n" +
                "&7on the very top.\n\n" +
                "&cThe structure should\n&cbe 4 blocks tall.")),

            Component.text(ChatColor.translateAlternateColorCodes('&',
                "&5&lStructure Check\n\n" +
                "&7From bottom to top:\n\n" +
                "&e[Redstone Torches]\n" +
                "&e[Obsidian]\n" +
                "&e[Obsidian]\n" +
                "&e[Gold Block]")),

            Component.text(ChatColor.translateAlternateColorCodes('&',
                "&5&lRitual Step 1\n\n" +
                "&7You must be in the\n" +
                "&7Overworld dimension.\n\n" +
                "&7It must be Night time.\n\n" +
                "&7You must be Human.")),

            Component.text(ChatColor.translateAlternateColorCodes('&',
                "&5&lRitual Step 2\n\n" +
                "&7Kill a Villager within\n" +
                "&75 blocks of the altar.\n\n" +
                "&7This step is required\n" +
                "&7for the transformation.")),

            Component.text(ChatColor.translateAlternateColorCodes('&',
                "&5&lRitual Step 3\n\n" +
                "&7Hold 64 Oak Logs in\n&7your main hand.\n\n" +
                "&7Do not eat the logs!")),

            Component.text(ChatColor.translateAlternateColorCodes('&',
                "&5&lActivating Altar\n\n" +
                "&7When ready, Left-Click\n" +
                "&7the Gold Block to\n" +
                "&7transform.\n\n" +
                "&7Right-Click to check\n" +
                "&7what you are missing.")),

            Component.text(ChatColor.translateAlternateColorCodes('&',
                "&5&lAfter Transform\n\n" +
                "&7You will become a\n" +
                "&7Vampire Lord with\n" +
                "&7enhanced abilities.\n\n" +
                "&cWarning: This cannot\n&cbe undone!"))
        );

        // getItemMeta returns a copy, so the title, author and pages reach the item only once the
        // meta is written back here.
        book.setItemMeta(meta);
        return book;
    }

    /**
     * Gives the guide book plus exactly the materials one altar needs: three obsidian, one gold
     * block and the minimum of two redstone torches.
     */
    public void giveAltarItems(Player player) {
        player.getInventory().addItem(getAltarBook());
        player.getInventory().addItem(new ItemStack(Material.OBSIDIAN, 3));
        player.getInventory().addItem(new ItemStack(Material.GOLD_BLOCK, 1));
        player.getInventory().addItem(new ItemStack(Material.REDSTONE_TORCH, 2));
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getPrefix() +
            "&7You have been given the altar materials and guide book."));
    }
}
