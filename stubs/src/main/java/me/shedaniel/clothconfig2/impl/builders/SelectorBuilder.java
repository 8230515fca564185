// Stand-in for Cloth Config's selector builder: a button cycling through a fixed set of choices.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.gui.entries.ConfigListEntry;
import net.minecraft.class_2561;

import java.util.List;

public class SelectorBuilder<T> extends FieldBuilder<T, SelectorBuilder<T>> {
    private final List<T> choices;

    public SelectorBuilder(class_2561 label, T[] choices, T value) {
        super(label, value);
        this.choices = List.of(choices);
    }

    /** Typed text picks the choice whose text it is (ignoring case); anything else is refused. */
    @Override
    public ConfigListEntry<T> build() {
        return entry(ConfigListEntry.Kind.SELECTOR, s -> choices.stream()
                .filter(c -> String.valueOf(c).equalsIgnoreCase(s)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("'" + s + "' is not one of: " + choices)),
                null, null, choices, false);
    }
}
