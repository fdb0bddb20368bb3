/*
 * Checks the altar ritual through console commands: a right click on an intact altar lists each
 * requirement, and a left click turns a human into a Vampire Lord only at night, with 64 oak logs
 * in hand and a villager slain within three blocks.
 */
package com.caltarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caltarix.model.VampireRole;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class AltarTest extends ServerTest {

    /** Gold block on three obsidian at x=5 z=5, with two redstone torches beside the lowest. */
    private void buildAltar() {
        run("setblock 5 64 5 OBSIDIAN", "setblock 5 65 5 OBSIDIAN", "setblock 5 66 5 OBSIDIAN",
                "setblock 5 67 5 GOLD_BLOCK", "setblock 4 64 5 REDSTONE_TORCH", "setblock 6 64 5 REDSTONE_TORCH");
    }

    @Test
    void aVillagerKillAtNightWithLogsMakesAHumanALord() throws Exception {
        start();
        run("join Alice");
        buildAltar();
        run("spawn villager 3 64 3");
        // The villager at 3 64 3 lies about 2.83 blocks, the square root of 8, from the altar
        // column at 5 _ 5, inside the three-block radius.
        String kill = run("attack Alice 2 20");
        assertTrue(kill.contains("[Alice] [Vampire] A villager has been slain near the altar. The ritual accepts your offering."), kill);
        run("time 14000", "give Alice OAK_LOG 64");

        // Clicking any block of the altar, here the gold block, shows the checklist and cancels
        // the click.
        String shown = run("click Alice right 5 67 5");
        assertTrue(shown.contains("Villager killed: OK") && shown.contains("All requirements met! Click to transform."), shown);
        assertTrue(shown.contains("click: cancelled"), shown);
        // A left click on the lowest obsidian also performs the ritual; the stack of logs is
        // consumed, so the hand ends empty.
        String done = run("click Alice left 5 64 5");
        assertTrue(done.contains("[Alice] [Vampire] You have become a Vampire Lord!"), done);
        assertEquals(VampireRole.VAMPIRE_LORD, vampire("Alice").getRole());
        assertEquals(Material.AIR, player("Alice").getInventory().getItemInMainHand().getType());
        assertTrue(run("click Alice left 5 67 5").contains("Only a human can perform the altar ritual."));
    }

    @Test
    void unmetRequirementsAreEachNamedAndNothingIsTaken() throws Exception {
        start();
        run("join Alice", "give Alice OAK_LOG 63");
        buildAltar();
        // By day, with 63 logs and no kill, each requirement prints its own unchecked line, and
        // the ready line never appears.
        String shown = run("click Alice right 5 66 5");
        assertTrue(shown.contains("[ ] Must be at night") && shown.contains("[ ] Oak Logs: 63/64"), shown);
        assertTrue(shown.contains("[ ] Kill a villager within 3 blocks"), shown);
        assertFalse(shown.contains("All requirements met!"), shown);

        // A failed ritual names every missing requirement and leaves both the role and the 63 logs
        // untouched.
        String tried = run("click Alice left 5 67 5");
        assertTrue(tried.contains("The altar can only be used at night!"), tried);
        assertTrue(tried.contains("You need a full stack of 64 Oak Logs in your hand."), tried);
        assertTrue(tried.contains("You must kill a villager within 3 blocks of the altar first!"), tried);
        assertEquals(VampireRole.HUMAN, vampire("Alice").getRole());
        assertEquals(63, player("Alice").getInventory().getItemInMainHand().getAmount());

        // Without one torch the structure no longer counts as an altar, so the click passes
        // through uncancelled.
        run("setblock 6 64 5 AIR");
        String broken = run("click Alice right 5 67 5");
        assertTrue(broken.contains("click: allowed") && !broken.contains("Altar Requirements"), broken);
    }

    @Test
    void villagerKillsAwayFromTheAltarFeedAndDoNotCount() throws Exception {
        start();
        run("join Alice", "eat Alice 0", "/vampire admin infect Alice");
        buildAltar();
        run("spawn villager 20 64 20");
        // Alice starts with an empty food bar, so this far-off villager kill only feeds her, to 3
        // of 20.
        assertTrue(run("attack Alice 2 20").contains("[Alice] [Vampire] You need more blood! (3/20)"));
        assertEquals(3, player("Alice").getFoodLevel());
        run("/vampire admin remove Alice", "time 14000", "give Alice OAK_LOG 64", "hold Alice 0");
        assertTrue(run("click Alice right 5 67 5").contains("[ ] Kill a villager within 3 blocks"));
    }
}
