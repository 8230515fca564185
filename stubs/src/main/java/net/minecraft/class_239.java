// Stand-in for Minecraft's HitResult (class_239): where a ray cast ended, and whether it hit something.
package net.minecraft;

public abstract class class_239 {
    protected final class_243 pos;

    protected class_239(class_243 pos) { this.pos = pos; }

    /** getType() */
    public abstract class_240 method_17783();

    public class_243 getPos() { return pos; }

    /** Stand-in for HitResult.Type (class_239.class_240). */
    public enum class_240 {
        MISS,
        field_1332, // BLOCK
        ENTITY
    }
}
