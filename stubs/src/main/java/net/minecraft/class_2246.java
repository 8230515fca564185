// Stand-in for Minecraft's Blocks (class_2246): the block constants the mod names.
package net.minecraft;

public final class class_2246 {
    private class_2246() {}

    /** AIR */
    public static final class_2248 field_10124 = class_7923.field_41175.method_63535(class_2960.method_60656("air"));
}
