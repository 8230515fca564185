// Stand-in for Minecraft's DamageSource (class_1282): what hurt an entity, with the attacker if any.
package net.minecraft;

public class class_1282 {
    private final class_1297 attacker;

    /** A source with that attacker; null for fire, falls, drowning and the like. */
    public class_1282(class_1297 attacker) { this.attacker = attacker; }

    /** getAttacker() */
    public class_1297 method_5529() { return attacker; }
}
