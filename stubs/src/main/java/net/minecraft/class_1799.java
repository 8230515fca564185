// Stand-in for Minecraft's ItemStack (class_1799): a count of an item, with data components.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1799 {
    public static final class_1799 EMPTY = new class_1799(null, 0);
    public static final int MAX_COUNT = 64;

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1792 item) { this(item, 1); }

    public class_1799(class_1792 item, int count) { this.item = item; this.count = count; }

    /** getItem(): air for an empty stack. */
    public class_1792 method_7909() { return method_7960() ? class_7923.field_41178.method_63535(class_2960.method_60656("air")) : item; }

    /** getCount() */
    public int method_7947() { return method_7960() ? 0 : count; }

    public void setCount(int count) { if (this != EMPTY) this.count = count; }

    /** isEmpty(): no item, air, or a count of 0. */
    public boolean method_7960() { return item == null || count <= 0 || item == class_7923.field_41178.method_63535(class_2960.method_60656("air")); }

    /** set(component, value): returns the previous value. */
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /** A new stack of the same item and components with that count. */
    public class_1799 copyWithCount(int count) {
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    /** Same item and same components (counts aside), so the two may share one stack. */
    public boolean canStackWith(class_1799 o) { return item == o.item && components.equals(o.components); }

    @Override public String toString() { return method_7947() + " " + method_7909(); }
}
