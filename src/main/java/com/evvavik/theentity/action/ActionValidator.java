/*
 * Checks an action's JSON parameters against config switches, deny lists and Minecraft registries,
 * returning a human-readable reason on rejection or null on acceptance. validate picks one private
 * helper or config flag by action name. Some helpers rewrite the JSON in place (resolved sound and
 * effect IDs, capped explosion power), so the same object must be validated before it is executed.
 * Two public context checks, comparing the player's health with a fraction of its maximum, stand
 * apart from validate and must be called on their own.
 */
package com.evvavik.theentity.action;

import com.google.gson.JsonObject;
import com.evvavik.theentity.ai.JsonUtil;
import com.evvavik.theentity.config.ModConfig;
import com.evvavik.theentity.data.EffectAliases;
import com.evvavik.theentity.data.GameConstants;
import com.evvavik.theentity.data.ParticleMap;
import com.evvavik.theentity.data.SoundAliases;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/**
 * Validates entity action parameters before dispatching to {@link ActionRouter}.
 *
 * <p>Handler domain separation:
 * <ul>
 *   <li>{@link ActionRouter#execute} -- dispatch (WHERE to route)</li>
 *   <li>{@code ActionValidator#validate} -- validation (IS this safe)</li>
 * </ul>
 */
public final class ActionValidator {

    private ActionValidator() {}

    /**
     * Validates an action's parameters against the current mod config and game state.
     *
     * @return a warning message if validation failed, or {@code null} if the action is valid
     */
    public static String validate(String action, JsonObject data, class_3222 player, ModConfig cfg) {
        // Skill-only actions and NONE pass unconditionally, while any name not listed, including a
        // misspelled one, falls to the default branch and is rejected.
        return switch (action) {
            // Both sound actions share one check, which on success also rewrites data's "sound"
            // field to the resolved ID.
            case "PLAY_SOUND", "DIRECTIONALSOUND" -> validateSound(data);
            case "SEND_MESSAGE", "ACTION_BAR", "WHISPER" -> validateMessage(data);
            case "PARTICLES" -> validateParticles(data);

            // STALK, GAZE and LURE go through the same spawn check, so they are governed by
            // allowSpawning and the entity deny list too.
            case "SPAWN_ENTITY", "STALK", "GAZE", "LURE" -> validateSpawn(data, cfg);

            case "APPLY_EFFECT" -> validateEffect(data, cfg);
            case "CLEAR_EFFECTS" -> null; // always safe

            case "SET_WEATHER" -> cfg.allowWeather ? null : "Weather changes are disabled.";
            case "SET_TIME" -> cfg.allowTimeChange ? null : "Time changes are disabled.";
            case "LIGHTNING" -> cfg.allowLightning ? null : "Lightning is disabled.";

            case "PLACE_BLOCK" -> validateBlock(data, cfg);
            case "GIVE_ITEM" -> validateItem(data, cfg);

            case "EXPLOSION" -> validateExplosion(data, cfg);
            case "FIRE" -> cfg.allowFire ? null : "Fire is disabled.";
            // Distance and height limits are checked only when the flag is on; with it off the
            // action is rejected without reading any coordinates.
            case "TELEPORT" -> cfg.allowTeleport ? validateTeleport(data, player) : "Teleport is disabled.";
            case "GIVE_XP" -> cfg.allowXpGrant ? null : "XP grants are disabled.";
            case "HEAL" -> cfg.allowHeal ? null : "Healing is disabled.";
            // EXTINGUISH has no flag of its own and is gated by allowRemoveBlock.
            case "EXTINGUISH" -> cfg.allowRemoveBlock ? null : "Block removal is disabled.";

            // Skill actions -- always valid
            case "VANISH" -> null;
            case "MIMIC" -> null;
            case "JUMPSCARE", "SHAKE" -> null;
            case "SOUNDSCAPE" -> null;
            case "PRESENCE", "APPARITION" -> null;
            case "OMEN" -> null;
            case "OVERLAY" -> null;
            case "DISTORT" -> null;

            case "NONE" -> null;

            default -> "Unknown action: " + action;
        };
    }

    /**
     * Resolves a sound identifier through aliases and Minecraft's sound registry.
     *
     * @return the resolved sound ID, or {@code null} if unknown
     */
    public static String resolveSound(String soundId) {
        // Step 1: Check aliases
        String resolved = SoundAliases.resolve(soundId);
        // An alias hit is returned as is, without a registry lookup.
        if (resolved != null) {
            return resolved;
        }

        // Step 2: Check as-is against vanilla registry
        class_2960 id = class_2960.method_12829(soundId);
        // Step 2 tests the raw string against field_41172; a null parse result skips the lookup
        // instead of throwing.
        if (id != null && class_7923.field_41172.method_10250(id)) {
            return soundId;
        }

        // Step 3: Try with minecraft: namespace
        id = class_2960.method_12829("minecraft:" + soundId);
        // Step 3 matches the "minecraft:"-prefixed form but still returns the unprefixed input.
        if (id != null && class_7923.field_41172.method_10250(id)) {
            return soundId;
        }

        // Null tells validateSound that neither aliases nor the registry know the sound.
        return null;
    }

    // --- Validation helpers ---

    private static String validateSound(JsonObject data) {
        String sound = JsonUtil.getString(data, "sound", "");
        if (sound.isEmpty()) {
            return "No sound specified.";
        }
        // Resolve and validate against Minecraft's sound registry + aliases
        String resolved = resolveSound(sound);
        if (resolved == null) {
            // suggest may return null, in which case the message falls back to generic advice
            // rather than a "Did you mean" hint.
            String suggestion = SoundAliases.suggest(sound);
            return "Unknown sound '%s'. %s".formatted(sound,
                    suggestion != null ? "Did you mean " + suggestion + "?" : "Use a valid Minecraft sound ID.");
        }
        // Mutate the data to use the resolved ID
        data.addProperty("sound", resolved);
        return null;
    }

    private static String validateMessage(JsonObject data) {
        String msg = JsonUtil.getString(data, "message", "");
        // isBlank rejects whitespace-only text such as "   ", not just a missing message.
        if (msg.isBlank()) {
            return "Empty message.";
        }
        return null;
    }

    private static String validateParticles(JsonObject data) {
        String particle = JsonUtil.getString(data, "particle", "");
        if (particle.isEmpty()) {
            return "No particle type specified.";
        }
        // Unlike sounds and effects, a resolved particle is not written back into data.
        if (ParticleMap.resolve(particle) == null) {
            return "Unknown particle type '%s'.".formatted(particle);
        }
        return null;
    }

    private static String validateSpawn(JsonObject data, ModConfig cfg) {
        // The flag is checked first, so with spawning disabled even a request with no entity gets
        // this message.
        if (!cfg.allowSpawning) {
            return "Entity spawning is disabled.";
        }
        String entity = JsonUtil.getString(data, "entity", "");
        if (entity.isEmpty()) {
            return "No entity type specified.";
        }
        // The deny list is consulted before the registry, so a denied but registered type gets the
        // deny message.
        if (GameConstants.isDeniedEntity(entity)) {
            return "Cannot spawn '%s' -- it's in the deny list.".formatted(entity);
        }
        // Validate entity exists in Minecraft's registry
        class_2960 id = JsonUtil.resolveId(entity);
        // A null id from resolveId falls through to the unknown-entity message, like an
        // unregistered one.
        if (id != null && class_7923.field_41177.method_10250(id)) {
            return null;
        }
        return "Unknown entity type '%s'.".formatted(entity);
    }

    /**
     * Context-aware entity spawn validation.
     * Blocks hostile spawns when the player is critically wounded (at or below 30% HP).
     */
    public static String validateSpawnContext(JsonObject data, class_3222 player) {
        String entity = JsonUtil.getString(data, "entity", "");
        // Only hostile types are blocked, at health at or below 30% of maximum: with a maximum of
        // 20 the threshold is 6.0, so health 6 is blocked and 6.5 passes.
        if (GameConstants.isHostileEntity(entity) && player.method_6032() <= player.method_6063() * 0.3F) {
            return "Blocked: cannot spawn hostile '%s' -- the player is critically wounded.".formatted(entity);
        }
        return null;
    }

    /**
     * Context-aware explosion validation.
     * Blocks explosions when the player is at or below 50% HP.
     */
    public static String validateExplosionContext(class_3222 player) {
        // The threshold here is half of maximum health: with a maximum of 20, health 10 is blocked
        // and 10.5 passes.
        if (player.method_6032() <= player.method_6063() * 0.5F) {
            return "Blocked: explosion too dangerous -- the player is wounded.";
        }
        return null;
    }

    private static String validateEffect(JsonObject data, ModConfig cfg) {
        if (!cfg.allowEffects) {
            return "Effects are disabled.";
        }
        String effect = JsonUtil.getString(data, "effect", "");
        if (effect.isEmpty()) {
            return "No effect specified.";
        }
        // Resolve aliases
        String resolved = EffectAliases.resolve(effect);
        // The alias-resolved name is looked up, while the error message below reports the name as
        // given.
        class_2960 id = JsonUtil.resolveId(resolved);
        // data is rewritten only on success, so a rejected effect keeps its original name.
        if (id != null && class_7923.field_41174.method_10250(id)) {
            // Mutate data so downstream handler uses the resolved ID
            data.addProperty("effect", resolved);
            return null;
        }
        return "Unknown effect '%s'.".formatted(effect);
    }

    private static String validateBlock(JsonObject data, ModConfig cfg) {
        if (!cfg.allowPlaceBlock) {
            return "Block placement is disabled.";
        }
        String block = JsonUtil.getString(data, "block", "");
        if (block.isEmpty()) {
            return "No block type specified.";
        }
        if (GameConstants.isDeniedBlock(block)) {
            return "Cannot place '%s' -- it's in the deny list.".formatted(block);
        }
        class_2960 id = JsonUtil.resolveId(block);
        if (id != null && class_7923.field_41175.method_10250(id)) {
            return null;
        }
        return "Unknown block type '%s'.".formatted(block);
    }

    private static String validateItem(JsonObject data, ModConfig cfg) {
        if (!cfg.allowItemGiving) {
            return "Item giving is disabled.";
        }
        String item = JsonUtil.getString(data, "item", "");
        if (item.isEmpty()) {
            return "No item specified.";
        }
        // Like blocks and entities, the item deny list wins over the registry check.
        if (GameConstants.isDeniedItem(item)) {
            return "Cannot give '%s' -- it's in the deny list.".formatted(item);
        }
        class_2960 id = JsonUtil.resolveId(item);
        if (id != null && class_7923.field_41178.method_10250(id)) {
            return null;
        }
        return "Unknown item '%s'.".formatted(item);
    }

    private static String validateExplosion(JsonObject data, ModConfig cfg) {
        if (!cfg.allowExplosion) {
            return "Explosions are disabled.";
        }
        // A missing power is treated as 3.0 and left unwritten.
        double power = JsonUtil.getDouble(data, "power", 3.0);
        // Power above 10 is overwritten with 10 and accepted rather than rejected, e.g. 25 becomes
        // 10; values at or below 10 stay as they are.
        if (power > 10.0) {
            // Cap power rather than rejecting
            data.addProperty("power", 10.0);
        }
        return null;
    }

    private static String validateTeleport(JsonObject data, class_3222 player) {
        // Each missing axis defaults to the player's current coordinate, so it adds nothing to the
        // distance.
        double x = JsonUtil.getDouble(data, "x", player.method_23317());
        double y = JsonUtil.getDouble(data, "y", player.method_23318());
        double z = JsonUtil.getDouble(data, "z", player.method_23321());

        // Straight-line distance: an offset of (300, 0, 400) gives exactly 500, which passes
        // because only values above 500 are rejected.
        double dist = Math.sqrt(Math.pow(x - player.method_23317(), 2)
                + Math.pow(y - player.method_23318(), 2)
                + Math.pow(z - player.method_23321(), 2));
        if (dist > 500.0) {
            return "Teleport distance too far (%.0f blocks). Max is 500.".formatted(dist);
        }
        // Y is bounded independently of distance; the message truncates to an int, so 320.7 is
        // rejected but reported as 320.
        if (y < -64 || y > 320) {
            return "Teleport Y coordinate out of range (%d). Must be between -64 and 320.".formatted((int) y);
        }
        return null;
    }
}
