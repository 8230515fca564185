package com.evvavik.theentity.skill.impl;

import com.google.gson.JsonObject;
import com.evvavik.theentity.action.ActionRouter;
import com.evvavik.theentity.ai.JsonUtil;
import com.evvavik.theentity.data.SoundAliases;
import com.evvavik.theentity.skill.BaseSkill;
import com.evvavik.theentity.skill.SkillCommand;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_7923;

/**
 * Atmosphere — layered combination environmental events.
 *
 * <p>Instead of playing a single raw sound, this skillset fires choreographed multi-sound
 * sequences: a base bed layer, then staged accents at varying distances, volumes, and pitches.
 * Each mood has 5–7 sounds with precise timing offsets.
 */
public final class AtmosphereSkill extends BaseSkill {

	/**
	 * This id is also the registry key and the name given to PromptLoader for the prompt text.
	 */
	public AtmosphereSkill() { super("atmosphere"); }

	// ── Sound layer definition ──────────────────────────────────────────────────

	private record SoundLayer(String soundId, int delayTicks,
		float volMin, float volMax, float pitchMin, float pitchMax,
		int distMin, int distMax) {}

	// ── Soundscape definitions per mood ─────────────────────────────────────────

	private static final Map<String, SoundLayer[]> SOUNDSCAPES = Map.ofEntries(
		Map.entry("eerie", new SoundLayer[]{
			new SoundLayer("ambient.cave",                    0, 0.4f, 0.6f, 0.7f, 0.9f, 15, 30),
			new SoundLayer("block.sculk_sensor.clicking",    20, 0.15f, 0.3f, 0.5f, 0.7f, 10, 20),
			new SoundLayer("entity.warden.heartbeat",        45, 0.2f, 0.35f, 0.4f, 0.6f, 20, 35),
			new SoundLayer("ambient.soul_sand_valley.mood",  70, 0.3f, 0.5f, 0.6f, 0.8f, 12, 25),
			new SoundLayer("block.sculk_sensor.clicking",    90, 0.1f, 0.2f, 0.6f, 0.8f,  5, 10),
		}),
		Map.entry("peaceful", new SoundLayer[]{
			new SoundLayer("block.campfire.crackle",       0,  0.4f, 0.6f, 0.9f, 1.1f,  3,  8),
			new SoundLayer("entity.allay.ambient_without_item", 25, 0.3f, 0.5f, 0.9f, 1.2f, 8, 15),
			new SoundLayer("block.water.ambient",          45, 0.2f, 0.4f, 0.9f, 1.1f,  6, 14),
			new SoundLayer("weather.rain.above",           65, 0.2f, 0.3f, 0.9f, 1.0f, 10, 20),
			new SoundLayer("block.azalea_leaves.break",    85, 0.3f, 0.5f, 0.8f, 1.1f,  4, 10),
		}),
		Map.entry("tension", new SoundLayer[]{
			new SoundLayer("entity.warden.ambient",        0,  0.15f, 0.25f, 0.4f, 0.55f, 25, 40),
			new SoundLayer("block.sculk_sensor.clicking", 20,  0.2f, 0.3f, 0.6f, 0.8f, 18, 25),
			new SoundLayer("block.sculk_sensor.clicking", 35,  0.25f, 0.4f, 0.7f, 0.9f, 12, 18),
			new SoundLayer("entity.warden.nearby_closer", 55,  0.3f, 0.5f, 0.5f, 0.7f,  8, 14),
			new SoundLayer("block.sculk_sensor.clicking", 70,  0.35f, 0.5f, 0.8f, 1.0f, 4, 8),
		}),
		Map.entry("deep", new SoundLayer[]{
			new SoundLayer("ambient.basalt_deltas.mood",    0,  0.4f, 0.6f, 0.4f, 0.6f, 15, 30),
			new SoundLayer("block.lava.pop",               25,  0.2f, 0.35f, 0.5f, 0.7f,  8, 15),
			new SoundLayer("block.pointed_dripstone.drip_lava", 45, 0.3f, 0.5f, 0.6f, 0.8f, 4, 10),
			new SoundLayer("entity.warden.heartbeat",      65,  0.2f, 0.3f, 0.35f, 0.5f, 20, 35),
			new SoundLayer("ambient.nether_wastes.mood",   85,  0.25f, 0.4f, 0.5f, 0.7f, 10, 20),
		}),
		Map.entry("forest", new SoundLayer[]{
			new SoundLayer("block.azalea_leaves.break",    0,  0.3f, 0.5f, 0.8f, 1.1f,  4, 10),
			new SoundLayer("block.water.ambient",         15,  0.2f, 0.4f, 0.9f, 1.1f,  8, 18),
			new SoundLayer("entity.parrot.ambient",       35,  0.2f, 0.4f, 0.9f, 1.2f, 15, 30),
			new SoundLayer("block.bamboo.break",          55,  0.2f, 0.35f, 0.8f, 1.0f,  3,  8),
			new SoundLayer("block.azalea_leaves.break",   75,  0.15f, 0.3f, 0.9f, 1.1f,  6, 12),
		}),
		Map.entry("storm", new SoundLayer[]{
			new SoundLayer("entity.lightning_bolt.thunder", 0,  0.3f, 0.5f, 0.6f, 0.8f, 30, 50),
			new SoundLayer("weather.rain",                 15,  0.5f, 0.7f, 0.9f, 1.0f,  3,  8),
			new SoundLayer("item.elytra.flying",           35,  0.3f, 0.5f, 0.6f, 0.8f, 10, 20),
			new SoundLayer("entity.lightning_bolt.thunder",55,  0.5f, 0.8f, 0.7f, 0.9f, 15, 30),
			new SoundLayer("weather.rain",                 75,  0.3f, 0.5f, 0.9f, 1.0f,  3,  6),
		}),
		Map.entry("dread", new SoundLayer[]{
			new SoundLayer("entity.warden.heartbeat",       0,  0.2f, 0.3f, 0.3f, 0.45f, 30, 45),
			new SoundLayer("ambient.basalt_deltas.mood",    20, 0.3f, 0.5f, 0.4f, 0.6f, 20, 35),
			new SoundLayer("block.sculk_shrieker.shriek",   45, 0.15f, 0.25f, 0.4f, 0.5f, 15, 25),
			new SoundLayer("entity.warden.nearby_closer",   65, 0.3f, 0.45f, 0.45f, 0.6f, 10, 18),
			new SoundLayer("entity.warden.heartbeat",       85, 0.35f, 0.5f, 0.3f, 0.4f, 5, 10),
			new SoundLayer("entity.enderman.stare",        100, 0.2f, 0.3f, 0.5f, 0.65f, 3, 6),
		}),
		Map.entry("haunted", new SoundLayer[]{
			new SoundLayer("block.bell.use",                0,  0.3f, 0.5f, 0.3f, 0.45f, 20, 35),
			new SoundLayer("entity.vex.ambient",           18,  0.1f, 0.2f, 0.35f, 0.5f, 8, 15),
			new SoundLayer("block.chain.break",            30,  0.2f, 0.35f, 0.4f, 0.55f, 12, 22),
			new SoundLayer("entity.enderman.ambient",      48,  0.15f, 0.25f, 0.3f, 0.45f, 5, 12),
			new SoundLayer("block.wooden_door.open",       60,  0.25f, 0.4f, 0.5f, 0.65f, 10, 18),
			new SoundLayer("entity.phantom.ambient",       78,  0.1f, 0.2f, 0.25f, 0.4f, 15, 30),
			new SoundLayer("block.sculk_sensor.clicking",  95,  0.15f, 0.3f, 0.6f, 0.8f, 3, 8),
		}),
		Map.entry("decay", new SoundLayer[]{
			new SoundLayer("entity.warden.heartbeat",       0,  0.15f, 0.25f, 0.2f, 0.3f, 25, 40),
			new SoundLayer("block.sculk.spread",           20,  0.2f, 0.35f, 0.3f, 0.45f, 15, 25),
			new SoundLayer("ambient.basalt_deltas.mood",   40,  0.3f, 0.5f, 0.25f, 0.4f, 10, 20),
			new SoundLayer("entity.warden.ambient",        55,  0.1f, 0.2f, 0.2f, 0.35f, 20, 35),
			new SoundLayer("block.pointed_dripstone.drip_lava", 70, 0.2f, 0.35f, 0.35f, 0.5f, 5, 12),
			new SoundLayer("entity.elder_guardian.curse",  88,  0.08f, 0.15f, 0.3f, 0.4f, 8, 15),
		})
	);

	// ── Mood-level pitch shifts ─────────────────────────────────────────────────

	private static final Map<String, float[]> MOOD_PITCH_SHIFT = Map.of(
		"peaceful", new float[]{0.95f, 1.05f},
		"forest",   new float[]{0.95f, 1.05f},
		"storm",    new float[]{0.80f, 0.95f},
		"eerie",    new float[]{0.65f, 0.85f},
		"tension",  new float[]{0.55f, 0.75f},
		"deep",     new float[]{0.50f, 0.70f},
		"dread",    new float[]{0.40f, 0.60f},
		"haunted",  new float[]{0.45f, 0.65f},
		"decay",    new float[]{0.35f, 0.55f}
	);

	// ── Commands ─────────────────────────────────────────────────────────────────

	@Override
	public List<SkillCommand> commands() {
		return List.of(
			new SkillCommand("soundscape", "soundscape MOOD",
				"layered ambient sound sequence (eerie/peaceful/tension/deep/forest/storm/dread/haunted/decay)"),
			new SkillCommand("distort", "distort SOUND [INTENSITY]",
				"plays a sound detuned and layered from multiple directions (intensity 1-3)")
		);
	}

	@Override
	public void execute(String command, JsonObject data, class_3222 player, class_3218 world) {
		// Matches exact upper-case names only. Any other command does nothing.
		switch (command) {
			case "SOUNDSCAPE" -> playSoundscape(player, world, data);
			case "DISTORT"    -> distortSound(player, world, data);
		}
	}

	/**
	 * Execute a choreographed ambient sequence. Each sound layer is scheduled with its
	 * delay, volume range, pitch range, and distance range. Randomized position around the
	 * player for spatial audio illusion. Mood-level pitch shift applied to all sounds.
	 */
	private void playSoundscape(class_3222 player, class_3218 world, JsonObject data) {
		// Lower-cased so the mood ignores case. A missing mood plays "eerie".
		String mood = JsonUtil.getString(data, "mood", "eerie").toLowerCase();

		// An unknown mood plays the eerie layers but gets no pitch shift, since its own name has
		// no entry in MOOD_PITCH_SHIFT.
		SoundLayer[] layers = SOUNDSCAPES.getOrDefault(mood, SOUNDSCAPES.get("eerie"));
		float[] shift = MOOD_PITCH_SHIFT.getOrDefault(mood, new float[]{1.0f, 1.0f});
		// Apply a single random mood shift to all layers so the whole scape feels coherent
		float moodPitch = shift[0] + ThreadLocalRandom.current().nextFloat() * (shift[1] - shift[0]);

		// moodPitch is drawn once and captured by every layer, so all layers share the same shift.
		for (SoundLayer layer : layers) {
			// Each layer is scheduled separately from now, so delayTicks alone sets the order. The
			// id lookups run when the layer fires, and a null from either skips only that layer.
			ActionRouter.scheduleDelayed(layer.delayTicks, () -> {
				class_2960 id = class_2960.method_12829("minecraft:" + layer.soundId);
				if (id == null) return;
				class_3414 event = class_7923.field_41172.method_63535(id);
				if (event == null) return;

				// Fetched inside the task, on the thread that runs it, as ThreadLocalRandom
				// requires.
				ThreadLocalRandom rng = ThreadLocalRandom.current();
				float volume = layer.volMin + rng.nextFloat() * (layer.volMax - layer.volMin);
				float pitch  = layer.pitchMin + rng.nextFloat() * (layer.pitchMax - layer.pitchMin);
				pitch = moodPitch * pitch; // apply mood shift to per-layer pitch
				// Keeps pitch within 0.15–2.0. Low moods hit the floor: decay's first heartbeat
				// gives 0.2–0.3 × 0.35–0.55 = 0.07–0.165, so most plays sound at 0.15.
				pitch = Math.max(0.15f, Math.min(2.0f, pitch));

				// Randomized position at distance within layer's range, random angle
				double dist = layer.distMin + rng.nextInt(layer.distMax - layer.distMin + 1);
				// The distance above includes distMax: 15–30 gives 16 whole values. A distMax
				// below distMin would make nextInt throw.
				double angle = rng.nextDouble() * Math.PI * 2.0;
				// Uses the player's position when the layer fires, so later layers follow a moving
				// player.
				double x = player.method_23317() + Math.cos(angle) * dist;
				double z = player.method_23321() + Math.sin(angle) * dist;
				// Y offset within ±2 blocks of player
				double y = player.method_23318() + (rng.nextDouble() - 0.5) * 4;

				world.method_43128(null, x, y, z, event, class_3419.field_15256, volume, pitch);
			});
		}
	}

	// ── Distort: single sound detuned and layered from multiple directions ──

	/**
	 * Detune factors per intensity level (1-3). Multiple performances of the same
	 * sound at different pitches and directions simulate a distorted/corrupted rendering.
	 */
	private static final float[][] DISTORT_PITCHES = {
		{0.75f, 0.90f, 1.10f},        // intensity 1: subtle wow
		{0.45f, 0.80f, 1.30f},        // intensity 2: noticeable warble
		{0.25f, 0.60f, 1.50f},        // intensity 3: alien signal
	};

	/**
	 * Play a sound detuned and layered from multiple directions. Each layer is staggered
	 * slightly in time for a "warbling" effect. The sound is resolved from aliases first,
	 * then played at multiple simulated directions (6–18 blocks away) with slightly
	 * different pitches per layer.
	 */
	private void distortSound(class_3222 player, class_3218 world, JsonObject data) {
		String soundId = JsonUtil.getString(data, "sound", "");
		// Resolve against aliases before lookup
		String resolved = SoundAliases.resolve(soundId);
		// A name with no alias is used as given.
		if (resolved == null) resolved = soundId;
		// Ids that already carry a namespace are kept. Bare names get the minecraft namespace.
		class_2960 id = class_2960.method_12829(resolved.contains(":") ? resolved : "minecraft:" + resolved);
		if (id == null) return;
		class_3414 event = class_7923.field_41172.method_63535(id);
		if (event == null) return;

		// Clamped to 1–3: 0 becomes 1 and 7 becomes 3. The default is 2.
		int intensity = Math.min(3, Math.max(1, JsonUtil.getInt(data, "intensity", 2)));
		float[] pitches = DISTORT_PITCHES[intensity - 1];

		ThreadLocalRandom rng = ThreadLocalRandom.current();
		// One base angle for all layers, so they fan out from a single direction.
		double baseAngle = rng.nextDouble() * Math.PI * 2;

		for (int i = 0; i < pitches.length; i++) {
			// Pitch is not clamped here. For example, intensity 3's first layer sounds at
			// 0.22–0.28.
			final float layerPitch = pitches[i] + (rng.nextFloat() - 0.5f) * 0.06f; // ±0.03 jitter
			// Layer 0 always plays at once, layer 1 after 3–6 ticks and layer 2 after 6–12. They
			// never play out of order but can coincide at tick 6.
			final int delay = i * (3 + rng.nextInt(4)); // 3–6 tick stagger per layer
			// Each later layer turns a further 0.8 rad (about 46°) plus up to ±0.2 rad, so three
			// layers span about 1.6 rad.
			final double angle = baseAngle + i * 0.8 + (rng.nextDouble() - 0.5) * 0.4;
			final double dist = 6.0 + rng.nextDouble() * 12.0;

			// Pitch, angle and distance are fixed now. Player position and volume (0.3–0.6) are
			// read when the layer plays.
			ActionRouter.scheduleDelayed(delay, () -> {
				double x = player.method_23317() + Math.cos(angle) * dist;
				double z = player.method_23321() + Math.sin(angle) * dist;
				// Height stays within ±1.5 blocks of the player.
				double y = player.method_23318() + (rng.nextDouble() - 0.5) * 3;
				float vol = 0.3f + rng.nextFloat() * 0.3f;
				world.method_43128(null, x, y, z, event, class_3419.field_15256, vol, layerPitch);
			});
		}
	}
}
