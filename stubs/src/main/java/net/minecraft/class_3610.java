// Stand-in for Minecraft's FluidState (class_3610): the fluid in a block, if any.
package net.minecraft;

public final class class_3610 {
    public static final class_3610 EMPTY = new class_3610(null);

    private final String fluid;

    class_3610(String fluid) { this.fluid = fluid; }

    /** isEmpty() */
    public boolean method_15769() { return fluid == null; }

    /** The fluid's name ("water", "lava"), or null. */
    public String getFluid() { return fluid; }
}
