// Stand-in for Cloth Config's config list entry: one row of a config screen (its widget's label, value, default, limits).
package me.shedaniel.clothconfig2.gui.entries;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

public class ConfigListEntry<T> {
    /** The widget an entry is shown with. TEXT lines and SUB_CATEGORY headers hold no value of their own. */
    public enum Kind { TOGGLE, SLIDER, NUMBER_FIELD, TEXT_FIELD, SELECTOR, DROPDOWN, TEXT, SUB_CATEGORY }

    private final Kind kind;
    private final class_2561 label;
    private T value;
    private final T defaultValue;
    private final List<class_2561> tooltip;
    private final Consumer<T> saveConsumer;
    private final Function<String, T> parser;
    private final T min, max;
    private final List<T> selections;
    private final boolean anyValue;
    private final List<ConfigListEntry<?>> children = new ArrayList<>();
    /** The title of the sub-category holding this entry, or null when it sits directly in a tab. */
    private class_2561 subCategory;

    /**
     * parser turns typed text into a value (throwing IllegalArgumentException with a readable reason);
     * min/max (null: none) bound it; a value must be one of selections unless the list is empty or anyValue.
     */
    public ConfigListEntry(Kind kind, class_2561 label, T value, T defaultValue, class_2561[] tooltip,
                           Consumer<T> saveConsumer, Function<String, T> parser, T min, T max,
                           List<T> selections, boolean anyValue) {
        this.kind = kind;
        this.label = label;
        this.value = value;
        this.defaultValue = defaultValue;
        this.tooltip = tooltip == null ? List.of() : Arrays.asList(tooltip);
        this.saveConsumer = saveConsumer;
        this.parser = parser;
        this.min = min;
        this.max = max;
        this.selections = selections == null ? List.of() : List.copyOf(selections);
        this.anyValue = anyValue;
    }

    /** A sub-category: a titled, collapsible group of entries. */
    public static ConfigListEntry<Void> subCategory(class_2561 title, List<ConfigListEntry<?>> entries) {
        ConfigListEntry<Void> sub = new ConfigListEntry<>(Kind.SUB_CATEGORY, title, null, null, null, null, null, null, null, null, false);
        for (ConfigListEntry<?> e : entries) {
            e.subCategory = title;
            sub.children.add(e);
        }
        return sub;
    }

    public Kind getKind() { return kind; }
    public class_2561 getLabel() { return label; }
    /** The label's translation key, or null when the label is a literal text. */
    public String getKey() { return label instanceof class_5250 m ? m.getTranslationKey() : null; }
    public List<ConfigListEntry<?>> getChildren() { return children; }

    /** Changes the value as the widget would from typed text; throws IllegalArgumentException with the refusal. */
    public void set(String text) {
        String name = label.getString();
        if (parser == null)
            throw new IllegalArgumentException(name + " is " + (kind == Kind.TEXT ? "a text line" : "a sub-category") + " and cannot be edited");
        T v;
        try {
            v = parser.apply(text.trim());
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException(name + ": " + e.getMessage());
        }
        String err = check(v);
        if (err != null) throw new IllegalArgumentException(name + ": " + err);
        value = v;
    }

    /** Why the current value could not be saved (out of range, not a choice), or null when it can. */
    public String error() {
        if (kind == Kind.SUB_CATEGORY) {
            for (ConfigListEntry<?> c : children) if (c.error() != null) return c.error();
            return null;
        }
        String err = parser == null ? null : check(value);
        return err == null ? null : label.getString() + ": " + err;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private String check(T v) {
        if (min != null && ((Comparable) v).compareTo(min) < 0) return v + " is below the minimum " + min;
        if (max != null && ((Comparable) v).compareTo(max) > 0) return v + " is above the maximum " + max;
        if (!anyValue && !selections.isEmpty() && !selections.contains(v))
            return v + " is not one of: " + selections.stream().map(String::valueOf).collect(Collectors.joining(", "));
        return null;
    }

    /** Hands the current value to the save consumer (a sub-category: each of its entries, in order). */
    public void save() {
        for (ConfigListEntry<?> c : children) c.save();
        if (saveConsumer != null && parser != null) saveConsumer.accept(value);
    }

    /** One readable line: label, key, value, default, limits or choices, tooltip. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (subCategory != null) sb.append(subCategory.getString()).append(" / ");
        sb.append(label.getString());
        if (kind == Kind.TEXT || kind == Kind.SUB_CATEGORY) return sb.toString();
        if (getKey() != null) sb.append(" [").append(getKey()).append(']');
        sb.append(" = ").append(value).append("  (").append(kind.name().toLowerCase().replace('_', ' '))
          .append(", default ").append(defaultValue);
        if (min != null || max != null) sb.append(", range ").append(min).append("..").append(max);
        if (!selections.isEmpty())
            sb.append(anyValue ? ", suggestions " : ", choices ")
              .append(selections.stream().map(String::valueOf).collect(Collectors.joining("|")));
        sb.append(')');
        if (!tooltip.isEmpty())
            sb.append(" - ").append(tooltip.stream().map(class_2561::getString).collect(Collectors.joining(" ")));
        return sb.toString();
    }
}
