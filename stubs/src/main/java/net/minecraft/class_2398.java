// Stand-in for Minecraft's ParticleTypes (class_2398): the particle constants the mod names, each read from the PARTICLE_TYPE registry.
package net.minecraft;

public final class class_2398 {
    private class_2398() {}

    public static final class_2400 field_11201 = get("heart");
    public static final class_2400 field_11202 = get("splash");
    public static final class_2400 field_11203 = get("poof");
    public static final class_2400 field_11204 = get("cloud");
    public static final class_2400 field_11205 = get("crit");
    public static final class_2400 field_11207 = get("end_rod");
    public static final class_2400 field_11209 = get("damage_indicator");
    public static final class_2400 field_11211 = get("happy_villager");
    public static final class_2400 field_11214 = get("portal");
    public static final class_2400 field_11215 = get("enchant");
    public static final class_2400 field_11219 = get("mycelium");
    public static final class_2400 field_11220 = get("totem_of_undying");
    public static final class_2400 field_11223 = get("dripping_lava");
    public static final class_2400 field_11224 = get("note");
    public static final class_2400 field_11231 = get("angry_villager");
    public static final class_2400 field_11232 = get("dripping_water");
    public static final class_2400 field_11236 = get("explosion");
    public static final class_2400 field_11237 = get("large_smoke");
    public static final class_2400 field_11239 = get("lava");
    public static final class_2400 field_11240 = get("flame");
    public static final class_2400 field_11242 = get("rain");
    public static final class_2400 field_11247 = get("bubble");
    public static final class_2400 field_11248 = get("firework");
    public static final class_2400 field_11249 = get("witch");
    public static final class_2400 field_11251 = get("smoke");
    public static final class_2400 field_17430 = get("campfire_cosy_smoke");
    public static final class_2400 field_17431 = get("campfire_signal_smoke");
    public static final class_2400 field_22247 = get("ash");
    public static final class_2400 field_22248 = get("crimson_spore");
    public static final class_2400 field_22249 = get("warped_spore");
    public static final class_2400 field_23114 = get("soul");
    public static final class_2400 field_23190 = get("reverse_portal");
    public static final class_2400 field_23956 = get("white_ash");
    public static final class_2400 field_27783 = get("small_flame");
    public static final class_2400 field_28013 = get("snowflake");
    public static final class_2400 field_28479 = get("glow");
    public static final class_2400 field_29644 = get("electric_spark");
    public static final class_2400 field_38002 = get("sculk_soul");
    public static final class_2400 field_43379 = get("cherry_leaves");

    /**
     * Unlike Minecraft's ParticleTypes, which creates and registers each type, this stub only
     * looks the path up in the stub's PARTICLE_TYPE registry, so a path the registry lacks leaves
     * the field null.
     */
    private static class_2400 get(String path) { return (class_2400) class_7923.field_41180.method_63535(class_2960.method_60656(path)); }
}
