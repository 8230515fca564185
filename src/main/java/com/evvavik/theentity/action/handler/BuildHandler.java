package com.evvavik.theentity.action.handler;

import com.google.gson.JsonObject;
import com.evvavik.theentity.ai.JsonUtil;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/**
 * Builder actions: place blocks around the player.
 */
public final class BuildHandler {

    private BuildHandler() {}

    public static void placeBlock(class_3222 player,
                                  class_3218 world, JsonObject data) {
        String blockName = JsonUtil.getString(data, "block", "");
        class_2960 id = JsonUtil.resolveId(blockName);
        if (id == null) return;

        class_2248 block = class_7923.field_41175.method_63535(id);
        // Air is never placed. This check also catches an unknown id, because the block registry
        // gives air for it.
        if (block == class_2246.field_10124) return;

        String dir  = JsonUtil.getString(data, "dir",  "in-front");
        // Distance is clamped to 1..10 blocks, with a default of 2.
        int    dist = Math.min(10, Math.max(1, JsonUtil.getInt(data, "dist", 2)));

        class_243 off = HandlerUtils.directionOffset(player, dir, dist);
        // Each axis is rounded on its own. A diagonal facing at dist 2 gives about (1.41, 1.41),
        // which lands one block along x and one along z.
        class_2338 target = player.method_24515().method_10069(
                (int) Math.round(off.field_1352), (int) Math.round(off.field_1351), (int) Math.round(off.field_1350));

        // Ensure placement is adjacent to solid ground
        class_2338 pos = findAnchoredPosition(world, target);
        if (pos == null) return;

        world.method_8501(pos, block.method_9564());
    }

    /**
     * Find a valid position near {@code target} that is adjacent to at least one
     * non-air block (so we don't float blocks in the air).
     * Returns null if no suitable spot is found within a 7×7×7 box or on the ground below.
     */
    private static class_2338 findAnchoredPosition(class_3218 world, class_2338 target) {
        // Check target itself first
        if (world.method_22347(target) && hasNonAirNeighbor(world, target)) return target;

        // Search a 7×7×7 box around target for an anchored air block
        class_2338 best = null;
        double   bestDist = Double.MAX_VALUE;
        // Radius 3 gives the 7×7×7 box. The anchored air block with the smallest squared distance
        // wins, and on a tie the first one found in dx, dy, dz order is kept.
        int r = 3;
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    class_2338 check = target.method_10069(dx, dy, dz);
                    if (world.method_22347(check) && hasNonAirNeighbor(world, check)) {
                        double d = check.method_10262(target);
                        if (d < bestDist) { bestDist = d; best = check; }
                    }
                }
            }
        }
        if (best != null) return best;

        // Final fallback: place on top of the nearest solid block below
        for (int dy = 0; dy >= -10; dy--) {
            class_2338 floor = target.method_10069(0, dy, 0);
            if (!world.method_22347(floor)) {
                class_2338 above = floor.method_10084();
                if (world.method_22347(above)) return above;
            }
        }
        return null; // nothing sensible — cancel
    }

    /**
     * All six face neighbours are checked, and any one that is not air counts as support.
     */
    private static boolean hasNonAirNeighbor(class_3218 world, class_2338 pos) {
        return !world.method_22347(pos.method_10074())  || !world.method_22347(pos.method_10084())
            || !world.method_22347(pos.method_10095()) || !world.method_22347(pos.method_10072())
            || !world.method_22347(pos.method_10078())  || !world.method_22347(pos.method_10067());
    }
}
