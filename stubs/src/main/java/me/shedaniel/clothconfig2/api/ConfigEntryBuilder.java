// Stand-in for Cloth Config's ConfigEntryBuilder: starts the builder of each kind of entry.
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.impl.builders.BooleanToggleBuilder;
import me.shedaniel.clothconfig2.impl.builders.DoubleFieldBuilder;
import me.shedaniel.clothconfig2.impl.builders.DropdownMenuBuilder;
import me.shedaniel.clothconfig2.impl.builders.IntSliderBuilder;
import me.shedaniel.clothconfig2.impl.builders.SelectorBuilder;
import me.shedaniel.clothconfig2.impl.builders.SubCategoryBuilder;
import me.shedaniel.clothconfig2.impl.builders.TextDescriptionBuilder;
import me.shedaniel.clothconfig2.impl.builders.TextFieldBuilder;
import net.minecraft.class_2561;

/**
 * Offers only these eight entry starters; Cloth Config's builder has many more, such as long,
 * float and color fields.
 */
public class ConfigEntryBuilder {
    public BooleanToggleBuilder startBooleanToggle(class_2561 label, boolean value) {
        return new BooleanToggleBuilder(label, value);
    }

    public <T> SelectorBuilder<T> startSelector(class_2561 label, T[] choices, T value) {
        return new SelectorBuilder<>(label, choices, value);
    }

    public TextFieldBuilder startStrField(class_2561 label, String value) {
        return new TextFieldBuilder(label, value);
    }

    public IntSliderBuilder startIntSlider(class_2561 label, int value, int min, int max) {
        return new IntSliderBuilder(label, value, min, max);
    }

    public DoubleFieldBuilder startDoubleField(class_2561 label, double value) {
        return new DoubleFieldBuilder(label, value);
    }

    public DropdownMenuBuilder<String> startStringDropdownMenu(class_2561 label, String value) {
        return new DropdownMenuBuilder<>(label, value, s -> s);
    }

    public TextDescriptionBuilder startTextDescription(class_2561 text) {
        return new TextDescriptionBuilder(text);
    }

    public SubCategoryBuilder startSubCategory(class_2561 title) {
        return new SubCategoryBuilder(title);
    }
}
