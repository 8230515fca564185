package com.evvavik.theentity.skill.impl;

import com.google.gson.JsonObject;
import com.evvavik.theentity.action.ActionRouter;
import com.evvavik.theentity.ai.JsonUtil;
import com.evvavik.theentity.skill.BaseSkill;
import com.evvavik.theentity.skill.SkillCommand;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_7923;

/**
 * Communion — whispered messages shown as faint action-bar text with quiet sounds nearby.
 *
 * <p>Commands: WHISPER.
 *
 * <p>Each whisper combines these elements:
 * <ul>
 *   <li>A quiet precursor sound (sculk click, catalyst bloom, amethyst chime)</li>
 *   <li>Dark gray italic text on the action bar</li>
 *   <li>A breathy, close-on-mic ambient, followed by a fainter tail even closer</li>
 * </ul>
 */
public final class CommunionSkill extends BaseSkill {

	/**
	 * This id is also the registry key and the name used to load this skillset's prompt text.
	 */
	public CommunionSkill() { super("communion"); }

	/**
	 * Precursor sounds at very low volume — just enough to make the player look around.
	 */
	private static final String[] PRECURSOR_SOUNDS = {
		"block.sculk_sensor.clicking",    // subtle electronic signal
		"block.sculk_catalyst.bloom",     // alien growth, low volume
		"block.amethyst_block.chime",     // faint, almost musical
	};

	/**
	 * Breathy, close-on-mic sounds that function as whisper audio.
	 */
	private static final String[] WHISPER_SOUNDS = {
		"entity.enderman.ambient",        // low creak, like distant talking
		"entity.allay.ambient_without_item", // ethereal brush
		"entity.vex.ambient",             // thin whine
		"entity.phantom.ambient",         // wind-like, ghostly
	};

	@Override
	public List<SkillCommand> commands() {
		return List.of(
			new SkillCommand("whisper", "whisper TEXT",
				"soft text on screen with breathy sound nearby")
		);
	}

	@Override
	public void execute(String command, JsonObject data, class_3222 player, class_3218 world) {
		// Only the exact upper-case name runs. Anything else is ignored.
		if ("WHISPER".equals(command)) whisper(player, world, data);
	}

	/**
	 * Deliver a whispered message: a quiet ambient, then the text appears on the action bar
	 * while a close-mic ambient plays at lower volume, ending with a faint tail.
	 */
	private void whisper(class_3222 player, class_3218 world, JsonObject data) {
		// Read from the "message" key. A missing or blank message plays nothing at all, sounds
		// included.
		String text = JsonUtil.getString(data, "message", "");
		if (text.isBlank()) return;

		ThreadLocalRandom rng = ThreadLocalRandom.current();
		// One angle serves all three sounds, so they come from one side and move inward: 2–6
		// blocks, then 60% (1.2–3.6), then 30% (0.6–1.8).
		double angle = rng.nextDouble() * Math.PI * 2.0;
		double dist = 2.0 + rng.nextDouble() * 4.0;
		double x = player.method_23317() + Math.cos(angle) * dist;
		double z = player.method_23321() + Math.sin(angle) * dist;

		// --- Precursor: quiet ambient to make player look without forcing direction ---
		String precursor = PRECURSOR_SOUNDS[rng.nextInt(PRECURSOR_SOUNDS.length)];
		// Plays at once and very quietly, at volume 0.08–0.15 and pitch 0.5–0.8. Later steps run
		// at ticks 8 (text), 12 (whisper) and 25 (tail).
		playSound(world, precursor, x, player.method_23318(), z,
			0.08f + rng.nextFloat() * 0.07f,
			0.50f + rng.nextFloat() * 0.30f);

		// --- Text: appears a moment after the precursor, triggers mid-anticipation ---
		// 8 ticks (0.4s) after the precursor
		ActionRouter.scheduleDelayed(8, () -> {
			player.method_7353(
				class_2561.method_43470(text)
					.method_27695(class_124.field_1080, class_124.field_1056),
				true);
		});

		// --- Whisper: breathy close-mic ambient to accompany/follow the text appearance ---
		String whisperSound = WHISPER_SOUNDS[rng.nextInt(WHISPER_SOUNDS.length)];
		// Place the whisper slightly closer to the player than the precursor
		double closerDist = dist * 0.6;
		// Computed now, so the whisper plays around where the player stood at the call. The tail
		// is placed around the player's position at tick 25.
		double cx = player.method_23317() + Math.cos(angle) * closerDist;
		double cz = player.method_23321() + Math.sin(angle) * closerDist;
		ActionRouter.scheduleDelayed(12, () -> {
			// Volume 0.12–0.22 and pitch 0.5–0.75. Only the height is read when the sound plays.
			playSound(world, whisperSound, cx, player.method_23318(), cz,
				0.12f + rng.nextFloat() * 0.10f,
				0.50f + rng.nextFloat() * 0.25f);
		});

		// Small secondary tail: enclosing gesture
		ActionRouter.scheduleDelayed(25, () -> {
			double tailDist = closerDist * 0.5;
			double tx = player.method_23317() + Math.cos(angle) * tailDist;
			double tz = player.method_23321() + Math.sin(angle) * tailDist;
			// The tail is always the enderman ambient, whichever whisper sound was picked.
			playSound(world, "entity.enderman.ambient", tx, player.method_23318(), tz,
				0.06f + rng.nextFloat() * 0.05f, 0.40f + rng.nextFloat() * 0.20f);
		});
	}

	/** Play a sound at a world position. Resolves the sound ID and silently skips if invalid. */
	private static void playSound(class_3218 world, String soundId,
			double x, double y, double z, float volume, float pitch) {
		// Always prefixes the minecraft namespace, so names passed here must be bare. A null from
		// either lookup plays nothing.
		class_2960 id = class_2960.method_12829("minecraft:" + soundId);
		if (id == null) return;
		class_3414 event = class_7923.field_41172.method_63535(id);
		if (event == null) return;
		world.method_43128(null, x, y, z, event, class_3419.field_15256, volume, pitch);
	}
}
