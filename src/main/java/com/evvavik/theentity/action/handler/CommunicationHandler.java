/*
 * Sends text taken from JSON data to a player, styled with two formatting codes, either as a chat
 * line or on the action bar.
 */
package com.evvavik.theentity.action.handler;

import com.google.gson.JsonObject;
import com.evvavik.theentity.ai.JsonUtil;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Text and UI communication with the player.
 */
public final class CommunicationHandler {

    private CommunicationHandler() {}

    public static void sendMessage(class_3222 player, JsonObject data) {
        // A missing message still sends "...".
        String message = JsonUtil.getString(data, "message", "...");
        class_2561 text = class_2561.method_43470(message)
                .method_27695(class_124.field_1080, class_124.field_1056);
        player.method_7353(text, false);
    }

    public static void showActionBar(class_3222 player, JsonObject data) {
        String message = JsonUtil.getString(data, "message", "");
        // An empty or missing message sends nothing, unlike sendMessage.
        if (message.isEmpty()) return;
        class_2561 text = class_2561.method_43470(message)
                .method_27695(class_124.field_1080, class_124.field_1056);
        player.method_7353(text, true);   // true = actionbar
    }
}
