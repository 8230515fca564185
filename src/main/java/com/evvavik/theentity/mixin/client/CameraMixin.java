/*
 * Adds screen shake on the client. Once method_19321 has set the camera, the handler adds two
 * ScreenEffects offsets to the yaw and pitch and writes the rotation back through method_19325.
 */
package com.evvavik.theentity.mixin.client;

import com.evvavik.theentity.client.ScreenEffects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies screen-shake by perturbing the camera's yaw and pitch after vanilla
 * computes them (injected at TAIL).
 */
@Environment(EnvType.CLIENT)
@Mixin(class_4184.class)
public abstract class CameraMixin {

    @Shadow protected abstract void method_19325(float yaw, float pitch);
    @Shadow public abstract float method_19330(); // getYRot
    @Shadow public abstract float method_19329(); // getXRot

    @Inject(method = "method_19321", at = @At("TAIL"))
    private void theEntity$applyShake(class_1922 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView, float tickDelta, CallbackInfo ci) {
        // With no active shake, the camera keeps the rotation it already computed.
        if (!ScreenEffects.hasShake()) return;

        // Yaw and pitch each get their own getShakeOffset call rather than sharing one value.
        float yawOffset = ScreenEffects.getShakeOffset();
        float pitchOffset = ScreenEffects.getShakeOffset();

        // Because this runs at TAIL, the offsets are added to this frame's finished rotation, and
        // the rest of method_19321 cannot overwrite them.
        method_19325(method_19330() + yawOffset, method_19329() + pitchOffset);
    }
}
