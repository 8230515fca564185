/*
 * Wires client-side screen effects: three global receivers turn incoming jumpscare, shake and
 * overlay payloads into ScreenEffects calls, and tick and HUD hooks keep those effects advancing
 * and drawn.
 */
package com.evvavik.theentity;

import com.evvavik.theentity.client.ScreenEffects;
import com.evvavik.theentity.network.EntityPayloads;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

@Environment(EnvType.CLIENT)
public class TheEntityClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Register client-side payload receivers
        ClientPlayNetworking.registerGlobalReceiver(EntityPayloads.JumpscarePayload.ID,
                (payload, context) -> context.client().execute(() ->
                        ScreenEffects.triggerJumpscare(payload.type(), payload.durationTicks(), payload.intensity())));

        // Like the jumpscare receiver, each receiver does not call ScreenEffects directly but
        // queues the call through the client's executor via context.client().execute.
        ClientPlayNetworking.registerGlobalReceiver(EntityPayloads.ShakePayload.ID,
                (payload, context) -> context.client().execute(() ->
                        ScreenEffects.triggerShake(payload.intensity(), payload.durationTicks())));

        // The overlay payload carries no intensity, so only type and duration reach
        // triggerOverlay.
        ClientPlayNetworking.registerGlobalReceiver(EntityPayloads.OverlayPayload.ID,
                (payload, context) -> context.client().execute(() ->
                        ScreenEffects.triggerOverlay(payload.type(), payload.durationTicks())));

        // Register screen effects tick + render
        ClientTickEvents.END_CLIENT_TICK.register(client -> ScreenEffects.tick());
        // ScreenEffects.tick runs once at the end of each client tick, separately from render,
        // which the HUD callback invokes on each HUD draw.
        HudRenderCallback.EVENT.register(ScreenEffects::render);
    }
}
