// Stand-in for Fabric API's ServerMessageEvents: a chat message a player sent, after the server broadcast it.
package net.fabricmc.fabric.api.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3222;
import net.minecraft.class_7471;

public final class ServerMessageEvents {
    private ServerMessageEvents() {}

    /** Called when a player's chat message has been sent. */
    public static final Event<ChatMessage> CHAT_MESSAGE = new Event<>(ChatMessage[]::new, listeners -> (message, sender, params) -> {
        for (ChatMessage l : listeners) l.onChatMessage(message, sender, params);
    });

    @FunctionalInterface
    public interface ChatMessage {
        void onChatMessage(class_7471 message, class_3222 sender, Parameters params);
    }

    /** Stand-in for the message-type parameters of a chat message; the mod reads none of them. */
    public record Parameters() {
    }
}
