// Stand-in for Cloth Config's sub-category builder: a titled, collapsible group of entries inside a tab.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.gui.entries.ConfigListEntry;
import net.minecraft.class_2561;

import java.util.ArrayList;
import java.util.List;

public class SubCategoryBuilder {
    private final class_2561 title;
    private final List<ConfigListEntry<?>> entries = new ArrayList<>();

    public SubCategoryBuilder(class_2561 title) { this.title = title; }

    public boolean add(ConfigListEntry<?> entry) { return entries.add(entry); }

    /** Whether the group starts opened; only the drawn layout depends on it, and the stand-in draws none. */
    public SubCategoryBuilder setExpanded(boolean expanded) { return this; }

    public ConfigListEntry<Void> build() { return ConfigListEntry.subCategory(title, entries); }
}
