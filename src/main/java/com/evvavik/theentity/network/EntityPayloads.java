package com.evvavik.theentity.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Network payload types shared between server and client.
 */
public final class EntityPayloads {
    /**
     * No instances; this class only holds the payload records and their registration.
     */
    private EntityPayloads() {}

    /**
     * Jumpscare effect sent to client.
     *
     * @param type           jumpscare variant name
     * @param durationTicks  effect duration in ticks (20 ticks = 1 second)
     * @param intensity      effect intensity
     */
    public record JumpscarePayload(String type, int durationTicks, float intensity) implements class_8710 {
        /**
         * The client-side receiver must use this same identifier, or the payload is never matched.
         */
        public static final class_8710.class_9154<JumpscarePayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("the-entity", "jumpscare"));

        /**
         * Field order here is the wire order: string, int, float. The decoder passes them to the
         * constructor in that order, so reordering record components means changing both.
         */
        public static final class_9139<class_9129, JumpscarePayload> CODEC =
                class_9139.method_56436(
                        class_9135.field_48554, JumpscarePayload::type,
                        class_9135.field_49675, JumpscarePayload::durationTicks,
                        class_9135.field_48552, JumpscarePayload::intensity,
                        JumpscarePayload::new
                );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * Screen overlay sent to client.
     *
     * @param type          overlay type name
     * @param durationTicks How long the overlay should remain active
     */
    public record OverlayPayload(String type, int durationTicks) implements class_8710 {
        public static final class_8710.class_9154<OverlayPayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("the-entity", "overlay"));

        /**
         * Two-field composite. Adding a component means switching to the overload that takes one
         * more field/getter pair, as JumpscarePayload does.
         */
        public static final class_9139<class_9129, OverlayPayload> CODEC =
                class_9139.method_56435(
                        class_9135.field_48554, OverlayPayload::type,
                        class_9135.field_49675, OverlayPayload::durationTicks,
                        OverlayPayload::new
                );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * Screen-shake effect sent to client.
     *
     * @param intensity      Shake magnitude
     * @param durationTicks  How many ticks the shake lasts (20 ticks = 1 second)
     */
    public record ShakePayload(float intensity, int durationTicks) implements class_8710 {
        public static final class_8710.class_9154<ShakePayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("the-entity", "shake"));

        public static final class_9139<class_9129, ShakePayload> CODEC =
                class_9139.method_56435(
                        class_9135.field_48552, ShakePayload::intensity,
                        class_9135.field_49675, ShakePayload::durationTicks,
                        ShakePayload::new
                );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * Registers all S2C payloads.
     */
    public static void registerS2C() {
        // Each payload must be registered here before it is sent or received. The order among
        // these three does not matter.
        PayloadTypeRegistry.playS2C().register(JumpscarePayload.ID, JumpscarePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ShakePayload.ID, ShakePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(OverlayPayload.ID, OverlayPayload.CODEC);
    }
}
