// Stand-in for Minecraft's Items (class_1802): the item constants the mod names.
package net.minecraft;

public final class class_1802 {
    private class_1802() {}

    /** LEATHER_HELMET */
    public static final class_1792 field_8267 = get("leather_helmet");
    /** LEATHER_CHESTPLATE */
    public static final class_1792 field_8577 = get("leather_chestplate");
    /** LEATHER_LEGGINGS */
    public static final class_1792 field_8570 = get("leather_leggings");
    /** LEATHER_BOOTS */
    public static final class_1792 field_8370 = get("leather_boots");

    private static class_1792 get(String path) { return class_7923.field_41178.method_63535(class_2960.method_60656(path)); }
}
