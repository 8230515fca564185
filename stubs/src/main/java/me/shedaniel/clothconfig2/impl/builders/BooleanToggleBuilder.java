// Stand-in for Cloth Config's boolean toggle builder: an entry switched between true and false.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.gui.entries.ConfigListEntry;
import net.minecraft.class_2561;

/**
 * Cloth Config's toggle is only clicked; this stub parses typed true/false, any case.
 */
public class BooleanToggleBuilder extends FieldBuilder<Boolean, BooleanToggleBuilder> {
    public BooleanToggleBuilder(class_2561 label, boolean value) { super(label, value); }

    @Override
    public ConfigListEntry<Boolean> build() {
        return entry(ConfigListEntry.Kind.TOGGLE, s -> {
            if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false")) return Boolean.parseBoolean(s.toLowerCase());
            throw new IllegalArgumentException("'" + s + "' is not true or false");
        }, null, null, null, false);
    }
}
