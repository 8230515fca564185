/*
 * Checks a player's PlayerContext, which is looked up by the player's UUID. The tests cover how
 * turns move from detailed history into the length-capped session summary, the message cooldown
 * counter, the randomised adaptive check interval and its back-off, the reset on a personality
 * switch, and the in-flight flag that outlives a session reset. fresh removes and recreates the
 * context and resets the config so every test starts empty.
 */
package com.evvavik.theentity.tracking;

import com.evvavik.theentity.TestHost;
import com.evvavik.theentity.config.ModConfig;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PlayerContextTest {
    UUID id;
    PlayerContext ctx;

    @BeforeEach
    void fresh() throws Exception {
        TestHost.resetConfig();
        id = TestHost.host().player.method_5667();
        PlayerContext.remove(id);
        ctx = PlayerContext.getOrCreate(TestHost.host().player);
    }

    @AfterEach
    void restore() throws Exception {
        PlayerContext.remove(id);
        TestHost.resetConfig();
    }

    @Test
    void turnsPastFullDetailGoToSummaryOnlyWithAction() {
        ModConfig.get().fullDetailTurns = 2;
        ctx.addTurn("Night fell. Zombies near", "I watch", "say hi");
        ctx.addTurn("s2", "", "");
        ctx.addTurn("s3", "", "sound x");
        // When s3 is added, the oldest turn leaves the two kept turns and is summarised: the state
        // up to its first dot, the thought in parentheses, then the action.
        assertEquals("Night fell (I watch) -> say hi", ctx.getSessionSummary());
        ctx.addTurn("s4", "", "");
        // s2 had no action, so pushing it out adds nothing.
        assertEquals("Night fell (I watch) -> say hi", ctx.getSessionSummary());
        ctx.addTurn("s5", "m", "lure");
        // s3 has an empty thought, so its entry has no parentheses.
        assertEquals("Night fell (I watch) -> say hi; s3 -> sound x", ctx.getSessionSummary());
        assertEquals(List.of("s4", "s5"), ctx.getTurnHistory().stream().map(PlayerContext.TurnEntry::state).toList());
        // Only s5 among the two kept turns has an action.
        assertEquals(List.of("lure"), ctx.getRecentActionBriefs());
    }

    @Test
    void summaryEntriesTrimmedCappedAndOldestDropped() {
        ModConfig.get().fullDetailTurns = 0;
        String first = null;
        for (char c = 'A'; c <= 'E'; c++) {
            // a dot at index 0 counts as no dot: the first 80 chars of the state are kept
            String state = "." + c + "x".repeat(98);
            // The state is cut to 80 characters and the thought to 50, so 80 + 2 + 50 + 5 + 100 =
            // 237, which is then cut to 180.
            ctx.addTurn(state, "m".repeat(60), "y".repeat(100));
            if (first == null) {
                first = ctx.getSessionSummary();
                assertEquals((state.substring(0, 80) + " (" + "m".repeat(50) + ") -> " + "y".repeat(100))
                        .substring(0, 180), first);
            }
        }
        assertFalse(ctx.hasHistory());
        String s = ctx.getSessionSummary();
        // Only four entries are kept, joined by "; ": 4 × 180 + 3 × 2 = 726 characters.
        assertEquals(4 * 180 + 3 * 2, s.length());
        assertTrue(s.startsWith(".Bx"), s);
        assertFalse(s.contains(".A"));
    }

    @Test
    void messageCooldown() {
        assertTrue(ctx.canSendMessage(999));
        ctx.recordMessageSent();
        assertTrue(ctx.canSendMessage(0));
        // canSendMessage(n) holds once at least n ticks have passed since the last message.
        assertFalse(ctx.canSendMessage(1));
        ctx.tickMessageCooldown();
        assertTrue(ctx.canSendMessage(1));
        assertFalse(ctx.canSendMessage(2));
        ctx.resetSession();
        assertTrue(ctx.canSendMessage(999));
        // A reset sets the counter to 999, so 999 passes and 1000 does not.
        assertFalse(ctx.canSendMessage(1000));
    }

    void assertInterval(long lo, long hi) {
        for (int i = 0; i < 50; i++) {
            // 10,000 ms base with ±30% jitter gives 7,000 to 13,000 when there is no back-off; the
            // 50 samples catch values outside the range.
            long v = ctx.getEffectiveIntervalMs(10_000);
            assertTrue(v >= lo && v <= hi, v + " not in " + lo + ".." + hi);
        }
    }

    @Test
    void backoffGrowsPerIdleTurnCappedAndResetsOnAction() {
        ModConfig.get().adaptiveIntervalMax = 2;
        assertInterval(7000, 13000);
        ctx.addTurn("s", "", "");
        assertInterval(7000, 13000);
        ctx.addTurn("s", "", "");
        ctx.addTurn("s", "", "");
        // The multiplier grows by 0.5 for each idle turn after the first, so three idle turns give
        // 2.0.
        assertInterval(14000, 26000); // 1 + 2 * 0.5
        for (int i = 0; i < 6; i++) ctx.addTurn("s", "", "");
        assertInterval(14000, 26000); // 5.0 capped at 2
        ModConfig.get().adaptiveIntervalMax = 10;
        // Nine idle turns give 1 + 8 × 0.5 = 5.0; raising the cap to 10 lets it apply, so 35,000
        // to 65,000.
        assertInterval(35000, 65000);
        ctx.addTurn("s", "", "say x");
        // A turn with an action drops the multiplier back to 1.
        assertInterval(7000, 13000);
    }

    @Test
    void personalitySwitchResetsSession() {
        ctx.addTurn("s", "", "say x");
        ctx.recordMessageSent();
        ctx.addChatMessage("hello");
        assertFalse(ctx.checkPersonalitySwitch("horror")); // first call only adopts
        assertFalse(ctx.checkPersonalitySwitch("horror"));
        assertTrue(ctx.hasHistory());

        // A different personality clears the history, the message cooldown and pending chat, and
        // returns true once.
        assertTrue(ctx.checkPersonalitySwitch("trickster"));
        assertFalse(ctx.hasHistory());
        assertTrue(ctx.canSendMessage(999));
        assertEquals(List.of(), ctx.consumeChatMessages());
        assertFalse(ctx.checkPersonalitySwitch("trickster"));
    }

    @Test
    void requestInFlightSurvivesReset() {
        assertFalse(ctx.isRequestInFlight());
        ctx.markRequestStart(1234L);
        assertTrue(ctx.isRequestInFlight());
        assertEquals(1234L, ctx.getLastCheckTime());
        ctx.resetSession();
        // resetSession leaves the in-flight flag as it was.
        assertTrue(ctx.isRequestInFlight());
        ctx.markRequestDone();
        assertFalse(ctx.isRequestInFlight());
        // markRequestDone clears the flag but keeps the time set by markRequestStart.
        assertEquals(1234L, ctx.getLastCheckTime());
    }
}
