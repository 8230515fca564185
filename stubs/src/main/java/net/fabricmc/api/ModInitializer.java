// Stand-in for Fabric Loader's ModInitializer: a mod's common entry point.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
