// Stand-in for Minecraft's DefaultedRegistry (class_7922): a registry that answers unknown ids with its default entry.
package net.minecraft;

public class class_7922<T> extends class_2378<T> {
    private final class_2960 defaultId;

    public class_7922(class_2960 key, String defaultId) {
        super(key);
        this.defaultId = class_2960.method_12829(defaultId);
    }

    /** get(id): the default entry for an unknown id. */
    @Override public T method_63535(class_2960 id) {
        T value = super.method_63535(id);
        return value != null ? value : super.method_63535(defaultId);
    }

    /** getId(value): the default id for an unregistered value. */
    @Override public class_2960 method_10221(T value) {
        class_2960 id = super.method_10221(value);
        return id != null ? id : defaultId;
    }
}
