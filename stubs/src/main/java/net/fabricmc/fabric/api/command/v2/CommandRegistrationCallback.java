// Stand-in for Fabric API's CommandRegistrationCallback: lets a mod add commands to the server's dispatcher.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2168;

@FunctionalInterface
public interface CommandRegistrationCallback {
    Event<CommandRegistrationCallback> EVENT = new Event<>(CommandRegistrationCallback[]::new,
            listeners -> (dispatcher, registryAccess, environment) -> {
                for (CommandRegistrationCallback l : listeners) l.register(dispatcher, registryAccess, environment);
            });

    void register(CommandDispatcher<class_2168> dispatcher, RegistryAccess registryAccess, RegistrationEnvironment environment);

    /** Stand-in for the registry access handed to command registration; commands here need nothing from it. */
    final class RegistryAccess {
    }

    /** Stand-in for the kind of server the commands are registered for. */
    enum RegistrationEnvironment {
        ALL,
        DEDICATED,
        INTEGRATED
    }
}
