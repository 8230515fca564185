// Stand-in for Cloth Config's double field builder: a typed decimal number, optionally bounded.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.gui.entries.ConfigListEntry;
import net.minecraft.class_2561;

/**
 * Cloth Config keeps bad or out-of-range text and flags an error; this stub refuses it.
 */
public class DoubleFieldBuilder extends FieldBuilder<Double, DoubleFieldBuilder> {
    private Double min, max;

    public DoubleFieldBuilder(class_2561 label, double value) { super(label, value); }

    public DoubleFieldBuilder setMin(double min) {
        this.min = min;
        return this;
    }

    public DoubleFieldBuilder setMax(double max) {
        this.max = max;
        return this;
    }

    @Override
    public ConfigListEntry<Double> build() {
        return entry(ConfigListEntry.Kind.NUMBER_FIELD, s -> {
            try {
                double d = Double.parseDouble(s);
                if (Double.isFinite(d)) return d;
            } catch (NumberFormatException ignored) {
                // refused below
            }
            throw new IllegalArgumentException("'" + s + "' is not a number");
        }, min, max, null, false);
    }
}
