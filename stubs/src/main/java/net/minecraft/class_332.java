// Stand-in for Minecraft's DrawContext (class_332): draws on the HUD; here each fill is recorded for the frame.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    /** One filled rectangle, colour as 0xAARRGGBB. */
    public record Fill(int x1, int y1, int x2, int y2, int argb) {}

    private final int width, height;
    private final List<Fill> fills = new ArrayList<>();

    /** A frame of the default scaled window, 854 x 480. */
    public class_332() { this(854, 480); }

    public class_332(int width, int height) { this.width = width; this.height = height; }

    /** fill(x1, y1, x2, y2, argb) */
    public void method_25294(int x1, int y1, int x2, int y2, int argb) { fills.add(new Fill(x1, y1, x2, y2, argb)); }

    public int method_51421() { return width; }  // getScaledWindowWidth
    public int method_51443() { return height; } // getScaledWindowHeight

    /** The fills drawn so far, in order. */
    public List<Fill> getFills() { return List.copyOf(fills); }
}
