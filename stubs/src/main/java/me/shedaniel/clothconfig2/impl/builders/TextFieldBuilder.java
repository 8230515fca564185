// Stand-in for Cloth Config's string field builder: free text.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.gui.entries.ConfigListEntry;
import net.minecraft.class_2561;

public class TextFieldBuilder extends FieldBuilder<String, TextFieldBuilder> {
    public TextFieldBuilder(class_2561 label, String value) { super(label, value); }

    @Override
    public ConfigListEntry<String> build() {
        return entry(ConfigListEntry.Kind.TEXT_FIELD, s -> s, null, null, null, false);
    }
}
