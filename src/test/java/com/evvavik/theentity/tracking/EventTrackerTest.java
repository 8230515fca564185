/*
 * Checks EventTracker's significance scores, event log and behaviour summary against the host's
 * live player. Tests change health with method_6033, position with method_5808, movement flags,
 * level and statistics, and restore sets them all back along with the config. JUnit creates a new
 * instance for each test, so every test gets its own EventTracker, while the player is shared.
 */
package com.evvavik.theentity.tracking;

import com.evvavik.theentity.TestHost;
import com.evvavik.theentity.config.ModConfig;

import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3442;
import net.minecraft.class_3468;
import net.minecraft.class_7923;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EventTrackerTest {
    private final class_3222 player = TestHost.host().player;
    private final EventTracker t = new EventTracker();

    @AfterEach
    void restore() throws Exception {
        player.method_6033(20f);
        player.method_5808(0.5, 64, 0.5, 0, 0);
        player.setSprinting(false);
        player.setSneaking(false);
        player.setSwimming(false);
        TestHost.resetConfig();
    }

    /**
     * Each call scores whatever was recorded since the previous call and updates the health it
     * compares against.
     */
    private double score() {
        return t.computeSignificance(player);
    }

    @Test
    void deathAndChatScoreAndDeathLastsUntilReset() {
        t.recordDeath();
        t.flagChatPending();
        // Death and pending chat together score 4.0. The next call scores 2.0 while
        // hasDiedRecently is still true, so one of the two counted only once.
        assertEquals(4.0, score());
        assertEquals(2.0, score());
        assertTrue(t.hasDiedRecently());
        t.recordKill("zombie");
        // While the player counts as recently dead, the summary is just the respawn line, even
        // with a kill recorded.
        assertEquals("Just respawned after dying - vulnerable and disoriented", t.getBehaviorSummary());
        t.resetPerCheckCounters();
        assertFalse(t.hasDiedRecently());
        assertEquals("", t.getBehaviorSummary());
        ModConfig.get().triggerOnDeath = false;
        t.recordDeath();
        // With the death trigger off, the death still goes into the event log but scores nothing.
        assertEquals(0.0, score());
        assertEquals(List.of("DIED and respawned - fresh start, shaken", "killed a zombie",
                "DIED and respawned - fresh start, shaken"), t.consumeEvents());
    }

    @Test
    void healthChangeBands() {
        // The first call only records the starting 20 HP, so there is no change to score yet.
        assertEquals(0.0, score()); // first call only records 20 HP
        float[] hp = {14, 10, 9, 13, 16};
        // Going from 20 to 14 loses 6 and scores 1.5; 14 to 10 loses 4 and scores 1.0; 10 to 9
        // loses 1 and scores 0.4. Going from 9 to 13 heals 4 and scores 0.5, and 13 to 16 heals 3
        // and scores 0.
        double[] expected = {1.5, 1.0, 0.4, 0.5, 0.0};
        for (int i = 0; i < hp.length; i++) {
            player.method_6033(hp[i]);
            assertEquals(expected[i], score(), 1e-9, "at " + hp[i]);
        }
        ModConfig.get().triggerOnDamage = false;
        player.method_6033(8);
        // With the damage trigger off, losing 12 HP scores 0 but is still logged, while the heal
        // that follows still scores 0.5.
        assertEquals(0.0, score());
        player.method_6033(20);
        assertEquals(0.5, score());
        // Only the larger changes are logged: the 1 HP loss and the 3 HP heal leave no entry.
        assertEquals(List.of("took massive damage - lost 6 HP (now 14)", "took heavy hit - lost 4 HP (now 10)",
                "healed significantly - now at 13 HP", "took massive damage - lost 8 HP (now 8)",
                "healed significantly - now at 20 HP"), t.consumeEvents());
    }

    @Test
    void flaggedEventsScoreOnlyWithTheirTriggerAndAreThenDropped() {
        // The level is saved so the finally block can put it back after the test raises it by two.
        int level = player.field_7520;
        try {
            score();
            t.updateBehavior(player);
            t.recordKill("zombie");
            t.recordBlockMined("diamond ore");
            // With default triggers, the kill and the ore score 0, and the score call also clears
            // them.
            assertEquals(0.0, score());
            ModConfig cfg = ModConfig.get();
            cfg.triggerOnMobKill = cfg.triggerOnOreMined = cfg.triggerOnEnvironment = cfg.triggerOnLevelUp = true;
            // Turning the triggers on afterwards does not bring back the events already scored.
            assertEquals(0.0, score());
            t.recordKill("skeleton");
            assertEquals(1.0, score());
            t.recordBlockMined("deepslate_iron_ore");
            assertEquals(1.0, score());
            t.recordBlockMined("dirt");
            // Dirt is logged as "mined dirt" but scores nothing, while the ores score 1.0 and, as
            // the event list shows, are not logged.
            assertEquals(0.0, score());
            player.field_7520 = level + 2;
            t.updateBehavior(player);
            assertEquals(1.0, score());
            player.method_5808(0.5, 40, 0.5, 0, 0);
            t.updateBehavior(player);
            // Going down to y 40 logs both "descended underground" and "entered complete
            // darkness", yet the two score 1.0 together.
            assertEquals(1.0, score());
            assertEquals(List.of("killed a zombie", "killed a skeleton", "mined dirt", "leveled up to " + (level + 2),
                    "descended underground", "entered complete darkness"), t.consumeEvents());
        } finally {
            player.field_7520 = level;
        }
    }

    @Test
    void statDeltasCountFromTheFirstSnapshot() {
        class_3442 stats = player.method_14248();
        class_1792 bread = class_7923.field_41178.method_63535(class_2960.method_60655("minecraft", "bread"));
        class_2248 ore = class_7923.field_41175.method_63535(class_2960.method_60655("minecraft", "diamond_ore"));
        try {
            stats.increment(class_3468.field_15370, bread, 5);
            // The first call only takes a snapshot, so the 5 bread crafted before it produce no
            // event.
            t.computeStatDeltas(player);
            assertEquals(List.of(), t.consumeEvents());
            stats.increment(class_3468.field_15370, bread, 2);
            stats.increment(class_3468.field_15427, ore, 1);
            stats.increment(class_3468.field_15419, class_3468.field_15391, 3);
            t.computeStatDeltas(player);
            // Each delta becomes one event, with " xN" added only when the count is above 1.
            assertEquals(List.of("crafted bread x2", "mined diamond ore", "caught a fish x3"), t.consumeEvents());
            assertEquals(0.0, score());
            stats.increment(class_3468.field_15370, bread, 1);
            t.computeStatDeltas(player);
            ModConfig.get().triggerOnCraft = true;
            // The craft trigger is switched on after the delta was computed and still counts, so
            // the trigger is checked when the score is taken.
            assertEquals(1.0, score());
            assertEquals(List.of("crafted bread"), t.consumeEvents());
        } finally {
            // Undoes every increment, including 5 + 2 + 1 = 8 bread, so the shared player's stats
            // are as they were.
            stats.increment(class_3468.field_15370, bread, -8);
            stats.increment(class_3468.field_15427, ore, -1);
            stats.increment(class_3468.field_15419, class_3468.field_15391, -3);
        }
    }

    @Test
    void behaviorSummaryBranches() {
        // Sets the health baseline so the drop to 15 below counts as damage.
        score();
        player.setSprinting(true);
        player.setSneaking(true);
        player.setSwimming(true);
        t.updateBehavior(player);
        for (int i = 0; i < 4; i++) t.recordBlockMined("dirt");
        t.recordKill("zombie");
        assertEquals("sprinting. sneaking. swimming. mining steadily (4 blocks). just killed 1 creature", t.getBehaviorSummary());
        t.recordKill("zombie");
        player.method_6033(15);
        score();
        // Losing 5 HP while sprinting adds the panicking clause.
        assertEquals("sprinting. sneaking. swimming. mining steadily (4 blocks). just killed 2 creatures. "
                + "taking damage while running - panicking", t.getBehaviorSummary());
        t.consumeEvents();

        // After three more updates, the sprint and sneak wording changes to running and creeping.
        // The counts keep growing: 4 + 7 = 11 blocks means frantic mining, and 3 kills means a
        // spree.
        for (int i = 0; i < 3; i++) t.updateBehavior(player);
        for (int i = 0; i < 7; i++) t.recordBlockMined("dirt");
        t.recordKill("zombie");
        assertEquals("running - fleeing or rushing somewhere. creeping slowly - scared or hunting. swimming. "
                + "mining frantically (11 blocks). on a killing spree (3 kills). taking hits", t.getBehaviorSummary());
        assertEquals(List.of("killed a zombie"), t.consumeEvents()); // sprint and sneak log only when they start
    }

    @Test
    void eventBufferKeepsNewest15() {
        for (int i = 0; i < 16; i++) t.recordKill("m" + i);
        List<String> events = t.consumeEvents();
        assertEquals(15, events.size());
        // After 16 kills only the newest 15 remain, so m0 is gone, and the consume call empties
        // the buffer.
        assertEquals("killed a m1", events.getFirst());
        assertEquals(List.of(), t.consumeEvents());
    }
}
