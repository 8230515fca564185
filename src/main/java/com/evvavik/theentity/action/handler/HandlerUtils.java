package com.evvavik.theentity.action.handler;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Helpers shared across all individual handler classes.
 */
public final class HandlerUtils {

    private HandlerUtils() {}

    /**
     * Returns a world-space offset vector in one of six relative directions,
     * computed from the player's current yaw so it works regardless of facing.
     */
    public static class_243 directionOffset(class_3222 player,
                                        String dir, double dist) {
        // Yaw is in degrees, and sin/cos need radians.
        double yawRad = Math.toRadians(player.method_36454());
        // Forward vector based on yaw (south = 0, so yaw=0 → +Z)
        double fwdX = -Math.sin(yawRad);
        // Yaw 0 gives forward (0, +1) along Z, and yaw 90 gives (-1, 0) along -X.
        double fwdZ =  Math.cos(yawRad);
        // Right is forward rotated 90° clockwise in XZ
        double rgtX = -Math.cos(yawRad);
        // At yaw 0, right is (-1, 0), i.e. toward -X.
        double rgtZ = -Math.sin(yawRad);

        // Any unknown dir, including a misspelling, falls back to in front.
        return switch (dir.toLowerCase()) {
            case "behind", "back" -> new class_243(-fwdX * dist, 0, -fwdZ * dist);
            case "left"           -> new class_243(-rgtX * dist, 0, -rgtZ * dist);
            case "right"          -> new class_243( rgtX * dist, 0,  rgtZ * dist);
            case "above"          -> new class_243(0, dist, 0);
            case "below"          -> new class_243(0, -dist, 0);
            default /* in-front */ -> new class_243( fwdX * dist, 0,  fwdZ * dist);
        };
    }

    /**
     * Find a safe spawn position for ground-based mobs near the given XZ coordinates,
     * searching downward from 5 above playerY for a 2-block gap over solid ground.
     * Returns null if no valid position found within a 15-block vertical range.
     */
    public static class_2338 findSafeSpawnPos(class_3218 world, double x, double playerY, double z) {
        class_2338 base = class_2338.method_49637(x, playerY, z);
        
        // Search from +5 above to -10 below player Y
        for (int dy = 5; dy >= -10; dy--) {
            // Keeps x and z and replaces only y, so the scan covers 16 floor heights from +5 to
            // -10.
            class_2338 floor = base.method_33096(base.method_10264() + dy);
            class_2338 feet = floor.method_10086(1);
            class_2338 head = floor.method_10086(2);
            
            class_2680 floorState = world.method_8320(floor);
            
            // Check if this position is valid:
            // - Floor must have collision and hold no fluid
            // - Feet and head must be air
            boolean solidFloor = !floorState.method_26220(world, floor).method_1110() 
                && floorState.method_26227().method_15769();
            boolean airySpace = world.method_22347(feet) && world.method_22347(head);
            
            if (solidFloor && airySpace) {
                // Returns the feet block one above the floor. For example, a floor at y=63 gives
                // 64.
                return feet;
            }
        }
        return null;
    }

    /** Find a random air block within a small radius from a center position. */
    public static class_2338 findNearbyAir(class_3218 world, class_2338 center, int attempts) {
        ThreadLocalRandom rng = ThreadLocalRandom.current();
        for (int i = 0; i < attempts; i++) {
            // Offsets are -2..2 in x and z and -1..1 in y. Picks can repeat, so attempts is an
            // upper bound. Returns null if no pick is air or attempts is 0 or less.
            class_2338 test = center.method_10069(
                    rng.nextInt(5) - 2, rng.nextInt(3) - 1, rng.nextInt(5) - 2);
            if (world.method_8320(test).method_26215()) return test;
        }
        return null;
    }

    /** Clamp an int into [-max, +max]. */
    public static int clampOffset(int value, int max) {
        return Math.min(max, Math.max(-max, value));
    }

    /** Return a random int in [-range, +range] (symmetric, used for fallback offsets). */
    public static int randomOffset(int range) {
        // Range 8 gives nextInt(17) - 8, i.e. -8..8. The range must be at least 0, because nextInt
        // needs a positive bound.
        return ThreadLocalRandom.current().nextInt(range * 2 + 1) - range;
    }

    /** Return a random int magnitude in [minMag, maxMag] with either positive or negative sign. */
    public static int randomOffset(int minMag, int maxMag) {
        // Needs maxMag ≥ minMag. For example, 9..13 yields ±9 to ±13.
        int val = ThreadLocalRandom.current().nextInt(minMag, maxMag + 1);
        return ThreadLocalRandom.current().nextBoolean() ? val : -val;
    }
}
