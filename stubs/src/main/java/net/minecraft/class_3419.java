// Stand-in for Minecraft's SoundCategory (class_3419): the volume slider a sound belongs to.
package net.minecraft;

public enum class_3419 {
    field_15250, // MASTER
    field_15245, // BLOCKS
    field_15248, // PLAYERS
    field_15256  // AMBIENT
}
