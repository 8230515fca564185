// Stand-in for Fabric Loader's FabricLoader: where the game keeps its files.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {}

    public static FabricLoader getInstance() { return INSTANCE; }

    /** The folder "config" under the game's folder, which is the working directory, as on a server. */
    public Path getConfigDir() { return Path.of("").toAbsolutePath().resolve("config"); }
}
