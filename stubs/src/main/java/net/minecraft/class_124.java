// Stand-in for Minecraft's Formatting (class_124): the colour and style codes of a text.
package net.minecraft;

public enum class_124 {
    field_1054('e'),  // YELLOW
    field_1056('o'),  // ITALIC
    field_1060('a'),  // GREEN
    field_1061('c'),  // RED
    field_1063('8'),  // DARK_GRAY
    field_1065('6'),  // GOLD
    field_1067('l'),  // BOLD
    field_1068('f'),  // WHITE
    field_1080('7');  // GRAY

    private final char code;

    class_124(char code) { this.code = code; }

    @Override public String toString() { return "\u00a7" + code; }
}
