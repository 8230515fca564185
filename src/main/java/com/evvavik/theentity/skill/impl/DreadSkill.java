package com.evvavik.theentity.skill.impl;

import com.google.gson.JsonObject;
import com.evvavik.theentity.action.ActionRouter;
import com.evvavik.theentity.ai.JsonUtil;
import com.evvavik.theentity.network.EntityPayloads;
import com.evvavik.theentity.skill.BaseSkill;
import com.evvavik.theentity.skill.SkillCommand;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_7923;

/**
 * Player-targeted horror effects: screen flashes, camera tremors and overlays sent to the
 * client through {@link EntityPayloads}, plus sounds played around the player.
 *
 * The omen (see {@link #omen}) is not one sound but eight layers from
 * {@link #OMEN_SEQUENCE}, each one closer and louder than the first.
 */
public final class DreadSkill extends BaseSkill {

    public DreadSkill() {
        super("dread");
    }

    // ── Jumpscare type → sound mappings ─────────────────────────────

    private static final Map<String, String> JUMPSCARE_SOUNDS = Map.of(
            "dark",    "entity.enderman.stare",
            "flash",   "entity.lightning_bolt.thunder",
            "creep",   "entity.creeper.primed",
            "static",  "entity.warden.roar"
    );

    /** Sounds that play shortly AFTER the jumpscare at a random spot a few blocks away, so the tension lingers after the scare. */
    private static final Map<String, String> JUMPSCARE_TAILS = Map.of(
            "dark",    "entity.enderman.ambient",
            "flash",   "ambient.basalt_deltas.mood",
            "creep",   "block.sculk_sensor.clicking",
            "static",  "entity.warden.nearby_closer"
    );

    /**
     * One layer of {@link #omen}'s sequence. Fires at {@code delayTicks} after the command,
     * at a random distance in {@code [distMin, distMax]} blocks, at {@code vol}/{@code pitch}.
     * As layers progress the distance shrinks and the volume climbs, so the cumulative effect
     * is one of something getting closer.
     */
    private record OmenLayer(String soundId, int delayTicks, float vol, float pitch, int distMin, int distMax) {}

    /**
     * Each row is scheduled by its own delayTicks, so array order does not set timing. Every row
     * needs distMax >= distMin, because omen draws from nextInt(distMax - distMin + 1), which
     * throws on a bound below 1. Delays run from 0 to 100 ticks, so the whole omen lasts about
     * five seconds.
     */
    private static final OmenLayer[] OMEN_SEQUENCE = {
            new OmenLayer("entity.warden.heartbeat",            0,  0.15f, 0.35f, 30, 45),
            new OmenLayer("block.sculk_sensor.clicking",        25, 0.15f, 0.50f, 25, 35),
            new OmenLayer("ambient.soul_sand_valley.mood",      40, 0.20f, 0.50f, 20, 30),
            new OmenLayer("block.sculk_sensor.clicking",        55, 0.25f, 0.65f, 15, 22),
            new OmenLayer("entity.warden.heartbeat",            65, 0.30f, 0.40f, 12, 18),
            new OmenLayer("block.sculk_sensor.clicking",        78, 0.35f, 0.80f, 8, 14),
            new OmenLayer("entity.warden.nearby_closer",       90, 0.40f, 0.55f, 5, 10),
            new OmenLayer("block.sculk_sensor.clicking",        100, 0.45f, 0.95f, 3, 6),
    };

    // ── Overlay types accepted by the overlay command ───────────────

    private static final Set<String> OVERLAY_TYPES = Set.of("blood", "shadow", "static", "fog", "void");

    @Override
    public List<SkillCommand> commands() {
        return List.of(
                new SkillCommand("jumpscare", "jumpscare [TYPE]", "brief screen flash with sound (dark/flash/creep/static)"),
                new SkillCommand("shake", "shake [INTENSITY] [DURATION]", "camera tremor (intensity 0.1-1.0, duration in ticks)"),
                new SkillCommand("omen", "omen", "escalating sound sequence that ends in abrupt silence"),
                new SkillCommand("overlay", "overlay TYPE [DURATION]", "atmospheric visual effect (blood/shadow/static/fog/void, duration 1-10s)")
        );
    }

    /**
     * A command that matches no case is ignored without error.
     */
    @Override
    public void execute(String command, JsonObject data, class_3222 player, class_3218 world) {
        switch (command) {
            case "JUMPSCARE" -> jumpscare(player, world, data);
            case "SHAKE"     -> screenShake(player, data);
            case "OMEN"      -> omen(player, world);
            case "OVERLAY"   -> overlay(player, data);
        }
    }

    // ── JUMPSCARE ────────────────────────────────────────────────────

    /**
     * A screen flash with a loud sound at the player's position and a short screen shake.
     * A quieter tail sound follows a few ticks later from a random spot nearby,
     * implying the thing is still around after the flash clears.
     */
    private void jumpscare(class_3222 player, class_3218 world, JsonObject data) {
        // The type is lower-cased before lookup, so "FLASH" and "flash" pick the same sound.
        String type = JsonUtil.getString(data, "type", "dark").toLowerCase();
        if (!JUMPSCARE_SOUNDS.containsKey(type)) type = "dark";

        // Duration is clamped to 2 to 15 (default 4) and intensity to 0.5 to 1.0 (default 1.0).
        // For example, a duration of 40 becomes 15 and an intensity of 0.2 becomes 0.5.
        int duration = Math.min(15, Math.max(2, JsonUtil.getInt(data, "duration", 4)));
        float intensity = (float) Math.min(1.0, Math.max(0.5, JsonUtil.getDouble(data, "intensity", 1.0)));

        // ── Screen flash packet ─────────────────────────────────────
        ServerPlayNetworking.send(player, new EntityPayloads.JumpscarePayload(type, duration, intensity));

        ThreadLocalRandom rng = ThreadLocalRandom.current();

        // ── Sound at player position ────────────────────────────────
        playSound(world, JUMPSCARE_SOUNDS.get(type),
                player.method_23317(), player.method_23318(), player.method_23321(),
                class_3419.field_15250, 1.5f, 0.8f + rng.nextFloat() * 0.4f);

        // ── Screen shake ────────────────────────────────────────────
        ServerPlayNetworking.send(player, new EntityPayloads.ShakePayload(0.3f, 8));

        // Never null, because the fallback above always leaves type as a key that both maps share.
        String tail = JUMPSCARE_TAILS.get(type);
        // The tail fires 6 ticks later and reads the player's position at that moment, so it lands
        // around wherever the player has moved to.
        ActionRouter.scheduleDelayed(6, () -> {
            double angle = rng.nextDouble() * Math.PI * 2;
            // The radius is 4 to 10 blocks on a random bearing. Volume 0.25 to 0.40 and pitch 0.5
            // to 0.8 keep it well under the 1.5 volume of the scare itself.
            double d = 4 + rng.nextDouble() * 6;
            double x = player.method_23317() + Math.cos(angle) * d;
            double z = player.method_23321() + Math.sin(angle) * d;
            playSound(world, tail, x, player.method_23318(), z,
                    class_3419.field_15256,
                    0.25f + rng.nextFloat() * 0.15f,
                    0.5f + rng.nextFloat() * 0.3f);
        });
    }

    // ── SHAKE ────────────────────────────────────────────────────────

    private void screenShake(class_3222 player, JsonObject data) {
        // Intensity is clamped to 0.1 to 1.0 (default 0.5) and duration to 5 to 60 ticks (default
        // 15). Out-of-range values are clamped, not rejected.
        float intensity = (float) Math.min(1.0, Math.max(0.1, JsonUtil.getDouble(data, "intensity", 0.5)));
        int duration = Math.min(60, Math.max(5, JsonUtil.getInt(data, "duration", 15)));
        ServerPlayNetworking.send(player, new EntityPayloads.ShakePayload(intensity, duration));
    }

    // ── OMEN ─────────────────────────────────────────────────────────

    /**
     * Plays the {@link #OMEN_SEQUENCE}, scheduling each {@link OmenLayer} at its delay
     * with a random distance within its range and a slight pitch jitter.
     */
    private void omen(class_3222 player, class_3218 world) {
        ThreadLocalRandom rng = ThreadLocalRandom.current();
        // One bearing per omen, with a small jitter per layer, so the whole sequence
        // comes from roughly the same direction.
        double baseAngle = rng.nextDouble() * Math.PI * 2;

        for (OmenLayer layer : OMEN_SEQUENCE) {
            // The loop schedules all eight layers up front and returns at once.
            ActionRouter.scheduleDelayed(layer.delayTicks, () -> {
                // The lookup runs when the layer fires. A null from either step drops only that
                // layer, and the rest still play.
                class_2960 id = class_2960.method_12829("minecraft:" + layer.soundId);
                if (id == null) return;
                class_3414 event = class_7923.field_41172.method_63535(id);
                if (event == null) return;

                // This is an inclusive integer range. For example, the last layer picks 3, 4, 5 or
                // 6 blocks.
                double dist = layer.distMin + rng.nextInt(layer.distMax - layer.distMin + 1);
                // Each layer gets ±0.3 rad (about ±17°) around the shared bearing.
                double angle = baseAngle + (rng.nextDouble() - 0.5) * 0.6;
                double x = player.method_23317() + Math.cos(angle) * dist;
                double z = player.method_23321() + Math.sin(angle) * dist;
                // This adds ±0.04 to the layer pitch, so 0.95 becomes 0.91 to 0.99.
                float pitchJitter = (rng.nextFloat() - 0.5f) * 0.08f;

                // The height is the player's at firing time; only x and z are offset.
                world.method_43128(null, x, player.method_23318(), z, event,
                        class_3419.field_15256, layer.vol, layer.pitch + pitchJitter);
            });
        }
    }

    // ── Helpers ──────────────────────────────────────────────────────

    private static void playSound(class_3218 world, String soundId,
                                   double x, double y, double z,
                                   class_3419 category, float volume, float pitch) {
        // "minecraft:" is always prepended, so soundId must be a bare path with no namespace. A
        // null from either lookup makes the call do nothing.
        class_2960 id = class_2960.method_12829("minecraft:" + soundId);
        if (id == null) return;
        class_3414 event = class_7923.field_41172.method_63535(id);
        if (event == null) return;
        world.method_43128(null, x, y, z, event, category, volume, pitch);
    }

    // ── OVERLAY ──────────────────────────────────────────────────────

    private void overlay(class_3222 player, JsonObject data) {
        // The type is lower-cased first; unknown or missing types fall back to "shadow".
        String type = JsonUtil.getString(data, "type", "shadow").toLowerCase();
        if (!OVERLAY_TYPES.contains(type)) type = "shadow";

        int durationSec = Math.min(10, Math.max(1, JsonUtil.getInt(data, "duration", 3)));
        // At 20 ticks per second, 1 to 10 s becomes 20 to 200 ticks; the default of 3 s sends 60.
        int durationTicks = durationSec * 20;

        ServerPlayNetworking.send(player, new EntityPayloads.OverlayPayload(type, durationTicks));
    }

    // ── VANISH-ON-APPROACH SCARE ─────────────────────────────────────

    /**
     * When an entity vanishes because a player approached, there's a chance this fires
     * an un-asked-for quick jumpscare, making approach-to-vanish feel like triggering a
     * trap rather than just content being cleaned up.
     *
     * Returns true only if the scare fired, which requires the player to be looking at the
     * vanish location.
     */
    public static boolean tryVanishScare(class_3222 player, class_3218 world,
                                          double targetX, double targetY, double targetZ) {
        // Only scare if the target was between 2 and 20 blocks from the player's eyes
        double dx = targetX - player.method_23317();
        double dy = targetY - player.method_23320();
        double dz = targetZ - player.method_23321();
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);

        // Outside 2 to 20 blocks nothing happens. The 2-block floor also keeps the vector
        // normalised below away from zero length.
        if (dist > 20 || dist < 2) return false;

        // Check if the player is roughly looking toward the vanish point (within cone)
        class_243 lookVec = player.method_5828(1.0f);
        class_243 toTarget = new class_243(dx, dy, dz).method_1029();
        double dot = lookVec.method_1026(toTarget);

        // The look vector's dot product with the unit direction must reach 0.85. For a unit look
        // vector, that is a cone of about 32° either side.
        if (dot < 0.85) return false;

        // Only fire 20% of the time to keep it random
        if (ThreadLocalRandom.current().nextFloat() > 0.2f) return false;

        // Fire a quick dark jumpscare
        ServerPlayNetworking.send(player, new EntityPayloads.JumpscarePayload("dark", 3, 0.7f));
        // These are fixed values, milder than jumpscare: a flash of 3 at 0.7 intensity and a shake
        // of 0.25 over 6 ticks, against 0.3 over 8 there, with volume 0.6 instead of 1.5.
        ServerPlayNetworking.send(player, new EntityPayloads.ShakePayload(0.25f, 6));
        playSound(world, "entity.enderman.stare",
                player.method_23317(), player.method_23318(), player.method_23321(),
                class_3419.field_15250, 0.6f, 0.4f + ThreadLocalRandom.current().nextFloat() * 0.3f);

        // A false return can come from the random roll as well as from distance or angle.
        return true;
    }
}
