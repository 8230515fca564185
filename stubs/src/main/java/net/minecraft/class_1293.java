// Stand-in for Minecraft's StatusEffectInstance (class_1293): an effect with a duration (ticks) and amplifier.
package net.minecraft;

public class class_1293 {
    private final class_6880<class_1291> effect;
    private int duration;
    private final int amplifier;

    public class_1293(class_6880<class_1291> effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    /** getEffectType() */
    public class_6880<class_1291> method_5579() { return effect; }

    /** getAmplifier() */
    public int method_5578() { return amplifier; }

    public int getDuration() { return duration; }

    /** Counts one tick down; true while the effect lasts. */
    boolean tick() { return --duration > 0; }

    /** The effect's id, e.g. minecraft:darkness. */
    String id() { return effect.method_40230().map(k -> k.method_29177().toString()).orElse("?"); }
}
