/*
 * Checks each vampire rule through console actions: delayed infection from a vampire's hit,
 * burning in open daylight, iron repelling a Vampire Lord, stronger hits on mobs that feed, wooden
 * weapons that kill, no fall damage, regeneration when hurt, mobs and villagers shunning vampires,
 * refused food, blood bottles that may turn a human or shield a vampire from the sun, and hunger
 * that drains blood and starves. Chances in config.yml are set to 0 or 100 where a test needs a
 * certain outcome.
 */
package com.caltarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caltarix.model.VampireRole;

import org.bukkit.Material;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class VampireRulesTest extends ServerTest {

    @Test
    void aVampiresHitInfectsAHumanAfterTheDelay() throws Exception {
        // Chance 100 makes every roll succeed, while a cancelled hit starts no infection.
        start("infection-chance: 25.0", "infection-chance: 100");
        run("join Alice", "join Bob", "join Carl", "/vampire admin infect Alice", "Alice /vampire infection on");
        assertFalse(run("attack Alice Bob 1 cancelled").contains("strange sickness"));
        assertTrue(run("attack Alice Bob").contains("[Bob] [Vampire] You feel a strange sickness in your veins..."));
        // The infection resolves 100 ticks after the hit: still human at 99, a vampire at 100,
        // with Alice recorded as maker and her turned count raised to 1.
        run("tick 99");
        assertEquals(VampireRole.HUMAN, vampire("Bob").getRole());
        String turned = run("tick 1");
        assertTrue(turned.contains("[Bob] [Vampire] You have become a Vampire!"), turned);
        assertTrue(turned.contains("[Alice] [Vampire] You turned Bob into a Vampire!"), turned);
        assertEquals(player("Alice").getUniqueId(), vampire("Bob").getMakerUuid());
        assertEquals(1, vampire("Alice").getPlayersTurned());

        assertTrue(run("attack Alice Bob").contains("That player is already a vampire."));
        // With the toggle off, Alice's hit on Carl starts no infection.
        run("Alice /vampire infection off", "attack Alice Carl", "tick 100");
        assertEquals(VampireRole.HUMAN, vampire("Carl").getRole());
    }

    @Test
    void anInfectionRolledAtZeroFails() throws Exception {
        start("infection-chance: 25.0", "infection-chance: 0");
        run("join Alice", "join Bob", "/vampire admin infect Alice", "Alice /vampire infection on", "attack Alice Bob");
        // At chance 0 the roll fails after the same delay and Bob stays human.
        assertTrue(run("tick 100").contains("[Bob] [Vampire] Your body fought off the infection."));
        assertEquals(VampireRole.HUMAN, vampire("Bob").getRole());
    }

    @Test
    void aVampireBurnsOnlyInTheOpenDaySun() throws Exception {
        start();
        run("join Bob", "/vampire admin infect Bob");
        // A move from open daylight costs 1 health and sets 20 fire ticks; the warning is not
        // repeated on the next burn.
        String burnt = run("tp Bob 3 64 3");
        assertTrue(burnt.contains("[Bob] [Vampire] The sun burns your skin! Find shade!"), burnt);
        assertEquals(19, player("Bob").getHealth());
        assertEquals(20, player("Bob").getFireTicks());
        assertFalse(run("tp Bob 4 64 3").contains("sun burns"));
        assertEquals(18, player("Bob").getHealth());

        // A move is judged where the player stands before it, so each case takes two steps.
        run("setblock 5 70 3 STONE", "setblock 6 70 3 STONE", "tp Bob 5 64 3", "tp Bob 6 64 3");
        // The first move starts from open ground at 4 64 3 and burns, 18 to 17; the second starts
        // under the stone at 5 70 3 and does not.
        assertEquals(17, player("Bob").getHealth());
        run("tp Bob 0 64 0 world_nether", "tp Bob 1 64 0 world_nether", "tp Bob 3 64 3", "time 14000", "tp Bob 4 64 3");
        // Every move here starts in the nether or at night, so health stays 17.
        assertEquals(17, player("Bob").getHealth());
        run("time 1000", "/vampire admin turnVampireLord Bob", "tp Bob 5 64 4", "tp Bob 6 64 4");
        // Both moves start in open daylight, yet a Vampire Lord does not burn.
        assertEquals(17, player("Bob").getHealth());
    }

    @Test
    void ironStopsAVampireLord() throws Exception {
        start();
        run("join Lord", "/vampire admin turnVampireLord Lord", "time 14000", "setblock 3 64 0 IRON_BLOCK", "setblock 0 63 3 IRON_BLOCK");
        // A lord moving into the iron block's space stays at 0.5 64 0.5 with the iron message.
        String into = run("tp Lord 3.5 64 0.5");
        assertTrue(into.contains("[Lord] [Vampire] The iron repels you!") && into.contains("Lord is at 0.50 64.00 0.50 world"), into);
        // Iron beneath the destination, at 0 63 3, also repels, while 2.5 64 2.5 has none at or
        // under it and is allowed.
        assertTrue(run("tp Lord 0.5 64 3.5").contains("Lord is at 0.50 64.00 0.50 world"));
        assertTrue(run("tp Lord 2.5 64 2.5").contains("Lord is at 2.50 64.00 2.50 world"));
        run("/vampire admin remove Lord", "/vampire admin infect Lord");
        // A plain vampire enters the iron block's space unhindered.
        assertTrue(run("tp Lord 3.5 64 0.5").contains("Lord is at 3.50 64.00 0.50 world"));

        // A closed ring of iron at x 20..26, z -3..3 keeps a lord out, and one inside off its wall.
        for (int i = -3; i <= 3; i++) {
            // Rows at z -3 and 3 run from x 20 to 26, and columns at x 20 and 26 run from z -3 to
            // 3.
            run("setblock " + (23 + i) + " 64 -3 IRON_BLOCK", "setblock " + (23 + i) + " 64 3 IRON_BLOCK",
                    "setblock 20 64 " + i + " IRON_BLOCK", "setblock 26 64 " + i + " IRON_BLOCK");
        }
        run("tp Lord 22.5 64 0.5", "/vampire admin turnVampireLord Lord");
        // A lord made inside the ring may move to 23.5, but going back to 22.5, nearer the wall at
        // x 20, is refused.
        assertTrue(run("tp Lord 23.5 64 0.5").contains("Lord is at 23.50 64.00 0.50 world"));
        assertTrue(run("tp Lord 22.5 64 0.5").contains("The iron repels you!"));
        run("/vampire admin remove Lord", "tp Lord 17.5 64 0.5", "/vampire admin turnVampireLord Lord");
        // From 17.5 outside, the lord cannot reach 23.5 inside and stays where he was.
        assertTrue(run("tp Lord 23.5 64 0.5").contains("Lord is at 17.50 64.00 0.50 world"));
    }

    @Test
    void vampiresHitHarderFeedAndDieToWood() throws Exception {
        start();
        run("join Alice", "join Bob", "join Lord", "eat Alice 10", "/vampire admin infect Alice", "/vampire admin infect Bob",
                "/vampire admin turnVampireLord Lord", "spawn sheep 2 64 2", "spawn cow 3 64 3");
        // A vampire's 10 lands on the sheep as 18 and leaves Alice's food at 11; the lord's 4
        // lands on the cow as 10.
        assertTrue(run("attack Alice 4 10").contains("SHEEP#4 took 18.0 damage"));
        assertEquals(11, player("Alice").getFoodLevel());
        assertTrue(run("attack Lord 5 4").contains("COW#5 took 10.0 damage"));

        run("give Alice IRON_SWORD", "give Bob WOODEN_SWORD");
        // Against a player Alice's 10 lands as 9 and her food stays 11.
        assertTrue(run("attack Alice Bob 10").contains("Bob took 9.0 damage"));
        assertEquals(11, player("Alice").getFoodLevel());
        assertFalse(run("attack Bob Alice 1 cancelled").contains("destroyed the vampire"));
        // A vampire with a wooden weapon kills another vampire unless the hit is cancelled, but
        // not a Vampire Lord.
        String staked = run("attack Bob Alice");
        assertTrue(staked.contains("[Bob] [Vampire] You destroyed the vampire with a wooden weapon!"), staked);
        assertTrue(staked.contains("Alice died"), staked);
        assertFalse(run("attack Bob Lord").contains("Lord died"));
    }

    @Test
    void vampiresTakeNoFallDamageAndRegenerateWhenHurt() throws Exception {
        start();
        run("join Bob", "join Lord", "join Hugh", "/vampire admin infect Bob", "/vampire admin turnVampireLord Lord");
        // Fall damage to a vampire is cancelled outright, so health stays 20.
        assertTrue(run("hurt Bob FALL 5").contains("damage: cancelled"));
        assertEquals(20, player("Bob").getHealth());
        run("hurt Bob FIRE 2", "hurt Lord FIRE 2", "hurt Hugh FIRE 2", "hurt Hugh FALL 2");
        // Other damage gives a vampire regeneration at amplifier 0 for 40 ticks and a lord
        // amplifier 1; the human Hugh gets none and takes both hits, 20 to 16.
        assertEquals(0, regeneration("Bob").getAmplifier());
        assertEquals(40, regeneration("Bob").getDuration());
        assertEquals(1, regeneration("Lord").getAmplifier());
        assertNull(regeneration("Hugh"));
        assertEquals(16, player("Hugh").getHealth());
        run("tick 40");
        // After its 40 ticks the effect has run out.
        assertNull(regeneration("Bob"));
    }

    @Test
    void monstersAndVillagersShunVampires() throws Exception {
        start();
        run("join Bob", "join Hugh", "/vampire admin infect Bob", "spawn zombie 5 64 5", "spawn villager 6 64 6", "spawn sheep 7 64 7");
        // Entity 3, the zombie, may not target the vampire Bob but may target the human Hugh, and
        // entity 5, the sheep, may target Bob.
        assertTrue(run("target 3 Bob").contains("target: cancelled"));
        assertTrue(run("target 3 Hugh").contains("target: allowed"));
        assertTrue(run("target 5 Bob").contains("target: allowed"));
        String shunned = run("interact Bob 4");
        // Entity 4, the villager, refuses a vampire's interaction with a message but allows a
        // human's.
        assertTrue(shunned.contains("[Bob] [Vampire] The villager shuns you in fear!") && shunned.contains("interact: cancelled"), shunned);
        assertTrue(run("interact Hugh 4").contains("interact: allowed"));
    }

    @Test
    void vampiresCannotEatFood() throws Exception {
        start();
        run("join Bob", "eat Bob 10", "/vampire admin infect Bob");
        // Any food-level change from eating is cancelled, a rise to 15 with the message and a drop
        // to 5 alike, so the level stays 10; using bread is cancelled too.
        assertTrue(run("eat Bob 15").contains("Vampires cannot eat regular food! Drink blood instead."));
        assertTrue(run("eat Bob 5").contains("food change: cancelled"));
        assertEquals(10, player("Bob").getFoodLevel());
        String used = run("give Bob BREAD", "use Bob");
        assertTrue(used.contains("use: cancelled") && used.contains("Vampires cannot eat regular food!"), used);
    }

    @Test
    void aHumanDrinkingVampireBloodMayTurn() throws Exception {
        start("vampire-base-chance: 10.0", "vampire-base-chance: 100");
        run("join Alice", "join Hugh", "/vampire admin infect Alice", "Alice /vampire blood 1 Hugh");
        // With base chance 100, a human drinking a 1-blood bottle from a vampire turns, and the
        // bottle leaves slot 0.
        String drunk = run("use Hugh");
        assertTrue(drunk.contains("[Hugh] [Vampire] The blood takes hold. You are now a Vampire!"), drunk);
        assertEquals(VampireRole.VAMPIRE, vampire("Hugh").getRole());
        assertEquals(Material.AIR, player("Hugh").getInventory().getItem(0).getType());
    }

    @Test
    void aFailedDrinkStillUsesTheBottle() throws Exception {
        start("vampire-base-chance: 10.0", "vampire-base-chance: 0", "vampire-per-blood: 2.0", "vampire-per-blood: 0");
        run("join Alice", "join Hugh", "/vampire admin infect Alice", "Alice /vampire blood 20 Hugh");
        // With both the base chance and the per-blood bonus at 0, even a 20-blood bottle fails,
        // yet it is still used up.
        assertTrue(run("use Hugh").contains("The blood has no effect. You remain human."));
        assertEquals(VampireRole.HUMAN, vampire("Hugh").getRole());
        assertEquals(Material.AIR, player("Hugh").getInventory().getItem(0).getType());
    }

    @Test
    void lordBloodGivesAVampireSunImmunityForThreeDays() throws Exception {
        start();
        run("join Lord", "join Bob", "/vampire admin turnVampireLord Lord", "/vampire admin infect Bob",
                "Bob /vampire blood 1", "Lord /vampire blood 2 Bob", "hold Bob 1");
        String drunk = run("use Bob");
        assertTrue(drunk.contains("Sun immunity for 3 Minecraft days!"), drunk);
        // The bar shows the time left in days and hours, with progress 1.0 at the start.
        assertTrue(run("info Bob").contains("boss bar: Sun Immunity - 3d 0h (1.0)"));
        assertFalse(run("tp Bob 3 64 3").contains("sun burns"));
        assertEquals(Material.AIR, player("Bob").getInventory().getItem(1).getType());
        run("hold Bob 0");
        // A vampire's own bottle does nothing to him and stays in slot 0.
        assertTrue(run("use Bob").contains("This blood has no effect on you."));
        assertEquals(Material.POTION, player("Bob").getInventory().getItem(0).getType());

        // 36000 ticks is half the 72000-tick span, so 1d 12h and 0.5; another 36000 ends the
        // immunity, removes the bar, and daylight burns again.
        assertTrue(run("tick 36000", "info Bob").contains("boss bar: Sun Immunity - 1d 12h (0.5)"));
        String gone = run("tick 36000");
        assertTrue(gone.contains("[Bob] [Vampire] Your sun immunity has worn off."), gone);
        assertFalse(run("info Bob").contains("boss bar"));
        assertTrue(run("time 1000", "tp Bob 4 64 4").contains("sun burns"));
    }

    @Test
    void hungerDrainsBloodAndStarvesOnlyAVampire() throws Exception {
        start();
        // Bob's food is still 20 after 3800 ticks and 19 by 4000, and his blood follows the food
        // level.
        run("join Bob", "/vampire admin infect Bob", "tick 3800");
        assertEquals(20, player("Bob").getFoodLevel());
        run("tick 200");
        assertEquals(19, player("Bob").getFoodLevel());
        assertEquals(19, vampire("Bob").getBlood());

        start();
        run("join Bob", "join Lord", "eat Bob 0", "eat Lord 0", "/vampire admin infect Bob", "/vampire admin turnVampireLord Lord");
        // With an empty bar a vampire loses 1 health per 200 ticks, so 3800 ticks take Bob from 20
        // to 1, while a starving lord keeps 20.
        assertTrue(run("tick 200").contains("[Bob] [Vampire] You are starving! Find blood to feed!"));
        assertEquals(19, player("Bob").getHealth());
        assertEquals(20, player("Lord").getHealth());
        run("tick 3600");
        assertEquals(1, player("Bob").getHealth());
    }

    /**
     * Returns the player's active regeneration effect, or null when there is none.
     */
    private PotionEffect regeneration(String name) {
        return player(name).getActivePotionEffects().stream()
                .filter(effect -> effect.getType() == PotionEffectType.REGENERATION).findFirst().orElse(null);
    }
}
