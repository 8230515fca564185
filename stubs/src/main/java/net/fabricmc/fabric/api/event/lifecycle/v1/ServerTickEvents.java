// Stand-in for Fabric API's ServerTickEvents: called once per server tick.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerTickEvents {
    private ServerTickEvents() {}

    /** Called at the end of each server tick. */
    public static final Event<EndTick> END_SERVER_TICK = new Event<>(EndTick[]::new, listeners -> server -> {
        for (EndTick l : listeners) l.onEndTick(server);
    });

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(MinecraftServer server);
    }
}
