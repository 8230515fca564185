// Stand-in for Minecraft's MutableText (class_5250): a text with appended siblings and formatting.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5250 implements class_2561 {
    private final String content;
    private final String translationKey;
    private final List<class_2561> siblings = new ArrayList<>();
    private final List<class_124> formatting = new ArrayList<>();

    class_5250(String content) { this(content, null); }

    class_5250(String content, String translationKey) {
        this.content = content;
        this.translationKey = translationKey;
    }

    /** The key this text was translated from (translatable(key)), or null for a literal text. */
    public String getTranslationKey() { return translationKey; }

    /** append(text) */
    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    /** formatted(formatting) */
    public class_5250 method_27692(class_124 f) {
        formatting.add(f);
        return this;
    }

    /** formatted(formattings...) */
    public class_5250 method_27695(class_124... fs) {
        formatting.addAll(List.of(fs));
        return this;
    }

    /** The plain string: this text's content, then each sibling's. */
    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(content);
        for (class_2561 s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    @Override public String toString() { return getString(); }
}
