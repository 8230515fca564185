// Stand-in for Minecraft's DataComponentTypes (class_9334): the component types the mod names.
package net.minecraft;

public final class class_9334 {
    private class_9334() {}

    /** DYED_COLOR */
    public static final class_9331<class_9282> field_49644 = new class_9331<>(class_2960.method_60656("dyed_color"));
}
