// Stand-in for Minecraft's StatType (class_3448): a kind of statistic, keyed by items, blocks or custom ids.
package net.minecraft;

public final class class_3448<T> {
    private final class_2960 id;

    public class_3448(class_2960 id) { this.id = id; }

    @Override public String toString() { return id.toString(); }
}
