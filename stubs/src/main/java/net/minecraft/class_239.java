// Stand-in for Minecraft's HitResult (class_239): where a ray cast ended, and whether it hit something.
package net.minecraft;

public abstract class class_239 {
    /** getType() */
    public abstract class_240 method_17783();

    /** Stand-in for HitResult.Type (class_239.class_240). */
    public enum class_240 {
        MISS,
        field_1332, // BLOCK
        ENTITY
    }
}
