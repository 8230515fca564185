// Stand-in for Cloth Config's integer slider builder: a whole number the slider keeps within min..max.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.gui.entries.ConfigListEntry;
import net.minecraft.class_2561;

public class IntSliderBuilder extends FieldBuilder<Integer, IntSliderBuilder> {
    private final int min, max;

    /** The slider cannot show a value outside its range, so a starting value outside it is moved to the nearer end. */
    public IntSliderBuilder(class_2561 label, int value, int min, int max) {
        super(label, Math.max(min, Math.min(max, value)));
        this.min = min;
        this.max = max;
    }

    @Override
    public ConfigListEntry<Integer> build() {
        return entry(ConfigListEntry.Kind.SLIDER, IntSliderBuilder::parseInt, min, max, null, false);
    }

    static Integer parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("'" + s + "' is not a whole number");
        }
    }
}
