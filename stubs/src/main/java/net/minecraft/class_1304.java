// Stand-in for Minecraft's EquipmentSlot (class_1304): the hand and armour slots of a living entity.
package net.minecraft;

public enum class_1304 {
    MAINHAND(class_1305.HAND),
    OFFHAND(class_1305.HAND),
    field_6166(class_1305.field_6178), // FEET
    field_6172(class_1305.field_6178), // LEGS
    field_6174(class_1305.field_6178), // CHEST
    field_6169(class_1305.field_6178); // HEAD

    private final class_1305 type;

    class_1304(class_1305 type) { this.type = type; }

    /** getType() */
    public class_1305 method_5925() { return type; }

    /** Stand-in for EquipmentSlot.Type (class_1304.class_1305). */
    public enum class_1305 {
        HAND,
        field_6178 // HUMANOID_ARMOR
    }
}
