// Stand-in for Minecraft's Registries (class_7923): the game's registries, filled from standin/registries.json.
package net.minecraft;

import com.google.gson.JsonObject;

import java.util.List;

public final class class_7923 {
    private class_7923() {}

    /** SOUND_EVENT */
    public static final class_2378<class_3414> field_41172 = new class_2378<>(class_2960.method_60656("sound_event"));
    /** STATUS_EFFECT */
    public static final class_2378<class_1291> field_41174 = new class_2378<>(class_2960.method_60656("mob_effect"));
    /** BLOCK (default: air) */
    public static final class_7922<class_2248> field_41175 = new class_7922<>(class_2960.method_60656("block"), "air");
    /** ENTITY_TYPE (default: pig) */
    public static final class_7922<class_1299<?>> field_41177 = class_1299.REGISTRY;
    /** ITEM (default: air) */
    public static final class_7922<class_1792> field_41178 = new class_7922<>(class_2960.method_60656("item"), "air");
    /** PARTICLE_TYPE */
    public static final class_2378<class_2396<?>> field_41180 = new class_2378<>(class_2960.method_60656("particle_type"));

    static {
        for (String id : class_2378.list("sound_event")) field_41172.register(id, new class_3414(class_2960.method_12829(id)));
        for (String id : class_2378.list("status_effect")) field_41174.register(id, new class_1291());
        List<String> noCollision = class_2378.list("block_without_collision");
        List<String> fluids = class_2378.list("block_fluid");
        JsonObject light = class_2378.data().getAsJsonObject("block_light");
        for (String id : class_2378.list("block")) {
            // Air, collision, fluid and light come only from id names and the JSON lists, unlike
            // the game, where each block's own settings give them.
            boolean air = id.equals("air") || id.endsWith("_air");
            field_41175.register(id, new class_2248(air, !noCollision.contains(id), fluids.contains(id) ? id : null,
                    light.has(id) ? light.get(id).getAsInt() : 0));
        }
        for (String id : class_2378.list("item")) field_41178.register(id, new class_1792());
        for (String id : class_2378.list("particle_type")) field_41180.register(id, new class_2400());
    }
}
