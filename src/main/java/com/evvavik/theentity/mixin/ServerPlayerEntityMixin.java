/*
 * Hooks two server player methods. After method_5773 finishes, the player goes to
 * TheEntity.onPlayerTick. Before method_6078 runs, a death is recorded in that player's
 * PlayerContext, which is looked up by method_5667.
 */
package com.evvavik.theentity.mixin;

import com.evvavik.theentity.TheEntity;
import com.evvavik.theentity.tracking.PlayerContext;

import net.minecraft.class_1282;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin into ServerPlayerEntity to add player-specific logic.
 * Uses PlayerContext to track events specific to this player.
 */
@Mixin(class_3222.class)
public class ServerPlayerEntityMixin {

    @Inject(method = "method_5773", at = @At("TAIL"))
    private void onTick(CallbackInfo ci) {
        // The cast through Object gives the handler the player instance this mixin is merged into.
        class_3222 player = (class_3222) (Object) this;
        TheEntity.onPlayerTick(player);
    }

    @Inject(method = "method_6078", at = @At("HEAD"))
    private void onDeath(class_1282 source, CallbackInfo ci) {
        class_3222 player = (class_3222) (Object) this;
        PlayerContext context = PlayerContext.get(player.method_5667());
        context.getEventTracker().recordDeath();
    }
}
