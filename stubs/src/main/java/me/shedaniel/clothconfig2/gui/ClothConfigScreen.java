// Stand-in for Cloth Config's built config screen: lists its tabs and entries, edits them as their widgets would, saves.
package me.shedaniel.clothconfig2.gui;

import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.gui.entries.ConfigListEntry;
import net.minecraft.class_2561;
import net.minecraft.class_437;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

public class ClothConfigScreen extends class_437 {
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;

    public ClothConfigScreen(class_2561 title, List<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.categories = List.copyOf(categories);
        this.savingRunnable = savingRunnable;
    }

    /** A tab's entries with each sub-category's entries in its place (each knows its sub-category's title). */
    public static List<ConfigListEntry<?>> flatten(ConfigCategory tab) {
        List<ConfigListEntry<?>> out = new ArrayList<>();
        for (ConfigListEntry<?> e : tab.getEntries()) {
            if (e.getKind() == ConfigListEntry.Kind.SUB_CATEGORY) out.addAll(e.getChildren());
            else out.add(e);
        }
        return out;
    }

    /** Every entry of every tab, flattened. */
    public List<ConfigListEntry<?>> entries() {
        return categories.stream().flatMap(c -> flatten(c).stream()).toList();
    }

    /** The whole screen as readable lines: the title, then each tab's title and its entries. */
    public List<String> lines() {
        List<String> out = new ArrayList<>();
        out.add(title.getString());
        for (ConfigCategory c : categories) {
            out.add("[" + c.getCategoryKey().getString() + "]");
            for (ConfigListEntry<?> e : flatten(c)) out.add("  " + e);
        }
        return out;
    }

    /**
     * The entry called name (ignoring case): its label's whole translation key first, then the key's last part
     * (after its last '.'), then the label's readable text. Throws IllegalArgumentException when none or several match.
     */
    public ConfigListEntry<?> find(String name) {
        String n = name.trim().toLowerCase(Locale.ROOT);
        List<Predicate<ConfigListEntry<?>>> tiers = List.of(
                e -> e.getKey() != null && e.getKey().toLowerCase(Locale.ROOT).equals(n),
                e -> e.getKey() != null && e.getKey().toLowerCase(Locale.ROOT).endsWith("." + n),
                e -> e.getLabel().getString().trim().toLowerCase(Locale.ROOT).equals(n));
        for (Predicate<ConfigListEntry<?>> tier : tiers) {
            List<ConfigListEntry<?>> hits = entries().stream().filter(tier).toList();
            if (hits.size() == 1) return hits.get(0);
            if (hits.size() > 1)
                throw new IllegalArgumentException("'" + name + "' names several entries: "
                        + hits.stream().map(e -> e.getLabel().getString()).toList());
        }
        throw new IllegalArgumentException("No entry called '" + name + "'");
    }

    /** Types value into the entry called name; returns the entry, or throws IllegalArgumentException with the refusal. */
    public ConfigListEntry<?> set(String name, String value) {
        ConfigListEntry<?> e = find(name);
        e.set(value);
        return e;
    }

    /**
     * The save button: refused (IllegalStateException) while an entry holds a value its widget marks as an error;
     * otherwise each entry's save consumer gets its value, in screen order, then the saving runnable runs.
     */
    public void save() {
        List<String> errors = new ArrayList<>();
        for (ConfigCategory c : categories)
            for (ConfigListEntry<?> e : c.getEntries()) if (e.error() != null) errors.add(e.error());
        if (!errors.isEmpty()) throw new IllegalStateException("Cannot save: " + String.join("; ", errors));
        for (ConfigCategory c : categories) c.getEntries().forEach(ConfigListEntry::save);
        if (savingRunnable != null) savingRunnable.run();
    }
}
