// Stand-in for Minecraft's ArmorStandEntity (class_1531): a living stand that wears equipment.
package net.minecraft;

public class class_1531 extends class_1309 {
    private boolean showArms, hideBasePlate;

    public class_1531(class_1299<?> type, class_1937 world) { super(type, world); }

    /** A stand at x, y, z, not yet in the world. */
    public class_1531(class_1937 world, double x, double y, double z) {
        this(class_1299.get("armor_stand"), world);
        moveTo(x, y, z);
    }

    /** setShowArms(show) */
    public void method_6913(boolean show) { showArms = show; }

    /** setHideBasePlate(hide) */
    public void method_6907(boolean hide) { hideBasePlate = hide; }
}
