/*
 * Drives the static ScreenEffects state directly with tick, render and the trigger methods, and
 * checks the full-screen fills it draws and the shake offset it reports. Because the state is
 * static and shared, each test is followed by 400 ticks that must leave no fill and no shake
 * behind. Colours are compared as ARGB ints, with alpha taken from intensity, overlay progress and
 * flicker.
 */
package com.evvavik.theentity.client;

import java.util.List;

import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ScreenEffectsTest {
    @AfterEach
    void runOut() {
        // 400 ticks outlast every trigger used here, so a leftover fill or shake means an effect
        // failed to end.
        for (int i = 0; i < 400; i++) ScreenEffects.tick();
        assertEquals(List.of(), colours());
        assertFalse(ScreenEffects.hasShake());
    }

    static List<Integer> colours() {
        class_332 g = new class_332();
        ScreenEffects.render(g, new class_9779());
        // Every fill must cover the whole 854x480 screen from the origin, so only its colour is
        // returned.
        for (class_332.Fill f : g.getFills()) assertEquals(new class_332.Fill(0, 0, 854, 480, f.argb()), f);
        return g.getFills().stream().map(class_332.Fill::argb).toList();
    }

    static void ticks(int n) {
        for (int i = 0; i < n; i++) ScreenEffects.tick();
    }

    @Test
    void jumpscareColourPerTypeAlphaFromIntensity() {
        ScreenEffects.triggerJumpscare("dark", 5, 1f);
        assertEquals(List.of(0xFF000000), colours());
        ScreenEffects.triggerJumpscare("flash", 5, 0.5f);
        // The alpha is intensity times 255 with the fraction dropped: 0.5 * 255 = 127.5, giving
        // 0x7F.
        assertEquals(List.of(0x7FFFFFFF), colours());
        ScreenEffects.triggerJumpscare("creep", 5, 1f);
        assertEquals(List.of(0xFF8B0000), colours());
        ScreenEffects.triggerJumpscare("other", 5, 0.2f);
        // An unknown type draws black, with 0.2 * 255 = 51, giving 0x33.
        assertEquals(List.of(0x33000000), colours());
        ScreenEffects.triggerJumpscare("static", 5, 1f);
        int c = colours().get(0);
        // static picks white or black each frame, with alpha 0xD7 = 215, which is 255 - 40.
        assertTrue(c == 0xD7FFFFFF || c == 0xD7000000, Integer.toHexString(c));
        ScreenEffects.triggerJumpscare("static", 5, 0.1f); // 25 - 40 floors at alpha 0
        c = colours().get(0);
        assertTrue(c == 0x00FFFFFF || c == 0, Integer.toHexString(c));
        ScreenEffects.triggerJumpscare("", 5, 1f);
        // An empty type draws nothing.
        assertEquals(List.of(), colours());
    }

    @Test
    void jumpscareCountsDownToZero() {
        // A two-tick jumpscare shows after one tick and is gone after the second; extra ticks do
        // not bring it back.
        ScreenEffects.triggerJumpscare("dark", 2, 1f);
        ticks(1);
        assertEquals(1, colours().size());
        ticks(1);
        assertEquals(List.of(), colours());
        ticks(3);
        assertEquals(List.of(), colours());
    }

    @Test
    void atmosphereFadesInSustainsFadesOut() {
        ScreenEffects.triggerOverlay("blood", 100);
        assertEquals(List.of(0x008B0000), colours()); // progress 0
        ticks(10);
        assertEquals(List.of(0x2B8B0000), colours()); // 0.5 * flicker 1.241
        ticks(40);
        assertEquals(List.of(0x468B0000), colours()); // sustain, full 70
        ticks(35);
        assertEquals(List.of(0x2B8B0000), colours()); // 15 left: 0.5 * flicker 1.233
        ticks(15);
        assertEquals(List.of(), colours());
    }

    @Test
    void atmosphereColourPerTypeAtSustain() {
        String[] types = {"fog", "shadow", "void", "mist"};
        // These are the sustain colours after 50 of 100 ticks, each with its own alpha and tint.
        int[] expected = {0x41C8C8C8, 0x50000000, 0x3C1A0030, 0x3C000000};
        for (int i = 0; i < types.length; i++) {
            ScreenEffects.triggerOverlay(types[i], 100);
            ticks(50);
            assertEquals(List.of(expected[i]), colours(), types[i]);
        }
        ScreenEffects.triggerOverlay("static", 100);
        ticks(50);
        int c = colours().get(0);
        // static flickers between white and black at alpha 0x32 = 50.
        assertTrue(c == 0x32FFFFFF || c == 0x32000000, Integer.toHexString(c));
    }

    @Test
    void jumpscareDrawnBeforeAtmosphere() {
        ScreenEffects.triggerOverlay("shadow", 100);
        ScreenEffects.triggerJumpscare("flash", 60, 1f);
        ticks(50);
        // The jumpscare fill comes first, so the atmosphere is drawn over it.
        assertEquals(List.of(0xFFFFFFFF, 0x50000000), colours());
    }

    static float maxAbsOffset() {
        float max = 0;
        // 300 samples catch close to the largest random offset at the current strength.
        for (int i = 0; i < 300; i++) max = Math.max(max, Math.abs(ScreenEffects.getShakeOffset()));
        return max;
    }

    @Test
    void shakeBoundedAndFadesOverLastTwentyTicks() {
        ScreenEffects.triggerShake(1f, 30);
        assertTrue(ScreenEffects.hasShake());
        float m = maxAbsOffset(); // 30 left: full strength, not more
        // Intensity 1 bounds the offset at 3, and the lower bound of 2 shows it is near full
        // strength.
        assertTrue(m <= 3f && m > 2f, "" + m);
        ticks(20);
        m = maxAbsOffset(); // 10 left: half strength
        assertTrue(m <= 1.5f && m > 1f, "" + m);
        ticks(10);
        assertFalse(ScreenEffects.hasShake());
        assertEquals(0f, ScreenEffects.getShakeOffset());
        // Zero intensity starts no shake at all.
        ScreenEffects.triggerShake(0f, 30);
        assertFalse(ScreenEffects.hasShake());
        assertEquals(0f, ScreenEffects.getShakeOffset());
    }
}
