// Stand-in for Minecraft's Entity (class_1297): something with a type, an id, a position and a rotation in a world.
package net.minecraft;

import standin.Out;

import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public abstract class class_1297 {
    protected final class_1299<?> type;
    protected class_1937 world;
    private int id;
    protected UUID uuid = UUID.randomUUID();
    protected double x, y, z;
    protected float yaw, pitch, headYaw;
    boolean inWorld;
    private boolean removed;
    private boolean silent, noGravity, invisible, invulnerable;
    protected boolean sprinting, sneaking, swimming;
    protected int fireTicks;
    protected int air = 300;

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    /** getId(): 0 until the entity is added to a world. */
    public int method_5628() { return id; }
    void setId(int id) { this.id = id; }

    /** getUuid() */
    public UUID method_5667() { return uuid; }

    /** getType() */
    public class_1299<?> method_5864() { return type; }

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }

    /** getEyeY() */
    public double method_23320() { return y + getEyeHeight(); }
    protected double getEyeHeight() { return type.getHeight() * 0.85; }

    /** getEyePos() */
    public class_243 method_33571() { return new class_243(x, method_23320(), z); }

    /** getHeight() */
    public float method_17682() { return type.getHeight(); }

    /** getBlockPos(): the block the feet are in. */
    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }

    /** getBoundingBox(): the type's width and height around the feet position. */
    public class_238 method_5829() {
        double w = type.getWidth() / 2.0;
        return new class_238(x - w, y, z - w, x + w, y + type.getHeight(), z + w);
    }

    public float method_36454() { return yaw; }   // getYaw
    public float method_36455() { return pitch; } // getPitch
    /** setYaw(yaw) */
    public void method_36456(float yaw) { this.yaw = yaw; }
    /** setHeadYaw(yaw) */
    public void method_5847(float headYaw) { this.headYaw = headYaw; }

    /** refreshPositionAndAngles(x, y, z, yaw, pitch) */
    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
        moveTo(x, y, z);
    }

    /** refreshPositionAfterTeleport(x, y, z) */
    public void method_24203(double x, double y, double z) { moveTo(x, y, z); }

    /** teleport(world, x, y, z, flags, yaw, pitch, resetCamera) */
    public boolean method_48105(class_3218 target, double x, double y, double z, Set<?> flags, float yaw, float pitch, boolean resetCamera) {
        if (target != world && inWorld) {
            world.removeEntity(this);
            target.addEntity(this);
        }
        world = target;
        this.yaw = yaw;
        this.pitch = pitch;
        moveTo(x, y, z);
        return true;
    }

    /** Sets the position; an entity in a world is seen moving there. */
    protected void moveTo(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        if (inWorld) Out.line("[move] " + describe() + " at " + pos(x, y, z));
    }

    /** squaredDistanceTo(other) */
    public double method_5858(class_1297 o) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** discard(): removes the entity from its world. */
    public void method_31472() {
        if (inWorld) {
            Out.line("[remove] " + describe());
            world.removeEntity(this);
        }
        removed = true;
    }

    void markRemoved() { removed = true; }

    /** isAlive() */
    public boolean method_5805() { return !removed; }

    public void method_5803(boolean silent) { this.silent = silent; }             // setSilent
    public void method_5648(boolean invisible) { this.invisible = invisible; }    // setInvisible
    public void method_5684(boolean invulnerable) { this.invulnerable = invulnerable; } // setInvulnerable
    public boolean isInvulnerable() { return invulnerable; }
    public void method_5875(boolean noGravity) { this.noGravity = noGravity; }   // setNoGravity

    public boolean method_5624() { return sprinting; } // isSprinting
    public void setSprinting(boolean v) { sprinting = v; }
    public boolean method_5715() { return sneaking; }  // isSneaking
    public void setSneaking(boolean v) { sneaking = v; }
    public boolean method_5681() { return swimming; }  // isSwimming
    public void setSwimming(boolean v) { swimming = v; }

    /** setOnFireFor(seconds): burns for at least that long. */
    public void method_5639(float seconds) { fireTicks = Math.max(fireTicks, (int) (seconds * 20)); }

    /** isOnFire() */
    public boolean method_5809() { return fireTicks > 0; }

    public int method_5669() { return air; }   // getAir
    public int method_5748() { return 300; }   // getMaxAir

    /** getVehicle(): nothing rides anything in the stand-in world. */
    public class_1297 method_5854() { return null; }

    /** hasVehicle() */
    public boolean method_5765() { return method_5854() != null; }

    /** isInLava(): lava in the feet block. */
    public boolean method_5771() { return "lava".equals(fluidAt(y)); }

    /** isTouchingWater(): water in the feet block or the block at half height. */
    public boolean method_5799() { return "water".equals(fluidAt(y)) || "water".equals(fluidAt(y + type.getHeight() / 2.0)); }

    /** isSubmergedInWater(): water in the eye block. */
    public boolean method_5869() { return "water".equals(fluidAt(method_23320())); }

    private String fluidAt(double atY) {
        return world.method_8320(class_2338.method_49637(x, atY, z)).method_26227().getFluid();
    }

    /** isSpectator() */
    public boolean method_7325() { return false; }

    /** getRotationVec(tickDelta): the unit vector the entity looks along. */
    public class_243 method_5828(float tickDelta) {
        double yawR = Math.toRadians(yaw), pitchR = Math.toRadians(pitch);
        return new class_243(-Math.sin(yawR) * Math.cos(pitchR), -Math.sin(pitchR), Math.cos(yawR) * Math.cos(pitchR));
    }

    /**
     * raycast(maxDistance, tickDelta, includeFluids): steps 0.01 blocks at a time from the eyes along the look
     * vector; a BLOCK hit at the first non-air block (fluids skipped unless included), else a MISS at the end.
     */
    public class_239 method_5745(double maxDistance, float tickDelta, boolean includeFluids) {
        class_243 eye = method_33571(), dir = method_5828(tickDelta);
        class_2338 last = null;
        for (double t = 0; t <= maxDistance; t += 0.01) {
            double px = eye.field_1352 + dir.field_1352 * t, py = eye.field_1351 + dir.field_1351 * t, pz = eye.field_1350 + dir.field_1350 * t;
            class_2338 p = class_2338.method_49637(px, py, pz);
            if (p.equals(last)) continue;
            last = p;
            class_2680 s = world.method_8320(p);
            if (!s.method_26215() && (includeFluids || s.method_26227().method_15769())) {
                return new class_3965(p, false);
            }
        }
        return new class_3965(class_2338.method_49637(eye.field_1352 + dir.field_1352 * maxDistance,
                eye.field_1351 + dir.field_1351 * maxDistance, eye.field_1350 + dir.field_1350 * maxDistance), true);
    }

    /** tick(): burning counts down. */
    public void method_5773() {
        if (fireTicks > 0) fireTicks--;
    }

    /** How output lines name the entity: "minecraft:zombie #3" (players: their name). */
    public String describe() { return type.getId() + " #" + id; }

    // ── output formatting shared by the stand-ins ──

    /** "x y z" with one decimal each. */
    static String pos(double x, double y, double z) { return num(x) + " " + num(y) + " " + num(z); }

    static String num(double v) { return String.format(Locale.ROOT, "%.1f", Math.round(v * 10) / 10.0 + 0.0); }

    /** A text's plain string without '§x' formatting codes. */
    static String plain(class_2561 text) { return text.getString().replaceAll("\u00a7.", ""); }
}
