// Stand-in for Cloth Config's ConfigBuilder: gathers the title, tabs and saving runnable, then builds the screen.
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.class_2561;
import net.minecraft.class_437;

import java.util.ArrayList;
import java.util.List;

public class ConfigBuilder {
    private class_2561 title = class_2561.method_43470("Config");
    private Runnable savingRunnable;
    private final List<ConfigCategory> categories = new ArrayList<>();
    private final ConfigEntryBuilder entryBuilder = new ConfigEntryBuilder();

    private ConfigBuilder() {}

    public static ConfigBuilder create() { return new ConfigBuilder(); }

    /** The screen returned to when this one closes; the stand-in's screens never close, so it is not kept. */
    public ConfigBuilder setParentScreen(class_437 parent) { return this; }

    public ConfigBuilder setTitle(class_2561 title) {
        this.title = title;
        return this;
    }

    /** Run once every entry's save consumer has been called. */
    public ConfigBuilder setSavingRunnable(Runnable savingRunnable) {
        this.savingRunnable = savingRunnable;
        return this;
    }

    public ConfigEntryBuilder entryBuilder() { return entryBuilder; }

    /** The tab with this title (compared by its text), made and added after the others when new. */
    public ConfigCategory getOrCreateCategory(class_2561 title) {
        for (ConfigCategory c : categories)
            if (c.getCategoryKey().getString().equals(title.getString())) return c;
        ConfigCategory c = new ConfigCategory(title);
        categories.add(c);
        return c;
    }

    public class_437 build() { return new ClothConfigScreen(title, categories, savingRunnable); }
}
