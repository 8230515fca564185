// Stand-in for Minecraft's Stats (class_3468): the stat types and custom stats the mod names.
package net.minecraft;

public final class class_3468 {
    private class_3468() {}

    /** CRAFTED (per item) */
    public static final class_3448<class_1792> field_15370 = new class_3448<>(class_2960.method_60656("crafted"));
    /** MINED (per block) */
    public static final class_3448<class_2248> field_15427 = new class_3448<>(class_2960.method_60656("mined"));
    /** CUSTOM (per custom stat id) */
    public static final class_3448<class_2960> field_15419 = new class_3448<>(class_2960.method_60656("custom"));

    /** TRADED_WITH_VILLAGER */
    public static final class_2960 field_15378 = class_2960.method_60656("traded_with_villager");
    /** FISH_CAUGHT */
    public static final class_2960 field_15391 = class_2960.method_60656("fish_caught");
    /** PLAYER_KILLS */
    public static final class_2960 field_15404 = class_2960.method_60656("player_kills");
    /** ANIMALS_BRED */
    public static final class_2960 field_15410 = class_2960.method_60656("animals_bred");
}
