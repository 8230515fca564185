package com.evvavik.theentity.client;

import com.evvavik.theentity.TestHost;
import com.evvavik.theentity.mixin.client.CameraMixin;
import com.evvavik.theentity.network.EntityPayloads;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_4184;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Payloads sent by the server reach the client's receivers and are drawn on the HUD. */
class ClientEffectsTest {

    @Test
    void payloadsAreDrawnAndRunOut() {
        var player = TestHost.host().player;
        for (int i = 0; i < 400; i++) TestHost.run(); // effects left by other tests run out
        ServerPlayNetworking.send(player, new EntityPayloads.JumpscarePayload("flash", 3, 1.0f));
        ServerPlayNetworking.send(player, new EntityPayloads.ShakePayload(0.5f, 4));
        List<String> out = TestHost.run();
        assertTrue(out.contains("[hud] fill 0,0 854x480 #FFFFFFFF"), out.toString());
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[camera] shake starts")), out.toString());
        assertEquals(List.of("[hud] clear", "[camera] shake ends"), List.of(TestHost.run(), TestHost.run(), TestHost.run())
                .stream().flatMap(List::stream).toList());

        ServerPlayNetworking.send(player, new EntityPayloads.OverlayPayload("blood", 100));
        StringBuilder frames = new StringBuilder();
        for (int i = 0; i < 101; i++) frames.append(String.join("\n", TestHost.run())).append('\n');
        // Blood fades in, holds at alpha 70 at most (with a flicker below it), then fades out.
        assertTrue(frames.toString().matches("(?s).*\\[hud] fill 0,0 854x480 #4[0-6]8B0000.*"), frames.toString());
        assertTrue(frames.toString().strip().endsWith("[hud] clear"), frames.toString());
    }

    @Test
    void cameraShakeHandlerMatchesTheCameraUpdate() throws Exception {
        // Mixin applies a handler to the target method taking the parameters before its
        // CallbackInfo; with no such method the client fails at startup.
        for (Method handler : CameraMixin.class.getDeclaredMethods()) {
            Inject inject = handler.getAnnotation(Inject.class);
            if (inject == null) continue;
            Class<?>[] params = handler.getParameterTypes();
            assertEquals(CallbackInfo.class, params[params.length - 1]);
            class_4184.class.getDeclaredMethod(inject.method()[0], Arrays.copyOf(params, params.length - 1));
        }
    }
}
