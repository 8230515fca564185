// Stand-in for Minecraft's EntityType (class_1299): a kind of entity, with its spawn group and size.
package net.minecraft;

import com.google.gson.JsonArray;

import java.util.Map;

public class class_1299<T extends class_1297> {
    /** The ENTITY_TYPE registry (default: pig), filled from standin/registries.json; class_7923.field_41177 is this. */
    static final class_7922<class_1299<?>> REGISTRY = new class_7922<>(class_2960.method_60656("entity_type"), "pig");

    static {
        for (Map.Entry<String, com.google.gson.JsonElement> e : class_2378.data().getAsJsonObject("entity_type").entrySet()) {
            JsonArray a = e.getValue().getAsJsonArray();
            REGISTRY.register(e.getKey(), new class_1299<>(class_2960.method_12829(e.getKey()),
                    class_1311.byName(a.get(0).getAsString()), a.get(1).getAsFloat(), a.get(2).getAsFloat()));
        }
    }

    /** LIGHTNING_BOLT */
    @SuppressWarnings("unchecked")
    public static final class_1299<class_1538> field_6112 = (class_1299<class_1538>) get("lightning_bolt");

    private final class_2960 id;
    private final class_1311 group;
    private final float width, height;

    private class_1299(class_2960 id, class_1311 group, float width, float height) {
        this.id = id;
        this.group = group;
        this.width = width;
        this.height = height;
    }

    /** The registered type with that path, e.g. "player". */
    public static class_1299<?> get(String path) { return REGISTRY.method_63535(class_2960.method_60656(path)); }

    /** getSpawnGroup() */
    public class_1311 method_5891() { return group; }

    public class_2960 getId() { return id; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }

    /**
     * create(world, reason): a new entity of this type, not yet in the world; null for players. Lightning bolts and
     * armor stands get their own classes; other types are mobs: hostile for the monster group, animals for the
     * creature group, plain mobs otherwise.
     */
    @SuppressWarnings("unchecked")
    public T method_5883(class_1937 world, class_3730 reason) {
        class_1297 e = switch (id.method_12832()) {
            case "player" -> null;
            case "lightning_bolt" -> new class_1538(this, world);
            case "armor_stand" -> new class_1531(this, world);
            default -> group == class_1311.field_6302 ? new class_1588(this, world)
                    : group == class_1311.field_6294 ? new class_1429(this, world) : new class_1308(this, world);
        };
        return (T) e;
    }

    /** spawn(world, pos, reason): creates one at the bottom centre of the block and adds it to the world. */
    public T method_47821(class_3218 world, class_2338 pos, class_3730 reason) {
        T e = method_5883(world, reason);
        if (e == null) return null;
        e.method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, 0, 0);
        world.method_8649(e);
        return e;
    }

    @Override public String toString() { return id.toString(); }
}
