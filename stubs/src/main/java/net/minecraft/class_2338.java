// Stand-in for Minecraft's BlockPos (class_2338): an integer block position.
package net.minecraft;

public final class class_2338 {
    private final int x, y, z;

    public class_2338(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    /** ofFloored(x, y, z): the block that contains the point. */
    public static class_2338 method_49637(double x, double y, double z) {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public int method_10263() { return x; }
    public int method_10264() { return y; }
    public int method_10260() { return z; }

    /** add(dx, dy, dz) */
    public class_2338 method_10069(int dx, int dy, int dz) { return new class_2338(x + dx, y + dy, z + dz); }
    /** up() */
    public class_2338 method_10084() { return method_10069(0, 1, 0); }
    /** up(n) */
    public class_2338 method_10086(int n) { return method_10069(0, n, 0); }
    /** down() */
    public class_2338 method_10074() { return method_10069(0, -1, 0); }
    /** north(): towards -z */
    public class_2338 method_10095() { return method_10069(0, 0, -1); }
    /** south(): towards +z */
    public class_2338 method_10072() { return method_10069(0, 0, 1); }
    /** east(): towards +x */
    public class_2338 method_10078() { return method_10069(1, 0, 0); }
    /** west(): towards -x */
    public class_2338 method_10067() { return method_10069(-1, 0, 0); }
    /** withY(y) */
    public class_2338 method_33096(int newY) { return new class_2338(x, newY, z); }

    /** getSquaredDistance(other) */
    public double method_10262(class_2338 o) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** isWithinDistance(other, distance): squared distance below distance squared. */
    public boolean method_19771(class_2338 o, double distance) { return method_10262(o) < distance * distance; }

    @Override public boolean equals(Object o) { return o instanceof class_2338 p && p.x == x && p.y == y && p.z == z; }
    @Override public int hashCode() { return (y + 64) * 31 * 31 + z * 31 + x; }
    @Override public String toString() { return x + " " + y + " " + z; }
}
