// Stand-in for Fabric API's ServerPlayNetworking: sends a payload from the server to a player's client.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    /**
     * Encodes the payload with the codec registered for its id into a new buffer, decodes it back as the
     * client would, and hands the result to the client's receiver for that id (one process, as in
     * single-player). IllegalArgumentException when the id was never registered with PayloadTypeRegistry.
     */
    public static void send(class_3222 player, class_8710 payload) {
        class_8710.class_9154<?> id = payload.method_56479();
        class_9139<class_9129, class_8710> codec = PayloadTypeRegistry.playS2C().codec(id);
        if (codec == null) throw new IllegalArgumentException("Payload type " + id.id() + " is not registered for play S2C");
        class_9129 buf = new class_9129();
        codec.encode(buf, payload);
        ClientPlayNetworking.receive(codec.decode(buf));
    }
}
