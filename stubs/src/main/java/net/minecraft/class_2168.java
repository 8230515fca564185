// Stand-in for Minecraft's ServerCommandSource (class_2168): who runs a command (a player or the console), and where answers go.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.server.MinecraftServer;
import standin.Out;

import java.util.function.Supplier;

public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final int permissionLevel;

    /** The source of a command a player runs, with the player's permission level. */
    public class_2168(class_3222 player) { this(player.getServer(), player, player.getPermissionLevel()); }

    private class_2168(MinecraftServer server, class_3222 player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    /** getPlayerOrThrow(): the player, or an error when the console runs the command. */
    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException(class_2561.method_43470("A player is required to run this command here"));
        return player;
    }

    /** getServer() */
    public MinecraftServer method_9211() { return server; }

    /** sendFeedback(text, broadcastToOps): the answer shows in the sender's chat. */
    public void method_9226(Supplier<class_2561> text, boolean broadcastToOps) {
        Out.line("[feedback] " + class_1297.plain(text.get()).replace("\n", "\n[feedback] "));
    }

    /** The source's permissions. */
    public Permissions method_75037() { return new Permissions(permissionLevel); }

    /** The permissions of a source with an operator permission level (0-4). */
    public record Permissions(int level) {
        public boolean hasPermission(class_12099 permission) { return level >= permission.getLevel(); }
    }
}
