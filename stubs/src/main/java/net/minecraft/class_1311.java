// Stand-in for Minecraft's SpawnGroup (class_1311): the spawn category of an entity type.
package net.minecraft;

public enum class_1311 {
    field_6302("monster"),
    field_6294("creature"),
    field_6303("ambient"),
    field_30092("axolotls"),
    UNDERGROUND_WATER_CREATURE("underground_water_creature"),
    field_6300("water_creature"),
    field_24460("water_ambient"),
    field_17715("misc");

    private final String name;

    class_1311(String name) { this.name = name; }

    /** The group with that name (as in standin/registries.json). */
    public static class_1311 byName(String name) {
        for (class_1311 g : values()) if (g.name.equals(name)) return g;
        throw new IllegalArgumentException("unknown spawn group " + name);
    }
}
