/*
 * Holds client-side visual effect state in static fields: a brief jumpscare overlay, a camera
 * shake and a longer atmospheric overlay, each with its own countdown. The trigger methods set
 * type, duration and strength, replacing any effect of the same kind that is still running. tick()
 * must be called once per tick to count the timers down. render draws up to two full-screen tinted
 * rectangles each frame while their timers are positive, and getShakeOffset returns a fresh random
 * offset on every call.
 */
package com.evvavik.theentity.client;

import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * Client-side screen overlays and camera shake.
 */
@Environment(EnvType.CLIENT)
public final class ScreenEffects {

    /**
     * Only static members are used, so no instances are created.
     */
    private ScreenEffects() {}

    // ---- overlay state ----
    private static String activeType    = "";
    /**
     * The jumpscare overlay is drawn only while this is above zero and activeType is non-empty.
     */
    private static int    overlayTicksLeft = 0;
    /**
     * Treated as a fraction: 255 * intensity becomes the alpha byte, so 0 to 1 maps to 0 to 255.
     */
    private static float  overlayIntensity = 0f;

    // ---- shake state ----
    private static int   shakeTicksLeft  = 0;
    private static float shakeIntensity  = 0f;

    // ---- atmospheric overlay state ----
    private static String atmosType      = "";
    private static int    atmosTicksLeft = 0;
    /**
     * Keeps the starting duration so getAtmosColor can work out how far through the effect it is.
     */
    private static int    atmosMaxTicks  = 0;

    // ------------------------------------------------------------------
    // Jumpscare and shake triggers
    // ------------------------------------------------------------------

    public static void triggerJumpscare(String type, int durationTicks, float intensity) {
        activeType       = type;
        // Any time left on an earlier jumpscare is overwritten, not added to.
        overlayTicksLeft = durationTicks;
        overlayIntensity = intensity;
    }

    public static void triggerShake(float intensity, int durationTicks) {
        shakeIntensity = intensity;
        shakeTicksLeft = durationTicks;
    }

    // ------------------------------------------------------------------
    // Atmospheric trigger — uses atmosType not activeType
    // ------------------------------------------------------------------

    public static void triggerOverlay(String type, int durationTicks) {
        atmosType      = type;
        atmosTicksLeft = durationTicks;
        atmosMaxTicks  = durationTicks;
    }

    /** Tick down timers */
    public static void tick() {
        // Each timer stops at zero and never goes negative.
        if (overlayTicksLeft > 0) overlayTicksLeft--;
        if (shakeTicksLeft   > 0) shakeTicksLeft--;
        if (atmosTicksLeft   > 0) atmosTicksLeft--;
    }

    // ------------------------------------------------------------------
    // Shake
    // ------------------------------------------------------------------

    public static boolean hasShake() {
        return shakeTicksLeft > 0 && shakeIntensity > 0;
    }

    /** Returns a random offset that fades out over the last second of shake */
    public static float getShakeOffset() {
        if (!hasShake()) return 0f;
        // With 10 ticks left, decay is 0.5 and the shake is halved; above 20 ticks, Math.min keeps
        // it at full strength.
        float decay = shakeTicksLeft / 20f; // normalize to 1 second
        float effective = shakeIntensity * Math.min(1f, decay);
        // The random factor lies in [-0.5, 0.5), so intensity 1 gives offsets up to about ±3.
        return (ThreadLocalRandom.current().nextFloat() - 0.5f) * effective * 6f;
    }

    // ------------------------------------------------------------------
    // Screen overlay render
    // ------------------------------------------------------------------

    public static void render(class_332 ctx, class_9779 tick) {
        int w = ctx.method_51421();
        int h = ctx.method_51443();

        // The jumpscare is filled first, so an active atmospheric overlay is blended on top of it.
        if (overlayTicksLeft > 0 && !activeType.isEmpty()) {
            int color = getOverlayColor(activeType, overlayIntensity);
            ctx.method_25294(0, 0, w, h, color);
        }

        // atmospheric persistent overlays — render every frame while active
        if (atmosTicksLeft > 0 && !atmosType.isEmpty()) {
            int color = getAtmosColor(atmosType, atmosTicksLeft, atmosMaxTicks);
            ctx.method_25294(0, 0, w, h, color);
        }
    }

    private static int getOverlayColor(String type, float intensity) {
        // For example, intensity 0.5 gives alpha 127.
        int alpha = (int)(255 * intensity);
        return switch (type) {
            // With no RGB bits set, the colour is black.
            case "dark"   -> alpha << 24;                          // black
            case "flash"  -> (alpha << 24) | 0xFFFFFF;             // white
            case "creep"  -> (alpha << 24) | 0x8B0000;             // dark red
            case "static" -> {
                // alternate between black and white randomly
                int grey = ThreadLocalRandom.current().nextBoolean() ? 0xFF : 0x00;
                // Static is drawn 40 alpha lower, floored at 0 so the shift stays valid.
                int a    = Math.max(0, alpha - 40);
                yield (a << 24) | (grey << 16) | (grey << 8) | grey;
            }
            default -> alpha << 24;
        };
    }

    private static int getAtmosColor(String type, int ticksLeft, int maxTicks) {
        // fade in over first 20%, sustain, fade out over last 30%
        float progress = 1f - ((float) ticksLeft / maxTicks);
        float alpha_f;
        if (progress < 0.2f)       alpha_f = progress / 0.2f;
        else if (progress > 0.7f)  alpha_f = (1f - progress) / 0.3f;
        else                       alpha_f = 1f;

        // flicker: slight pulse
        float flicker = (float)(1.0 + 0.3 * Math.sin(ticksLeft * 0.15));
        float finalAlpha = Math.min(1f, alpha_f * flicker);

        // The peak alphas stay between 50 and 80 out of 255, so these tints remain faint.
        return switch (type) {
            // blood — dark red
            case "blood"  -> { int a = (int)(70f * finalAlpha); yield (a << 24) | 0x8B0000; }
            // fog — grey mist
            case "fog"    -> { int a = (int)(65f * finalAlpha); yield (a << 24) | 0xC8C8C8; }
            // shadow — black
            case "shadow" -> { int a = (int)(80f * finalAlpha); yield (a << 24); }
            // void — deep purple/indigo
            case "void"   -> { int a = (int)(60f * finalAlpha); yield (a << 24) | 0x1a0030; }
            // static — flickering black/white
            case "static" -> {
                int grey = ThreadLocalRandom.current().nextBoolean() ? 0xFF : 0x00;
                int a    = (int)(50f * finalAlpha);
                yield (a << 24) | (grey << 16) | (grey << 8) | grey;
            }
            // Unknown types fall back to a black tint at a peak alpha of 60.
            default -> { int a = (int)(60f * finalAlpha); yield (a << 24); }
        };
    }
}
