// Stand-in for Minecraft's Block (class_2248): a kind of block, with the traits the stand-in world uses.
package net.minecraft;

public class class_2248 {
    final boolean air;
    final boolean collision;
    final String fluid;    // "water" / "lava", or null
    final int luminance;   // block light it gives off, 0..15
    private final class_2680 defaultState;

    class_2248(boolean air, boolean collision, String fluid, int luminance) {
        this.air = air;
        this.collision = collision;
        this.fluid = fluid;
        this.luminance = luminance;
        this.defaultState = new class_2680(this);
    }

    /** getDefaultState() */
    public class_2680 method_9564() { return defaultState; }

    @Override public String toString() { return String.valueOf(class_7923.field_41175.method_10221(this)); }
}
