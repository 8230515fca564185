// Stand-in for Minecraft's Vec3d (class_243): an immutable 3D vector of doubles.
package net.minecraft;

public final class class_243 {
    public final double field_1352; // x
    public final double field_1351; // y
    public final double field_1350; // z

    public class_243(double x, double y, double z) { field_1352 = x; field_1351 = y; field_1350 = z; }

    /** subtract(other) */
    public class_243 method_1020(class_243 o) { return new class_243(field_1352 - o.field_1352, field_1351 - o.field_1351, field_1350 - o.field_1350); }

    /** distanceTo(other) */
    public double method_1022(class_243 o) { return method_1020(o).method_1033(); }

    /** dotProduct(other) */
    public double method_1026(class_243 o) { return field_1352 * o.field_1352 + field_1351 * o.field_1351 + field_1350 * o.field_1350; }

    /** normalize(): the unit vector, or zero for a (near) zero vector. */
    public class_243 method_1029() {
        double len = method_1033();
        return len < 1.0E-5 ? new class_243(0, 0, 0) : new class_243(field_1352 / len, field_1351 / len, field_1350 / len);
    }

    /** length() */
    public double method_1033() { return Math.sqrt(method_1026(this)); }

    @Override public String toString() { return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")"; }
}
