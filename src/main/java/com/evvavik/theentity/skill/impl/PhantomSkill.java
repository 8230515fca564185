package com.evvavik.theentity.skill.impl;

import com.google.gson.JsonObject;
import com.evvavik.theentity.action.ActionRouter;
import com.evvavik.theentity.action.handler.HandlerUtils;
import com.evvavik.theentity.ai.JsonUtil;
import com.evvavik.theentity.data.SoundAliases;
import com.evvavik.theentity.skill.BaseSkill;
import com.evvavik.theentity.skill.SkillCommand;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1531;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_7923;
import net.minecraft.class_9282;
import net.minecraft.class_9334;

/**
 * Illusions around the player: mundane human sounds (footsteps, eating, digging, the
 * click of a door) positioned at plausible sources, presence cues with smoke and
 * ambience, and a dark figure at a distance that vanishes when approached.
 */
public final class PhantomSkill extends BaseSkill {

    public PhantomSkill() {
        super("phantom");
    }

    @Override
    public List<SkillCommand> commands() {
        return List.of(
                new SkillCommand("mimic", "mimic TYPE", "fake player sounds nearby (footsteps/breathing/eating/digging/hurt/splash/door/chest/anvil/craft/bow/explosion)"),
                new SkillCommand("presence", "presence [DIRECTION]", "footstep + smoke + ambient chill from a direction"),
                new SkillCommand("apparition", "apparition [DIRECTION] [DISTANCE]", "dark humanoid figure at distance, vanishes if approached")
        );
    }

    @Override
    public void execute(String command, JsonObject data, class_3222 player, class_3218 world) {
        switch (command) {
            case "MIMIC" -> mimicSound(player, world, data);
            case "PRESENCE" -> presence(player, world, data);
            case "APPARITION" -> apparition(player, world, data);
        }
    }

    /** Public entry point — plays a sound at an offset from the player in the given direction. */
    public static void directionalSound(class_3222 player, class_3218 world, JsonObject data) {
        // Resolve any alias before parsing as Identifier
        String soundId = JsonUtil.getString(data, "sound", "");
        // An alias that resolves to null leaves the raw string in use.
        String resolved = SoundAliases.resolve(soundId);
        if (resolved == null) resolved = soundId;

        // A value containing a colon keeps its own namespace; anything else gets "minecraft:".
        class_2960 id = class_2960.method_12829(resolved.contains(":") ? resolved : "minecraft:" + resolved);
        if (id == null) return;
        class_3414 event = class_7923.field_41172.method_63535(id);
        if (event == null) return;

        String dir = JsonUtil.getString(data, "dir", "behind");
        // Distance is clamped to 3 to 30 blocks (default 12), volume to 0.3 to 2.0, and pitch to
        // 0.1 to 2.0.
        int dist = Math.min(30, Math.max(3, JsonUtil.getInt(data, "dist", 12)));
        class_243 off = HandlerUtils.directionOffset(player, dir, dist);

        float volume = (float) Math.min(2.0, Math.max(0.3, JsonUtil.getDouble(data, "volume", 1.0)));
        float pitch = (float) Math.min(2.0, Math.max(0.1, JsonUtil.getDouble(data, "pitch", 1.0)));

        // All three offset components are applied here, unlike presence, which keeps the player's
        // height.
        world.method_43128(null, player.method_23317() + off.field_1352, player.method_23318() + off.field_1351,
                player.method_23321() + off.field_1350, event, class_3419.field_15250, volume, pitch);
    }

    // ── MIMIC ────────────────────────────────────────────────────────

    /**
     * Sound sequences for each mimic type. Each sequence is played as individually
     * positioned, randomized-pitch sounds spaced a few ticks apart, drifting along a
     * consistent direction from a shared random bearing.
     */
    private static final Map<String, String[]> MIMIC_SOUNDS = Map.ofEntries(
            Map.entry("footsteps",  new String[]{"block.stone.step", "block.gravel.step", "block.wood.step", "block.stone.step"}),
            Map.entry("breathing",  new String[]{"entity.player.breath", "entity.player.breath"}),
            Map.entry("eating",     new String[]{"entity.generic.eat", "entity.generic.eat", "entity.generic.eat"}),
            Map.entry("digging",    new String[]{"block.gravel.break", "block.stone.break", "block.dirt.break"}),
            Map.entry("hurt",       new String[]{"entity.player.hurt"}),
            Map.entry("splash",     new String[]{"entity.player.splash", "entity.generic.swim"}),
            Map.entry("door",       new String[]{"block.wooden_door.open", "block.wooden_door.close"}),
            Map.entry("chest",      new String[]{"block.chest.open", "block.chest.close"}),
            Map.entry("anvil",      new String[]{"block.anvil.land"}),
            Map.entry("craft",      new String[]{"block.wood.hit", "block.wood.hit", "block.wood.hit"}),
            Map.entry("bow",        new String[]{"entity.arrow.shoot", "entity.arrow.hit_player"}),
            Map.entry("explosion",  new String[]{"entity.generic.explode"})
    );

    public static void mimicSound(class_3222 player, class_3218 world, JsonObject data) {
        String type = JsonUtil.getString(data, "type", "footsteps").toLowerCase();
        // Unknown types play the footsteps sequence rather than nothing.
        String[] sounds = MIMIC_SOUNDS.getOrDefault(type, MIMIC_SOUNDS.get("footsteps"));
        ThreadLocalRandom rng = ThreadLocalRandom.current();

        double angle = rng.nextDouble() * Math.PI * 2;
        // The source starts 5 to 13 blocks away on a random bearing.
        double dist = 5 + rng.nextDouble() * 8;
        double baseX = player.method_23317() + Math.cos(angle) * dist;
        double baseZ = player.method_23321() + Math.sin(angle) * dist;

        // Consistent bearing for the whole source's apparent motion path, so it reads as
        // one thing moving rather than several unrelated identical sounds:
        double driftAngle = angle + (rng.nextBoolean() ? 0.3 : -0.3);
        int delay = 0;
        for (int i = 0; i < sounds.length; i++) {
            String soundId = sounds[i];
            // Each gap is drawn fresh and added to the last step's delay, so gaps vary, steps keep
            // their order, and step 0 always fires immediately.
            if (i > 0) delay += 6 + rng.nextInt(6); // 6-11 ticks per step
            // Each step moves 0.8 blocks further along the drift bearing, plus up to ±0.25 blocks
            // of jitter, so four footsteps travel about 2.4 blocks. Positions are fixed here; only
            // the height is read when the sound plays.
            final double sx = baseX + Math.cos(driftAngle) * i * 0.8 + (rng.nextDouble() - 0.5) * 0.5;
            final double sz = baseZ + Math.sin(driftAngle) * i * 0.8 + (rng.nextDouble() - 0.5) * 0.5;
            ActionRouter.scheduleDelayed(delay, () -> {
                // A sound that fails lookup skips only that step.
                class_2960 id = class_2960.method_12829("minecraft:" + soundId);
                if (id == null) return;
                class_3414 event = class_7923.field_41172.method_63535(id);
                if (event == null) return;
                float volume = 0.4f + ThreadLocalRandom.current().nextFloat() * 0.3f;
                float pitch = 0.9f + ThreadLocalRandom.current().nextFloat() * 0.2f;
                world.method_43128(null, sx, player.method_23318(), sz, event, class_3419.field_15248, volume, pitch);
            });
        }
    }

    // ── PRESENCE ─────────────────────────────────────────────────────

    /**
     * A footstep from the given direction, then a wisp of smoke at the same spot, then a
     * faint ambient cue a few blocks off, and finally a quieter footstep further away from
     * the player — the sense that something was just there and is moving off.
     */
    private void presence(class_3222 player, class_3218 world, JsonObject data) {
        String dir = JsonUtil.getString(data, "dir", "behind");
        // Distance is clamped to 4 to 20 blocks (default 8). The vertical part of the offset is
        // ignored.
        int dist = Math.min(20, Math.max(4, JsonUtil.getInt(data, "dist", 8)));
        class_243 off = HandlerUtils.directionOffset(player, dir, dist);
        // These coordinates are captured once, and every later beat uses them even if the player
        // moves.
        double x = player.method_23317() + off.field_1352;
        double z = player.method_23321() + off.field_1350;
        double y = player.method_23318();
        ThreadLocalRandom rng = ThreadLocalRandom.current();
        // This is the bearing from the player to the footfall, so moving along it takes the source
        // straight away from the player.
        double retreatAngle = Math.atan2(z - player.method_23321(), x - player.method_23317());

        // Beat 1: the footfall itself
        playId(world, "block.stone.step", x, y, z, 0.5f + rng.nextFloat() * 0.2f, 0.8f + rng.nextFloat() * 0.3f);

        // Beat 2 (8 ticks later): a smoke wisp at the same spot — reinforces
        // "something was just here":
        ActionRouter.scheduleDelayed(8, () ->
                world.method_65096(class_2398.field_23114, x, y + 0.2, z, 4, 0.2, 0.4, 0.2, 0.005));

        // Beat 3 (16 ticks later): a faint ambience within a few blocks of the footfall:
        ActionRouter.scheduleDelayed(16, () -> {
            // The ambience lands up to ±3 blocks from the footfall on each axis.
            double farX = x + (rng.nextDouble() - 0.5) * 6;
            double farZ = z + (rng.nextDouble() - 0.5) * 6;
            playId(world, "entity.enderman.ambient", farX, y, farZ, 0.12f + rng.nextFloat() * 0.08f, 0.55f + rng.nextFloat() * 0.15f);
        });

        // Beat 4 (28 ticks later): a quieter footstep 3 blocks further away from the player.
        ActionRouter.scheduleDelayed(28, () -> {
            // This places the step 3 blocks further out along the retreat bearing. For example, a
            // footfall 8 blocks behind ends at 11.
            double rx = x + Math.cos(retreatAngle) * 3.0;
            double rz = z + Math.sin(retreatAngle) * 3.0;
            playId(world, "block.stone.step", rx, y, rz, 0.3f + rng.nextFloat() * 0.15f, 0.75f + rng.nextFloat() * 0.2f);
        });
    }

    // ── APPARITION ────────────────────────────────────────────────────

    private void apparition(class_3222 player, class_3218 world, JsonObject data) {
        String dir = JsonUtil.getString(data, "dir", "behind");
        // Distance is clamped to 25 to 50 blocks (default 38), so the figure starts well out of
        // reach.
        int dist = Math.min(50, Math.max(25, JsonUtil.getInt(data, "dist", 38)));

        class_243 off = HandlerUtils.directionOffset(player, dir, dist);
        class_2338 spawnPos = HandlerUtils.findSafeSpawnPos(world, player.method_23317() + off.field_1352,
                player.method_23318(), player.method_23321() + off.field_1350);
        // With no spawn position found, the apparition is abandoned: no sound and no entity.
        if (spawnPos == null) return;

        // The +0.5 centres the figure on the block.
        class_1531 stand = new class_1531(world,
                spawnPos.method_10263() + 0.5, spawnPos.method_10264(), spawnPos.method_10260() + 0.5);

        // Face it toward the player's current position at spawn.
        double dx = player.method_23317() - (spawnPos.method_10263() + 0.5);
        double dz = player.method_23321() - (spawnPos.method_10260() + 0.5);
        // atan2 measures from the +X axis while yaw counts from +Z, hence the −90°. For example, a
        // player due +X of the figure gives a yaw of −90.
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90);
        stand.method_36456(yaw);
        stand.method_5847(yaw);

        // Near-black dyed leather armour.
        stand.method_5673(class_1304.field_6169, dyedLeather(class_1802.field_8267, 0x0D0D0D));
        stand.method_5673(class_1304.field_6174, dyedLeather(class_1802.field_8577, 0x0D0D0D));
        stand.method_5673(class_1304.field_6172, dyedLeather(class_1802.field_8570, 0x0D0D0D));
        stand.method_5673(class_1304.field_6166, dyedLeather(class_1802.field_8370, 0x0D0D0D));
        stand.method_5648(false);
        stand.method_5684(true);
        stand.method_5803(true);
        stand.method_5875(true);
        stand.method_6913(true);
        stand.method_6907(true);

        // A single quiet arrival cue at the spawn point:
        playId(world, "block.sculk_sensor.clicking", spawnPos.method_10263() + 0.5, spawnPos.method_10264(),
                spawnPos.method_10260() + 0.5, 0.1f, 0.6f);
        // The arrival cue plays before the entity is added to the world.
        world.method_8649(stand);

        // Only the numeric id is kept, and each poll looks the entity up again. A figure removed
        // elsewhere is therefore just skipped.
        final int entityId = stand.method_5628();
        final int maxLife = 400; // 20s absolute ceiling, even if the player never approaches
        // Polls run at ticks 20, 30, … 400, which is 39 checks. The last one equals maxLife, so a
        // figure still present then is removed regardless of distance.
        for (int tick = 20; tick <= maxLife; tick += 10) { // poll every 0.5s
            final int checkTick = tick;
            ActionRouter.scheduleDelayed(tick, () -> {
                class_1297 tracked = world.method_8469(entityId);
                if (tracked == null || !tracked.method_5805()) return; // already gone
                double distSq = tracked.method_5858(player);
                if (distSq < 400.0 || checkTick >= maxLife) {
                    DreadSkill.tryVanishScare(player, world, tracked.method_23317(), tracked.method_23318() + 1,
                            tracked.method_23321());
                    world.method_65096(class_2398.field_38002,
                            tracked.method_23317(), tracked.method_23318() + 1, tracked.method_23321(), 8, 0.2, 0.6, 0.2, 0.01);
                    world.method_65096(class_2398.field_11237,
                            tracked.method_23317(), tracked.method_23318() + 1, tracked.method_23321(), 10, 0.3, 0.8, 0.3, 0.02);
                    playId(world, "entity.enderman.teleport", tracked.method_23317(), tracked.method_23318(),
                            tracked.method_23321(), 0.2f, 0.6f);
                    // Later polls rely on the check above to stop once the figure is gone, so the
                    // vanish effects are not repeated.
                    tracked.method_31472();
                }
            });
        }
    }

    /**
     * Builds one dyed leather piece; apparition passes 0x0D0D0D for all four slots.
     */
    private static class_1799 dyedLeather(class_1792 item, int color) {
        class_1799 stack = new class_1799(item);
        stack.method_57379(class_9334.field_49644, new class_9282(color));
        return stack;
    }

    /**
     * This uses the same lookup as the other sound paths but always one fixed category. A null
     * from either lookup skips the sound.
     */
    private static void playId(class_3218 world, String soundId,
                                double x, double y, double z, float volume, float pitch) {
        class_2960 id = class_2960.method_12829("minecraft:" + soundId);
        if (id == null) return;
        class_3414 event = class_7923.field_41172.method_63535(id);
        if (event == null) return;
        world.method_43128(null, x, y, z, event, class_3419.field_15256, volume, pitch);
    }
}
