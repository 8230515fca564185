// Stand-in for Minecraft's permission (class_12099): a permission, granted from an operator permission level on.
package net.minecraft;

public final class class_12099 {
    /** The game-master (operator) permission: level 2. */
    public static final class_12099 field_63210 = new class_12099("gamemaster", 2);

    private final String name;
    private final int level;

    public class_12099(String name, int level) { this.name = name; this.level = level; }

    public int getLevel() { return level; }

    @Override public String toString() { return name; }
}
