// Stand-in for Minecraft's SpawnReason (class_3730): why an entity was spawned.
package net.minecraft;

public enum class_3730 {
    field_16462 // spawned by a command / the mod's own code
}
