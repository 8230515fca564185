// Stand-in for Fabric API's PlayerBlockBreakEvents: a player having broken a block.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

public final class PlayerBlockBreakEvents {
    private PlayerBlockBreakEvents() {}

    /** Called after a player broke a block; blockEntity is the block's block entity, or null. */
    public static final Event<After> AFTER = new Event<>(After[]::new, listeners -> (world, player, pos, state, blockEntity) -> {
        for (After l : listeners) l.afterBlockBreak(world, player, pos, state, blockEntity);
    });

    @FunctionalInterface
    public interface After {
        void afterBlockBreak(class_1937 world, class_1309 player, class_2338 pos, class_2680 state, Object blockEntity);
    }
}
