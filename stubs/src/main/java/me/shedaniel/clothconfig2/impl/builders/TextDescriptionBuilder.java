// Stand-in for Cloth Config's text description builder: a display-only line of text.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.gui.entries.ConfigListEntry;
import net.minecraft.class_2561;

public class TextDescriptionBuilder {
    private final class_2561 text;

    public TextDescriptionBuilder(class_2561 text) { this.text = text; }

    public ConfigListEntry<Void> build() {
        return new ConfigListEntry<>(ConfigListEntry.Kind.TEXT, text, null, null, null, null, null, null, null, null, false);
    }
}
