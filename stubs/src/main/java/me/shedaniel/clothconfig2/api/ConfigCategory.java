// Stand-in for Cloth Config's ConfigCategory: one tab of the config screen, its entries in order.
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.gui.entries.ConfigListEntry;
import net.minecraft.class_2561;

import java.util.ArrayList;
import java.util.List;

public class ConfigCategory {
    private final class_2561 title;
    private final List<ConfigListEntry<?>> entries = new ArrayList<>();

    ConfigCategory(class_2561 title) { this.title = title; }

    public ConfigCategory addEntry(ConfigListEntry<?> entry) {
        entries.add(entry);
        return this;
    }

    public class_2561 getCategoryKey() { return title; }

    /** The tab's own entries; a sub-category is one entry holding its children. */
    public List<ConfigListEntry<?>> getEntries() { return entries; }
}
