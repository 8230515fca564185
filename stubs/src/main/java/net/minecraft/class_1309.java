// Stand-in for Minecraft's LivingEntity (class_1309): an entity with health, equipment and status effects.
package net.minecraft;

import standin.Out;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class class_1309 extends class_1297 {
    protected float health = 20, maxHealth = 20;
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private final Map<class_1291, class_1293> effects = new LinkedHashMap<>();
    protected boolean sleeping, gliding;

    protected class_1309(class_1299<?> type, class_1937 world) { super(type, world); }

    public float method_6032() { return health; }    // getHealth
    public float method_6063() { return maxHealth; } // getMaxHealth

    /** setHealth(h), kept within 0..max. */
    public void method_6033(float h) { health = Math.max(0, Math.min(maxHealth, h)); }

    /** getEquippedStack(slot) */
    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.EMPTY); }

    /** equipStack(slot, stack) */
    public void method_5673(class_1304 slot, class_1799 stack) { equipment.put(slot, stack); }

    public class_1799 method_6047() { return method_6118(class_1304.MAINHAND); } // getMainHandStack
    public class_1799 method_6079() { return method_6118(class_1304.OFFHAND); }  // getOffHandStack

    /** addStatusEffect(effect): replaces any effect of the same kind. */
    public boolean method_6092(class_1293 e) {
        effects.put(e.method_5579().comp_349(), e);
        if (this instanceof class_3222) Out.line("[effect] " + e.id() + " " + e.getDuration() + "t amplifier " + e.method_5578());
        return true;
    }

    /** removeStatusEffect(effect): true when it was active. */
    public boolean method_6016(class_6880<class_1291> effect) {
        class_1293 removed = effects.remove(effect.comp_349());
        if (removed != null && this instanceof class_3222) Out.line("[effect] removed " + removed.id());
        return removed != null;
    }

    /** clearStatusEffects(): true when any was active. */
    public boolean method_6012() {
        if (effects.isEmpty()) return false;
        effects.clear();
        if (this instanceof class_3222) Out.line("[effect] cleared");
        return true;
    }

    /** getStatusEffects() */
    public Collection<class_1293> method_6026() { return Collections.unmodifiableCollection(effects.values()); }

    public boolean method_6113() { return sleeping; } // isSleeping
    public boolean method_6128() { return gliding; }  // isGliding

    @Override public boolean method_5805() { return super.method_5805() && health > 0; }

    /**
     * Hurts the entity by amount (invulnerable and dead entities take none); at 0 health it dies through
     * onDeath(source). Returns whether it was hurt; method_5805() then tells whether it survived.
     */
    public boolean damage(class_1282 source, float amount) {
        if (!method_5805() || isInvulnerable() || amount <= 0) return false;
        method_6033(health - amount);
        if (health <= 0) method_6078(source);
        return true;
    }

    /** onDeath(source): a dead mob leaves the world. */
    public void method_6078(class_1282 source) {
        class_1297 attacker = source == null ? null : source.method_5529();
        Out.line("[death] " + describe() + (attacker != null ? " killed by " + attacker.describe() : ""));
        if (inWorld) world.removeEntity(this);
        markRemoved();
    }

    /** tick(): fire burns 1 health a second; status effects count down and expire. */
    @Override public void method_5773() {
        if (!method_5805()) return;
        if (fireTicks > 0 && fireTicks % 20 == 0) damage(new class_1282(null), 1);
        super.method_5773();
        for (class_1293 e : new ArrayList<>(effects.values())) {
            if (!e.tick()) {
                effects.remove(e.method_5579().comp_349());
                if (this instanceof class_3222) Out.line("[effect] expired " + e.id());
            }
        }
    }
}
