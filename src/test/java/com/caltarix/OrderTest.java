/*
 * Exercises maker orders: a vampire orders one of the vampires, both are told the order and its
 * time limit, and a repeated check pushes the ordered vampire toward the goal, completes the order
 * when the goal is met, or fails it once time runs out. Refusals with their reasons, the cooldown
 * between orders, cancellation when vampirism is removed, and the Drink Blood order that raises a
 * vampire to lord are checked as well.
 */
package com.caltarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caltarix.model.VampireRole;

import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.Test;

class OrderTest extends ServerTest {

    /** Lord is a Vampire Lord with a full food bar; Bob is a Vampire standing 20 blocks away. */
    private void lordAndBob() throws Exception {
        start();
        // Night keeps both vampires out of the sun, and Bob at x 20 stands 19.5 blocks from the
        // lord at x 0.5.
        run("join Lord", "join Bob", "/vampire admin turnVampireLord Lord", "/vampire admin infect Bob", "time 14000",
                "tp Bob 20 64 0.5");
    }

    @Test
    void anOrderIsGivenShownAndCompleted() throws Exception {
        lordAndBob();
        // Giving the order records the lord as Bob's maker, and 60 seconds prints as 1m 0s.
        String given = run("Lord /vampire maker Bob sheep 60");
        assertTrue(given.contains("[Lord] [Vampire] Order given to Bob: Bring Sheep"), given);
        assertTrue(given.contains("[Bob] [Vampire] Your maker Lord has ordered you to:"), given);
        assertTrue(given.contains("[Bob] [Vampire] Bring Sheep - Bring a sheep"), given);
        assertTrue(given.contains("[Bob] [Vampire] Time remaining: 1m 0s"), given);
        assertEquals(player("Lord").getUniqueId(), vampire("Bob").getMakerUuid());

        String shown = run("Bob /vampire maker");
        assertTrue(shown.contains("Maker: Lord") && shown.contains("Active Order: Bring Sheep"), shown);
        assertTrue(shown.contains("Time Remaining: 1m 0s"), shown);

        // A sheep 2.5 blocks from the lord is enough for the next check to complete Bring Sheep
        // and clear the order.
        run("spawn sheep 3 64 0.5");
        String done = run("tick 40");
        assertTrue(done.contains("[Lord] [Vampire] Bob has completed your order: Bring Sheep"), done);
        assertTrue(done.contains("You have completed the order: Bring Sheep Well done, servant."), done);
        assertFalse(vampire("Bob").hasActiveOrder());
        assertTrue(run("Bob /vampire maker").contains("Active Order: None"));
    }

    @Test
    void anOrderLeftUndoneFailsAfterItsTime() throws Exception {
        lordAndBob();
        // A 10-second order lasts 200 ticks; it is still active at that point and fails at the
        // next check, which tells both maker and servant.
        run("Lord /vampire maker Bob come 10", "tick 200");
        assertTrue(vampire("Bob").hasActiveOrder());
        String failed = run("tick 40");
        assertTrue(failed.contains("[Lord] [Vampire] Bob failed to complete your order: Come to Me"), failed);
        assertTrue(failed.contains("[Bob] [Vampire] You failed to complete the order in time: Come to Me"), failed);
        assertTrue(failed.contains("There will be consequences..."), failed);
        assertFalse(vampire("Bob").hasActiveOrder());
    }

    @Test
    void ordersAreRefusedWithReasons() throws Exception {
        lordAndBob();
        run("join Hugh", "join Vic", "/vampire admin infect Vic");
        assertTrue(run("Hugh /vampire maker Bob come").contains("You are not a vampire."));
        assertTrue(run("Lord /vampire maker").contains("=== Maker Orders ==="));
        assertTrue(run("Lord /vampire maker Bob dance").contains("Unknown order. Valid orders: come, sheep, cow, sun, blood"));
        // The time must be a number of seconds from 10 to 600, and the order word one of the five
        // listed.
        assertTrue(run("Lord /vampire maker Bob come 5").contains("Time must be between 10 and 600 seconds."));
        assertTrue(run("Lord /vampire maker Bob come soon").contains("Invalid time. Must be a number in seconds."));
        assertTrue(run("Lord /vampire maker Lord come").contains("You cannot order yourself."));
        assertTrue(run("Lord /vampire maker Hugh come").contains("That player is not a vampire."));
        // A plain vampire such as Vic may order, but a Vampire Lord is never a valid target.
        assertTrue(run("Vic /vampire maker Lord come").contains("Vampire Lords cannot be ordered."));
        assertTrue(run("Vic /vampire maker").contains("You have no maker."));

        run("Lord /vampire maker Bob come");
        // A vampire holds one active order at a time, so Vic's second order to Bob is refused.
        assertTrue(run("Vic /vampire maker Bob sun").contains("Bob already has an active order."));
        // After ordering, the lord waits 60 minutes; 1200 ticks, one minute at 20 ticks a second,
        // later it reads 59m 0s.
        assertTrue(run("Lord /vampire maker Vic come").contains("Order cooldown! Wait 60m 0s"));
        run("tick 1200");
        assertTrue(run("Lord /vampire maker Vic come").contains("Order cooldown! Wait 59m 0s"));
    }

    @Test
    void ordersCompelTheVampireEachCheck() throws Exception {
        lordAndBob();
        run("Lord /vampire maker Bob come 60");
        // Bob stands at greater x than the lord, so being compelled sets his x velocity to -0.5,
        // toward his maker.
        assertTrue(run("tick 40").contains("[Bob] [Vampire] You are compelled to go to your maker Lord"));
        assertEquals(-0.5, player("Bob").getVelocity().getX(), 1e-9);
        // Moved to 1.5 blocks from the lord, Bob completes Come to Me at the next check.
        assertTrue(run("tp Bob 2 64 0.5", "tick 40").contains("Bob has completed your order: Come to Me"));

        lordAndBob();
        run("Lord /vampire maker Bob cow 60");
        String led = run("tick 40");
        assertTrue(led.contains("A cow has appeared. Lead it to your maker!") && led.contains("Lead the cow to your maker!"), led);
        // Bring Cow spawns a cow near Bob, and the first entity found within 32 blocks of him is
        // that cow.
        assertEquals(EntityType.COW, player("Bob").getNearbyEntities(32, 32, 32).get(0).getType());

        lordAndBob();
        // With daytime and stone over Bob's column, Step into the Sun pushes him along negative x.
        run("setblock 20 70 0 STONE", "time 1000", "Lord /vampire maker Bob sun 60");
        assertTrue(run("tick 40").contains("You are compelled to walk into the sunlight!"));
        assertTrue(player("Bob").getVelocity().getX() < 0);
        // Removing Bob's vampirism cancels the order, so later checks stop compelling him.
        assertTrue(run("/vampire admin remove Bob").contains("[Bob] [Vampire] Your order has been cancelled."));
        assertFalse(run("tick 80").contains("compelled"));
    }

    @Test
    void aDrinkBloodOrderMakesTheVampireALordOnce() throws Exception {
        lordAndBob();
        run("Lord /vampire maker Bob blood 60");
        assertTrue(run("tick 40").contains("[Bob] [Vampire] Go to your maker and drink their blood!"));
        // Within 1.5 blocks the lord gives all 20 food as 10 hearts, Bob becomes a lord with no
        // maker, and the lord's count of lords created rises to 1.
        String drunk = run("tp Bob 2 64 0.5", "tick 40");
        assertTrue(drunk.contains("Bob has completed your order: Drink Blood"), drunk);
        assertTrue(drunk.contains("[Lord] [Vampire] You gave 10 hearts of blood to Bob."), drunk);
        assertTrue(drunk.contains("[Bob] [Vampire] You drank 10 hearts"), drunk);
        assertEquals(VampireRole.VAMPIRE_LORD, vampire("Bob").getRole());
        assertNull(vampire("Bob").getMakerUuid());
        assertEquals(0, player("Lord").getFoodLevel());
        assertEquals(1, vampire("Lord").getVampireLordsCreated());
        // Later checks send Bob, now a lord, no message that he is not a vampire.
        assertFalse(run("tick 200").contains("not a vampire"));
    }

    @Test
    void drinkingNeedsALordWithEnoughBlood() throws Exception {
        lordAndBob();
        // Vic is only a Vampire, so a Drink Blood order from Vic leaves Bob's role unchanged.
        run("join Vic", "/vampire admin infect Vic", "Vic /vampire maker Bob blood 60", "tp Bob 2 64 0.5", "tick 40");
        assertEquals(VampireRole.VAMPIRE, vampire("Bob").getRole());

        lordAndBob();
        // After bottling 5 the lord has 15 of 20, short of the 20 the drink takes, so Bob stays a
        // Vampire and the lord keeps 15.
        run("Lord /vampire blood 5", "Lord /vampire maker Bob blood 60", "tp Bob 2 64 0.5");
        assertTrue(run("tick 40").contains("[Lord] [Vampire] You don't have enough blood!"));
        assertEquals(VampireRole.VAMPIRE, vampire("Bob").getRole());
        assertEquals(15, player("Lord").getFoodLevel());
    }
}
