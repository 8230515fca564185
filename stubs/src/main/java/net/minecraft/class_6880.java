// Stand-in for Minecraft's RegistryEntry (class_6880): a registered value with its key.
package net.minecraft;

import java.util.Optional;

public interface class_6880<T> {
    /** value() */
    T comp_349();

    /** getKey() */
    Optional<class_5321<T>> method_40230();

    /** Stand-in for RegistryEntry.Reference (class_6880.class_6883): an entry that knows its key. */
    record class_6883<T>(class_5321<T> key, T comp_349) implements class_6880<T> {
        @Override public Optional<class_5321<T>> method_40230() { return Optional.of(key); }
    }
}
