// Stand-in for Cloth Config's dropdown menu builder: a text box with a list of selections to pick from.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.gui.entries.ConfigListEntry;
import net.minecraft.class_2561;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class DropdownMenuBuilder<T> extends FieldBuilder<T, DropdownMenuBuilder<T>> {
    private final Function<String, T> fromText;
    private List<T> selections = List.of();
    private boolean suggestionMode;

    public DropdownMenuBuilder(class_2561 label, T value, Function<String, T> fromText) {
        super(label, value);
        this.fromText = fromText;
    }

    /** The values listed under the box. */
    public DropdownMenuBuilder<T> setSelections(Iterable<T> selections) {
        List<T> list = new ArrayList<>();
        selections.forEach(list::add);
        this.selections = list;
        return this;
    }

    /** true: the selections are suggestions and any typed value is kept; false: only a selection is taken. */
    public DropdownMenuBuilder<T> setSuggestionMode(boolean suggestionMode) {
        this.suggestionMode = suggestionMode;
        return this;
    }

    @Override
    public ConfigListEntry<T> build() {
        return entry(ConfigListEntry.Kind.DROPDOWN, fromText, null, null, selections, suggestionMode);
    }
}
