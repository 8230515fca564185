/*
 * Exercises HandlerUtils' geometry helpers against the shared flat TestHost world and player.
 * directionOffset turns a direction word into a vector relative to the player's yaw.
 * findSafeSpawnPos searches a vertical range for a solid floor with two air blocks above it. The
 * clamp and random offset helpers bound integer offsets. Tests that change the player's rotation
 * or the world's blocks restore them in finally blocks, because other test classes assume yaw 0
 * and an untouched flat world.
 */
package com.evvavik.theentity.action.handler;

import com.evvavik.theentity.TestHost;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class HandlerUtilsTest {
    private final class_3222 player = TestHost.host().player;
    private final class_3218 world = TestHost.host().world;

    private void assertOffset(String dir, double x, double y, double z) {
        // Every call uses distance 8, so each expected component is 0 or plus or minus 8.
        class_243 v = HandlerUtils.directionOffset(player, dir, 8);
        assertEquals(x, v.field_1352, 1e-9, dir + " x");
        assertEquals(y, v.field_1351, 1e-9, dir + " y");
        assertEquals(z, v.field_1350, 1e-9, dir + " z");
    }

    @Test
    void directionOffsetFollowsYaw() {
        try {
            // yaw 0 faces +z; the player's right is -x
            assertOffset("in-front", 0, 0, 8);
            assertOffset("BEHIND", 0, 0, -8);
            assertOffset("back", 0, 0, -8);
            assertOffset("left", 8, 0, 0);
            assertOffset("right", -8, 0, 0);
            assertOffset("above", 0, 8, 0);
            assertOffset("below", 0, -8, 0);
            // An unrecognised word gives the same vector as in-front.
            assertOffset("sideways", 0, 0, 8);
            // Turning to yaw 90 rotates every horizontal offset a quarter turn, while above and
            // below stay vertical.
            player.method_5808(0.5, 64, 0.5, 90, 0); // faces -x; right is -z
            assertOffset("front", -8, 0, 0);
            assertOffset("behind", 8, 0, 0);
            assertOffset("left", 0, 0, 8);
            assertOffset("right", 0, 0, -8);
            assertOffset("above", 0, 8, 0);
        } finally {
            // The reset to yaw 0 runs even on failure, since the other tests here and
            // EntityHandlerTest assume the player faces +z.
            player.method_5808(0.5, 64, 0.5, 0, 0);
        }
    }

    @Test
    void safeSpawnPosScansFromFiveAboveToTenBelow() {
        // flat world: grass_block at y 63, air above
        assertEquals(new class_2338(0, 64, 3), HandlerUtils.findSafeSpawnPos(world, 0.5, 64, 3.5));
        // floor(73.9) = 73, and ten below that still reaches the grass floor at 63; from 74 the
        // lowest checked floor is 64, so no spot is found.
        assertEquals(new class_2338(0, 64, 3), HandlerUtils.findSafeSpawnPos(world, 0.5, 73.9, 3.5));
        assertNull(HandlerUtils.findSafeSpawnPos(world, 0.5, 74, 3.5));
        // From 58 the highest checked floor is 63, the grass, giving feet at 64; from 57 it is 62,
        // which lies under the surface and has no air above.
        assertEquals(new class_2338(0, 64, 3), HandlerUtils.findSafeSpawnPos(world, 0.5, 58, 3.5));
        assertNull(HandlerUtils.findSafeSpawnPos(world, 0.5, 57, 3.5));
    }

    @Test
    void safeSpawnPosNeedsTwoAirBlocksOverSolidFloor() {
        class_2680 stone = class_7923.field_41175.method_63535(class_2960.method_60656("stone")).method_9564();
        class_2680 air = class_2246.field_10124.method_9564();
        class_2338 roof = new class_2338(0, 66, 3), feet = new class_2338(0, 58, 3), head = feet.method_10084();
        try {
            world.method_8501(roof, stone);
            // The stone at 66 has air at 67 and 68 and is found before the ground at 63, so the
            // highest valid spot wins.
            assertEquals(roof.method_10084(), HandlerUtils.findSafeSpawnPos(world, 0.5, 64, 3.5)); // on top of the roof
            // underground, all stone: a one-block gap is not enough
            world.method_8501(feet, air);
            assertNull(HandlerUtils.findSafeSpawnPos(world, 0.5, 55, 3.5));
            world.method_8501(head, air);
            // Feet at 58 and head at 59 are both air over stone at 57, so 58 is returned.
            assertEquals(feet, HandlerUtils.findSafeSpawnPos(world, 0.5, 55, 3.5));
        } finally {
            // These restore the flat world exactly as the test found it: air at the roof, stone at
            // feet and head.
            world.method_8501(roof, air);
            world.method_8501(feet, stone);
            world.method_8501(head, stone);
        }
    }

    @Test
    void clampAndRandomOffsets() {
        // clampOffset limits the magnitude to the bound while keeping the sign; values inside the
        // bound pass through unchanged.
        assertEquals(20, HandlerUtils.clampOffset(25, 20));
        assertEquals(-20, HandlerUtils.clampOffset(-25, 20));
        assertEquals(7, HandlerUtils.clampOffset(7, 20));
        Set<Integer> plain = new HashSet<>(), signed = new HashSet<>();
        for (int i = 0; i < 2000; i++) {
            // Over 2000 draws, randomOffset(2) yields every whole number from -2 to 2.
            plain.add(HandlerUtils.randomOffset(2));
            // The two-argument form keeps the magnitude between 9 and 10 with either sign, so
            // nothing closer than 9 appears.
            signed.add(HandlerUtils.randomOffset(9, 10));
        }
        assertEquals(Set.of(-2, -1, 0, 1, 2), plain);
        assertEquals(Set.of(-10, -9, 9, 10), signed);
        assertEquals(0, HandlerUtils.randomOffset(0));
    }
}
