// Stand-in for Cloth Config's field builder base: keeps an entry's label, value, default, tooltip and save consumer.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.gui.entries.ConfigListEntry;
import net.minecraft.class_2561;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

public abstract class FieldBuilder<T, SELF extends FieldBuilder<T, SELF>> {
    protected final class_2561 label;
    protected final T value;
    protected T defaultValue;
    protected class_2561[] tooltip;
    protected Consumer<T> saveConsumer;

    protected FieldBuilder(class_2561 label, T value) {
        this.label = label;
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    private SELF self() { return (SELF) this; }

    /** The value the entry's reset button restores. */
    public SELF setDefaultValue(T defaultValue) {
        this.defaultValue = defaultValue;
        return self();
    }

    /** Called with the entry's value when the screen saves. */
    public SELF setSaveConsumer(Consumer<T> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return self();
    }

    /** The lines shown when hovering the entry. */
    public SELF setTooltip(class_2561... tooltip) {
        this.tooltip = tooltip;
        return self();
    }

    public abstract ConfigListEntry<T> build();

    protected ConfigListEntry<T> entry(ConfigListEntry.Kind kind, Function<String, T> parser, T min, T max,
                                       List<T> selections, boolean anyValue) {
        return new ConfigListEntry<>(kind, label, value, defaultValue, tooltip, saveConsumer, parser, min, max, selections, anyValue);
    }
}
