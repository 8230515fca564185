// Stand-in for Fabric API's ClientTickEvents: called once per client tick.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientTickEvents {
    private ClientTickEvents() {}

    /** Called at the end of each client tick. */
    public static final Event<EndTick> END_CLIENT_TICK = new Event<>(EndTick[]::new, listeners -> client -> {
        for (EndTick l : listeners) l.onEndTick(client);
    });

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(class_310 client);
    }
}
