/*
 * Drives /vampire and its subcommands from the console, checking the printed replies and the
 * resulting roles, makers, inventories, food levels and effects. Each test starts a fresh server;
 * a line led by a player name runs the command as that player, and a line without one runs it as a
 * non-player sender, which the altar kit refuses.
 */
package com.caltarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caltarix.model.VampireRole;

import org.bukkit.Material;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class CommandTest extends ServerTest {

    @Test
    void helpIsPrintedWithoutSubcommandForHelpAndForAnUnknownOne() throws Exception {
        start();
        run("join Alice");
        // A bare /vampire, help, and an unknown subcommand such as fly all fall back to the help
        // listing.
        for (String line : new String[] {"Alice /vampire", "Alice /vampire help", "Alice /vampire fly"}) {
            assertTrue(run(line).contains("=== Vampire Plugin Commands ==="), line);
        }
    }

    @Test
    void adminActionsChangeTheRole() throws Exception {
        start();
        run("join Alice op", "join Bob");
        // Infecting as an operator records that operator as Bob's maker and tags his custom name;
        // the first two characters of the name are skipped before comparing.
        assertTrue(run("Alice /vampire admin infect Bob").contains("Bob has been infected with vampirism."));
        assertEquals(VampireRole.VAMPIRE, vampire("Bob").getRole());
        assertEquals(player("Alice").getUniqueId(), vampire("Bob").getMakerUuid());
        assertEquals("Bob [Vampire]", player("Bob").getCustomName().substring(2));
        assertTrue(run("Alice /vampire admin turnVampire Bob").contains("Player is already a vampire."));
        assertTrue(run("Alice /vampire admin turnVampireLord Bob").contains("Bob has been turned into a Vampire Lord."));
        assertEquals(VampireRole.VAMPIRE_LORD, vampire("Bob").getRole());
        // Removing the role returns Bob to human and clears the custom name entirely.
        assertTrue(run("Alice /vampire admin remove Bob").contains("Bob has been turned back into a Human."));
        assertEquals(VampireRole.HUMAN, vampire("Bob").getRole());
        assertNull(player("Bob").getCustomName());
        // Turning a player from the non-player sender records no maker, unlike Alice's infect
        // above.
        assertTrue(run("/vampire admin turnVampire Bob").contains("Bob has been turned into a Vampire."));
        assertNull(vampire("Bob").getMakerUuid());
        assertTrue(run("Alice /vampire admin infect Nobody").contains("Player not found."));
    }

    @Test
    void adminNeedsOpOrTheBaseAndActionPermissions() throws Exception {
        start();
        run("join Carl", "join Bob");
        // Without op, the base vampire.admin permission is checked first and then a node for the
        // action itself; holding the infect node does not allow remove.
        assertTrue(run("Carl /vampire admin infect Bob").contains("No permission."));
        run("perm Carl vampire.admin");
        assertTrue(run("Carl /vampire admin infect Bob").contains("No permission for /vampire admin infect"));
        run("perm Carl vampire.admin.infect");
        assertTrue(run("Carl /vampire admin infect Bob").contains("Bob has been infected"));
        assertTrue(run("Carl /vampire admin remove Bob").contains("No permission for /vampire admin remove"));
    }

    @Test
    void adminAltarGivesTheGuideBookAndBlocks() throws Exception {
        start();
        run("join Alice op");
        assertTrue(run("Alice /vampire admin altar").contains("You have been given the altar materials and guide book."));
        PlayerInventory inventory = player("Alice").getInventory();
        // The kit fills the first four slots: the guide book, a stack of 3, the gold block and a
        // stack of 2.
        assertEquals(Material.WRITTEN_BOOK, inventory.getItem(0).getType());
        assertEquals(3, inventory.getItem(1).getAmount());
        assertEquals(Material.GOLD_BLOCK, inventory.getItem(2).getType());
        assertEquals(2, inventory.getItem(3).getAmount());
        assertTrue(run("/vampire admin altar").contains("Only players can use this command."));
    }

    @Test
    void bloodBottlesAreMadeForSelfAndGivenInRange() throws Exception {
        start();
        // Alice starts with a full bar of 20 and blood is her food level, so bottling 10 leaves 10
        // and bottling 3 more leaves 7, that second bottle landing in slot 1.
        run("join Alice", "join Carl", "/vampire admin infect Alice", "Alice /vampire blood 10");
        assertEquals(10, player("Alice").getFoodLevel());
        // 0.5 falls below the lower bound of 1 and is refused.
        assertTrue(run("Alice /vampire blood 0.5").contains("Amount must be between 1 and 20"));
        assertTrue(run("Alice /vampire blood 3").contains("You bottled 3 blood as Vampire Blood."));
        assertEquals(7, player("Alice").getFoodLevel());
        assertEquals(Material.POTION, player("Alice").getInventory().getItem(1).getType());

        // Alice stands at 0.5 64 0.5, so Carl in another world, or 7.5 blocks off, is too far,
        // while 2.5 blocks away is in range.
        run("tp Carl 1 64 1 world_nether");
        assertTrue(run("Alice /vampire blood 2 Carl").contains("Carl is too far away."));
        run("tp Carl 8 64 0.5");
        assertTrue(run("Alice /vampire blood 2 Carl").contains("Carl is too far away."));
        run("tp Carl 3 64 0.5");
        String given = run("Alice /vampire blood 2 Carl");
        assertTrue(given.contains("You gave a blood bottle to Carl."), given);
        assertTrue(given.contains("[Carl] [Vampire] You received a bottle of Vampire Blood."), given);
        // Giving 2 blood costs the giver 2, dropping Alice from 7 to 5, and the bottle goes into
        // Carl's first slot.
        assertEquals(5, player("Alice").getFoodLevel());
        assertEquals(Material.POTION, player("Carl").getInventory().getItem(0).getType());

        // Asking for more than the current 5 is refused with the amount she has, and she cannot
        // give to herself.
        assertTrue(run("Alice /vampire blood 6").contains("You don't have enough blood! You have 5."));
        assertTrue(run("Alice /vampire blood 2 Alice").contains("You cannot give a blood bottle to yourself."));
        // 2304 stone is 36 stacks of 64, filling every storage slot, so each new bottle is dropped
        // at its owner's position: 0.5 64 0.5 for Alice and 3 64 0.5 for Carl.
        run("give Alice STONE 2304", "give Carl STONE 2304");
        assertTrue(run("Alice /vampire blood 1").contains("(POTION x1 \"Vampire Blood (1.0 blood)\") dropped at 0.50 64.00 0.50"));
        assertTrue(run("Alice /vampire blood 1 Carl").contains("(POTION x1 \"Vampire Blood (1.0 blood)\") dropped at 3.00 64.00 0.50"));
        // Receiving bottles left Carl human, so he cannot bottle blood.
        assertTrue(run("Carl /vampire blood 2").contains("You are not a vampire."));
    }

    @Test
    void infectionIsSwitchedOnAndOff() throws Exception {
        start();
        run("join Alice", "/vampire admin infect Alice");
        // on and off set the flag stored on the vampire; any other word prints the usage.
        assertTrue(run("Alice /vampire infection on").contains("Infection toggle: ON"));
        assertTrue(vampire("Alice").isInfectionEnabled());
        assertTrue(run("Alice /vampire infection off").contains("Infection toggle: OFF"));
        assertFalse(vampire("Alice").isInfectionEnabled());
        assertTrue(run("Alice /vampire infection maybe").contains("Usage: /vampire infection <on/off>"));
    }

    @Test
    void abilitiesAreListedAndToggledByRole() throws Exception {
        start();
        run("join Alice", "/vampire admin infect Alice");
        // The list shows only the abilities the role allows, each with its role and state, so a
        // plain Vampire sees no Strength Boost.
        String list = run("Alice /vampire ability list");
        assertTrue(list.contains("Night Vision - See in the dark (Vampire) OFF"), list);
        assertFalse(list.contains("Strength Boost"), list);

        // Ability names match in either case; each call flips the toggle and adds or removes the
        // matching potion effect.
        assertTrue(run("Alice /vampire ability NIGHT_VISION").contains("Night Vision: ON"));
        assertTrue(hasEffect("Alice", PotionEffectType.NIGHT_VISION));
        assertTrue(run("Alice /vampire ability night_vision").contains("Night Vision: OFF"));
        assertFalse(hasEffect("Alice", PotionEffectType.NIGHT_VISION));
        // A known ability above the player's role is refused, while an unknown name points to the
        // list.
        assertTrue(run("Alice /vampire ability strength_boost").contains("This ability requires Vampire Lord!"));
        assertTrue(run("Alice /vampire ability fly").contains("Unknown ability. Use /vampire ability list"));
    }

    @Test
    void statsShowRoleBloodAndCounts() throws Exception {
        start();
        // The eat to 15 comes after Alice becomes a lord and is refused, since vampires cannot
        // eat, so blood stays 20; hearts are the level halved, 15 showing as 7.5 once she is
        // human.
        run("join Alice", "/vampire admin turnVampireLord Alice", "eat Alice 15");
        String stats = run("Alice /vampire stats");
        assertTrue(stats.contains("Role: Vampire Lord"), stats);
        assertTrue(stats.contains("Blood: 10.0/10.0 hearts (20/20)"), stats);
        assertTrue(stats.contains("Vampire Lords Created: 0"), stats);
        assertTrue(stats.contains("Infection Toggle: OFF"), stats);
        run("/vampire admin remove Alice", "eat Alice 15");
        stats = run("Alice /vampire stats");
        assertTrue(stats.contains("Blood: 7.5/10.0 hearts (15/20)"), stats);
        // The count of lords created is shown only while the player is a Vampire Lord.
        assertFalse(stats.contains("Vampire Lords Created"), stats);
    }

    @Test
    void tabCompletionFollowsTheTypedWords() throws Exception {
        start();
        run("join Alice", "join Bob");
        // Suggestions are filtered by the typed prefix in either case: AD gives admin, turn both
        // turn actions, B the online Bob, s sheep and sun, 1 the times 120 and 180, and a word
        // past the last known position gives an empty list.
        assertTrue(run("tab Alice /vampire ").contains("[help, admin, blood, infection, ability, stats, maker]"));
        assertTrue(run("tab Alice /vampire AD").contains("[admin]"));
        assertTrue(run("tab Alice /vampire admin turn").contains("[turnVampireLord, turnVampire]"));
        assertTrue(run("tab Alice /vampire admin infect B").contains("[Bob]"));
        assertTrue(run("tab Alice /vampire maker Bob s").contains("[sheep, sun]"));
        assertTrue(run("tab Alice /vampire maker Bob sun 1").contains("[120, 180]"));
        assertTrue(run("tab Alice /vampire stats x ").contains("[]"));
    }
}
