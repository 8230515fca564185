package com.evvavik.theentity.action;

import com.google.gson.JsonObject;
import com.evvavik.theentity.action.handler.AtmosphereHandler;
import com.evvavik.theentity.action.handler.BuildHandler;
import com.evvavik.theentity.action.handler.CommunicationHandler;
import com.evvavik.theentity.action.handler.EntityHandler;
import com.evvavik.theentity.action.handler.EnvironmentHandler;
import com.evvavik.theentity.action.handler.PlayerHandler;
import com.evvavik.theentity.config.ModConfig;
import com.evvavik.theentity.skill.SkillRegistry;
import com.evvavik.theentity.skill.impl.PhantomSkill;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Routes a parsed entity action to the proper handler by action name.
 * Manages a delayed task queue for scheduled callbacks.
 *
 * <p>Handler dispatch order:
 * <ol>
 *   <li>Skill handlers (registered via {@link com.evvavik.theentity.skill.SkillRegistry})</li>
 *   <li>Built-in switch (engine actions, if not overridden by a skill)</li>
 * </ol>
 *
 * <p>Handler domains:
 * <ul>
 *   <li>{@link AtmosphereHandler} -- PLAY_SOUND, PARTICLES</li>
 *   <li>{@link EnvironmentHandler} -- SET_WEATHER, SET_TIME, LIGHTNING, EXTINGUISH, FIRE</li>
 *   <li>{@link PlayerHandler} -- APPLY_EFFECT, CLEAR_EFFECTS, GIVE_ITEM, GIVE_XP, HEAL, EXPLOSION, TELEPORT</li>
 *   <li>{@link CommunicationHandler} -- SEND_MESSAGE, ACTION_BAR</li>
 *   <li>{@link EntityHandler} -- SPAWN_ENTITY, VANISH</li>
 *   <li>{@link BuildHandler} -- PLACE_BLOCK</li>
 *   <li>{@link PhantomSkill} -- DIRECTIONALSOUND</li>
 * </ul>
 */
public final class ActionRouter {

    private ActionRouter() {}

    /**
     * targetTick is an absolute server tick, not a remaining delay.
     */
    private record ScheduledTask(int targetTick, Runnable task) {}

    // --- Global delayed task queue ---

    private static final ConcurrentLinkedQueue<ScheduledTask> TICK_TASKS = new ConcurrentLinkedQueue<>();
    /**
     * Once 200 tasks are waiting, scheduleDelayed drops new ones and their callbacks never run.
     */
    private static final int MAX_QUEUED_TASKS = 200;

    /** Server tick counter, incremented by {@link #onServerTick()}. */
    private static int serverTick = 0;

    /**
     * Called every server tick to process delayed tasks.
     */
    public static void onServerTick() {
        // The counter rises before the sweep. A task scheduled at tick 100 with delay 5 targets
        // 105 and runs on the call that raises the counter to 105.
        serverTick++;

        if (TICK_TASKS.isEmpty()) return;

        // Due tasks are collected and removed before any of them runs. A callback that schedules
        // more work therefore finds those slots free, and its new task waits for a later tick.
        List<ScheduledTask> ready = new ArrayList<>();
        Iterator<ScheduledTask> it = TICK_TASKS.iterator();
        while (it.hasNext()) {
            ScheduledTask task = it.next();
            if (task.targetTick <= serverTick) {
                ready.add(task);
                it.remove();
            }
        }

        for (ScheduledTask task : ready) {
            // If a task throws, the rest of this batch does not run, and those tasks have already
            // left the queue.
            task.task.run();
        }
    }

    /**
     * Schedules a callback to run after {@code delayTicks} server ticks.
     * Tasks are dropped when the queue is full.
     */
    public static void scheduleDelayed(int delayTicks, Runnable task) {
        // A zero or negative delay runs the task at once on the caller's thread, even when the
        // queue is full.
        if (delayTicks <= 0) {
            task.run();
        } else if (TICK_TASKS.size() < MAX_QUEUED_TASKS) {
            TICK_TASKS.add(new ScheduledTask(serverTick + delayTicks, task));
        }
    }

    // --- Dispatch ---

    public static void execute(String action, JsonObject data, class_3222 player, class_3218 world) {
        // 1. Try skill handlers first (all domains)
        if (SkillRegistry.dispatch(action, data, player, world)) {
            // A skill that claims the action ends routing here, so a skill can take over a
            // built-in name.
            return;
        }

        // 2. Engine actions
        ModConfig cfg = ModConfig.getInstance();

        // Names not listed here fall to default and do nothing. This method performs no parameter
        // or config checks of its own.
        switch (action) {
            // --- Communication ---
            case "SEND_MESSAGE" -> CommunicationHandler.sendMessage(player, data);
            case "ACTION_BAR" -> CommunicationHandler.showActionBar(player, data);

            // --- Audio ---
            case "PLAY_SOUND" -> AtmosphereHandler.playSound(player, world, data);

            // --- Atmosphere ---
            case "PARTICLES" -> AtmosphereHandler.spawnParticles(player, world, data);

            // --- Entity ---
            case "SPAWN_ENTITY" -> EntityHandler.spawnEntity(player, world, data);
            case "VANISH" -> EntityHandler.vanishMob(player, world, data);

            // --- Directional audio ---
            case "DIRECTIONALSOUND" -> PhantomSkill.directionalSound(player, world, data);

            // --- Environment ---
            case "SET_WEATHER" -> EnvironmentHandler.setWeather(world, data);
            case "SET_TIME" -> EnvironmentHandler.setTime(world, data);
            case "LIGHTNING" -> EnvironmentHandler.strikeLightning(player, world, data);
            case "EXTINGUISH" -> EnvironmentHandler.extinguishLights(player, world, data);
            // FIRE acts on the player alone and ignores data.
            case "FIRE" -> EnvironmentHandler.setFire(player);

            // --- Building ---
            case "PLACE_BLOCK" -> BuildHandler.placeBlock(player, world, data);

            // --- Player ---
            case "APPLY_EFFECT" -> PlayerHandler.giveEffect(player, data, cfg);
            case "CLEAR_EFFECTS" -> PlayerHandler.clearEffects(player, data);
            case "GIVE_ITEM" -> PlayerHandler.giveItem(player, data);
            case "GIVE_XP" -> PlayerHandler.giveXp(player, data);
            case "HEAL" -> PlayerHandler.healPlayer(player, data);
            case "TELEPORT" -> PlayerHandler.teleportPlayer(player, data);
            // EXPLOSION goes to PlayerHandler, not EnvironmentHandler.
            case "EXPLOSION" -> PlayerHandler.cosmeticExplosion(player, world, data);

            // --- No-op ---
            case "NONE" -> {
                // Intentionally do nothing
            }

            // --- Unknown (unhandled by core or skills) ---
            default -> {
                // Silently ignore
            }
        }
    }
}
