/*
 * Checks that EntityHandler.spawnEntity places a zombie at a chosen direction and distance from
 * the shared TestHost player, who stands at 0.5 64 0.5 facing +z. The helper lists the world's
 * entities before and after the spawn call and keeps only the new ones. It removes those before
 * asserting, so the world is left as it was for later tests. It then demands that exactly one
 * entity appeared.
 */
package com.evvavik.theentity.action.handler;

import com.evvavik.theentity.TestHost;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class EntityHandlerTest {
    private final class_3222 player = TestHost.host().player;
    private final class_3218 world = TestHost.host().world;

    /** Spawns with data, removes what was spawned and returns it. */
    private class_1297 spawn(String data) {
        List<class_1297> before = world.getEntities();
        EntityHandler.spawnEntity(player, world, JsonParser.parseString(data).getAsJsonObject());
        List<class_1297> added = new ArrayList<>(world.getEntities());
        added.removeAll(before);
        // Removal comes before the size check, so a failing assertion still leaves no stray mobs
        // behind.
        added.forEach(class_1297::method_31472);
        assertEquals(1, added.size(), data);
        return added.getFirst();
    }

    private static void assertAt(class_1297 e, double x, double y, double z) {
        assertEquals("minecraft:zombie", e.method_5864().toString());
        assertEquals(x, e.method_23317(), 1e-9);
        assertEquals(y, e.method_23318(), 1e-9);
        assertEquals(z, e.method_23321(), 1e-9);
    }

    @Test
    void directionAndDistancePlaceTheFirstTry() {
        // the player stands at 0.5 64 0.5, yaw 0 (facing +z; left is +x)
        assertAt(spawn("{entity:'zombie', dir:'behind', dist:8}"), 0.5, 64, -7.5);
        assertAt(spawn("{entity:'zombie', dir:'left'}"), 8.5, 64, 0.5); // 8 blocks without dist
        // A distance of 500 is cut to 20, so behind lands at z 0.5 - 20 = -19.5.
        assertAt(spawn("{entity:'zombie', dir:'behind', dist:500}"), 0.5, 64, -19.5); // at most 20
    }
}
