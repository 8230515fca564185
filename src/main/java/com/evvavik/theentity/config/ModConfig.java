/*
 * Holds the mod's settings in one shared instance that is created on first use and stored as
 * pretty-printed JSON in a folder under the loader's config directory. get() runs load() on first
 * use. load() moves an older single-file config into that folder, parses the file with Gson,
 * clamps values through validate(), and otherwise falls back to a default instance that it saves
 * at once. Gson builds the object through the no-arg constructor, so keys missing from the file
 * keep their field initializers. configVersion is transient, so it is never written to the file.
 */
package com.evvavik.theentity.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("the-entity");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_DIR = FabricLoader.getInstance().getConfigDir().resolve("the-entity");
    private static final Path CONFIG_PATH = CONFIG_DIR.resolve("config.json");
    private static final Path LEGACY_CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("the-entity.json");
    /**
     * Null until the first get() or load(), and replaced by each load() rather than updated in
     * place, so a reference taken before a reload keeps the old values.
     */
    private static ModConfig instance;
    private transient long configVersion = 0;

    public boolean enabled = true;
    public boolean debugLogging = false;
    public boolean debugLogPrompts = false;
    public boolean debugLogHistory = false;
    public int checkIntervalSeconds = 90;
    public String llamaEndpoint = "http://localhost:8080";
    public String modelName = "local-model";
    public String apiKey = "";
    public double temperature = 0.7;
    public int requestTimeoutSeconds = 30;
    public String personality = "horror";
    public String customSystemPrompt = "";
    public boolean listenToChat = true;
    public boolean directChatEnabled = true;
    public int chatRateLimitSeconds = 8;

    // Triggers
    public String triggerMode = "BOTH"; // PERIODIC, EVENTS, BOTH, RANDOM
    public int randomTriggerChance = 30; // 1-100% per check when RANDOM
    public int eventDebounceSec = 4; // Min seconds between event triggers
    public boolean triggerOnDeath = true;
    public boolean triggerOnDamage = true;
    public boolean triggerOnMobKill = false;
    public boolean triggerOnOreMined = false;
    public boolean triggerOnCraft = false;
    public boolean triggerOnBiomeChange = false;
    public boolean triggerOnEnvironment = false;
    public boolean triggerOnLevelUp = false;

    // Limits
    public int fullDetailTurns = 8;
    public int adaptiveIntervalMax = 4;
    public int messageCooldownTurns = 2;
    public int maxNarrativeLength = 1200;
    public int maxMobsPerSpawn = 3;
    public int maxEffectDuration = 30;
    public int maxEffectAmplifier = 1;
    public int maxItemsPerGive = 5;
    public int maxMultiActions = 4;

    // Per-skill toggles
    public boolean allowSpawning = true;
    public boolean allowEffects = true;
    public boolean allowWeather = true;
    public boolean allowTimeChange = true;
    public boolean allowLightning = true;
    public boolean allowPlaceBlock = true;
    public boolean allowRemoveBlock = true;
    public boolean allowItemGiving = true;
    public boolean allowExplosion = true;
    public boolean allowFire = true;
    public boolean allowTeleport = true;
    public boolean allowXpGrant = true;
    public boolean allowHeal = true;

    // Per-skill toggles as a map
    public Map<String, Boolean> skillToggles = new LinkedHashMap<>();

    /**
     * Loads on the first call, then returns the same object until load() runs again.
     */
    public static ModConfig get() {
        if (instance == null) load();
        return instance;
    }

    public static ModConfig getInstance() { return get(); }

    /**
     * Rises on every load and save of the current instance; a defaults-only start ends at 2, one
     * for creating the instance and one for its save.
     */
    public long getConfigVersion() { return configVersion; }

    public static void load() {
        // Moves the old single-file config only when no new-layout file exists, so a legacy file
        // never overwrites a current one. If the move fails, the legacy file is read below.
        Path source = CONFIG_PATH;
        if (!Files.exists(CONFIG_PATH) && Files.exists(LEGACY_CONFIG_PATH)) {
            try {
                Files.createDirectories(CONFIG_DIR);
                Files.move(LEGACY_CONFIG_PATH, CONFIG_PATH);
                LOGGER.info("Migrated config from {} to {}", LEGACY_CONFIG_PATH, CONFIG_PATH);
            } catch (IOException e) {
                LOGGER.warn("Failed to migrate config, will read from legacy path", e);
                source = LEGACY_CONFIG_PATH;
            }
        }
        // source is the legacy path here only when the move above failed.
        if (Files.exists(source)) {
            try {
                // An empty file makes Gson return null, so validate() throws and the catch
                // switches to defaults; unreadable or malformed files land there too.
                instance = GSON.fromJson(Files.readString(source), ModConfig.class);
                instance.validate();
                instance.configVersion++;
                LOGGER.info("Config loaded from {}", source);
                // Returning here skips save(), so a config read from the legacy path is not copied
                // to the new one.
                return;
            } catch (Exception e) {
                LOGGER.error("Failed to load config, using defaults", e);
            }
        }
        // Reached when no file exists or loading failed; save() then writes these defaults to
        // CONFIG_PATH.
        instance = new ModConfig();
        instance.configVersion++;
        save();
    }

    public static void save() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            // Values are written as they stand, because validate() runs only in load();
            // out-of-range fields set in code are saved unclamped and clamped on the next load. A
            // failed write is only logged and leaves configVersion unchanged, since the increment
            // follows the write.
            Files.writeString(CONFIG_PATH, GSON.toJson(get()));
            get().configVersion++;
        } catch (IOException e) {
            LOGGER.error("Failed to save config", e);
        }
    }

    public TriggerMode getTriggerMode() {
        return TriggerMode.fromString(triggerMode);
    }

    /**
     * Pulls each numeric setting into its range and rewrites triggerMode as an enum constant name.
     * For example, checkIntervalSeconds 500 becomes 300, temperature -0.5 becomes 0.0, "random"
     * becomes "RANDOM" and "sometimes" becomes "BOTH". Other strings and the booleans are left as
     * read.
     */
    private void validate() {
        checkIntervalSeconds = clamp(checkIntervalSeconds, 1, 300);
        temperature = Math.max(0.0, Math.min(2.0, temperature));
        requestTimeoutSeconds = clamp(requestTimeoutSeconds, 5, 120);
        triggerMode = TriggerMode.fromString(triggerMode).name();
        randomTriggerChance = clamp(randomTriggerChance, 1, 100);
        eventDebounceSec = clamp(eventDebounceSec, 1, 30);
        fullDetailTurns = clamp(fullDetailTurns, 1, 20);
        adaptiveIntervalMax = clamp(adaptiveIntervalMax, 1, 10);
        messageCooldownTurns = clamp(messageCooldownTurns, 0, 10);
        maxNarrativeLength = clamp(maxNarrativeLength, 200, 4000);
        maxMobsPerSpawn = clamp(maxMobsPerSpawn, 1, 10);
        maxEffectDuration = clamp(maxEffectDuration, 1, 120);
        maxEffectAmplifier = clamp(maxEffectAmplifier, 0, 4);
        maxItemsPerGive = clamp(maxItemsPerGive, 1, 64);
        maxMultiActions = clamp(maxMultiActions, 1, 10);
        chatRateLimitSeconds = clamp(chatRateLimitSeconds, 2, 60);
    }

    /**
     * Bounds are inclusive: clamp(0, 2, 60) gives 2 and clamp(90, 1, 300) gives 90.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
