// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload id that may be sent.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<class_9129> PLAY_S2C = new PayloadTypeRegistry<>();
    private final Map<class_8710.class_9154<?>, class_9139<? super B, ?>> codecs = new ConcurrentHashMap<>();

    private PayloadTypeRegistry() {}

    /** The payloads the server sends to clients during play. */
    public static PayloadTypeRegistry<class_9129> playS2C() { return PLAY_S2C; }

    /** Keeps {@code codec} for {@code id}; an id registered before is an IllegalArgumentException. */
    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        if (codecs.putIfAbsent(id, codec) != null) {
            throw new IllegalArgumentException("Packet type " + id.id() + " is already registered!");
        }
    }

    /** The codec registered for {@code id}, or null. */
    @SuppressWarnings("unchecked")
    <T extends class_8710> class_9139<B, T> codec(class_8710.class_9154<?> id) {
        return (class_9139<B, T>) codecs.get(id);
    }
}
