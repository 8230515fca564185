/*
 * Checks ModConfig.load and ModConfig.save against the real files under config. A missing or
 * unreadable file is replaced with defaults, and values out of range are clamped in memory while
 * the file is left as written. A legacy file is moved only when no current file exists. The
 * in-memory config version goes up on load and on each save. Files are deleted before each test
 * and the config is reset after, so every case starts from a known state on disk.
 */
package com.evvavik.theentity.config;

import com.evvavik.theentity.TestHost;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ModConfigTest {
    /**
     * This is the current location, which load reads and save writes.
     */
    static final Path FILE = Path.of("config", "the-entity", "config.json");
    /**
     * This is the older single-file location, moved to FILE when FILE is absent.
     */
    static final Path LEGACY = Path.of("config", "the-entity.json");

    @BeforeEach
    void clean() throws Exception {
        // The host is started first so that its setup has run before the files are removed.
        TestHost.host();
        Files.deleteIfExists(LEGACY);
        Files.deleteIfExists(FILE);
    }

    @AfterEach
    void restore() throws Exception {
        Files.deleteIfExists(LEGACY);
        TestHost.resetConfig();
    }

    /**
     * The helper writes the text verbatim, then loads it and returns the singleton load produced.
     */
    static ModConfig loadFrom(String json) throws Exception {
        Files.writeString(FILE, json);
        ModConfig.load();
        return ModConfig.get();
    }

    static JsonObject onDisk() throws Exception {
        return JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
    }

    @Test
    void missingFileWritesDefaultsAndSaveBumpsVersion() throws Exception {
        ModConfig.load();
        ModConfig c = ModConfig.get();
        assertSame(c, ModConfig.get());
        assertEquals(90, c.checkIntervalSeconds);
        assertEquals("horror", c.personality);
        // load gives 1, the save of the defaults 2
        assertEquals(2, c.getConfigVersion());
        JsonObject disk = onDisk();
        assertEquals(90, disk.get("checkIntervalSeconds").getAsInt());
        assertEquals("BOTH", disk.get("triggerMode").getAsString());
        // The version exists only in memory and is never written to the file.
        assertFalse(disk.has("configVersion"));

        c.checkIntervalSeconds = 45;
        ModConfig.save();
        // Each save raises the version by one, here from 2 to 3.
        assertEquals(3, c.getConfigVersion());
        assertEquals(45, onDisk().get("checkIntervalSeconds").getAsInt());
    }

    /** The clamped fields, in one order. */
    private static double[] clamped(ModConfig c) {
        // The order matches the expected arrays below, one entry per field.
        return new double[] {c.checkIntervalSeconds, c.temperature, c.requestTimeoutSeconds,
                c.randomTriggerChance, c.eventDebounceSec, c.fullDetailTurns,
                c.adaptiveIntervalMax, c.messageCooldownTurns, c.maxNarrativeLength,
                c.maxMobsPerSpawn, c.maxEffectDuration, c.maxEffectAmplifier,
                c.maxItemsPerGive, c.maxMultiActions, c.chatRateLimitSeconds};
    }

    @Test
    void loadClampsBothEndsWithoutRewritingFile() throws Exception {
        String low = """
            {"checkIntervalSeconds": 0, "temperature": -1, "requestTimeoutSeconds": 1,
             "triggerMode": "random", "randomTriggerChance": 0, "eventDebounceSec": 0,
             "fullDetailTurns": 0, "adaptiveIntervalMax": 0, "messageCooldownTurns": -3,
             "maxNarrativeLength": 10, "maxMobsPerSpawn": 0, "maxEffectDuration": 0,
             "maxEffectAmplifier": -1, "maxItemsPerGive": 0, "maxMultiActions": 0,
             "chatRateLimitSeconds": 1, "modelName": "m"}""";
        ModConfig c = loadFrom(low);
        // Each low value is raised to its minimum, for example temperature -1 to 0, timeout 1 to
        // 5, narrative length 10 to 200 and chat rate limit 1 to 2.
        assertArrayEquals(new double[] {1, 0, 5, 1, 1, 1, 1, 0, 200, 1, 1, 0, 1, 1, 2},
                clamped(c));
        // Valid mode text is stored in upper case.
        assertEquals("RANDOM", c.triggerMode);
        assertEquals("m", c.modelName);
        // fields missing from the file keep their defaults; the file keeps what the user wrote
        assertEquals("http://localhost:8080", c.llamaEndpoint);
        assertEquals(low, Files.readString(FILE));
        // No save happened, so the version stays at 1.
        assertEquals(1, c.getConfigVersion());

        c = loadFrom("""
            {"checkIntervalSeconds": 500, "temperature": 2.5, "requestTimeoutSeconds": 500,
             "triggerMode": "sometimes", "randomTriggerChance": 101, "eventDebounceSec": 31,
             "fullDetailTurns": 21, "adaptiveIntervalMax": 11, "messageCooldownTurns": 11,
             "maxNarrativeLength": 5000, "maxMobsPerSpawn": 11, "maxEffectDuration": 121,
             "maxEffectAmplifier": 5, "maxItemsPerGive": 65, "maxMultiActions": 11,
             "chatRateLimitSeconds": 61}""");
        // Each high value is lowered to its maximum, for example interval 500 to 300, temperature
        // 2.5 to 2 and amplifier 5 to 4.
        assertArrayEquals(new double[] {300, 2, 120, 100, 30, 20, 10, 10, 4000, 10, 120, 4, 64, 10, 60},
                clamped(c));
        // Unrecognised mode text falls back to BOTH.
        assertEquals("BOTH", c.triggerMode);
    }

    @Test
    void legacyFileMovesOnlyWhenNoCurrentFile() throws Exception {
        Files.writeString(LEGACY, "{\"checkIntervalSeconds\": 42}");
        ModConfig.load();
        assertEquals(42, ModConfig.get().checkIntervalSeconds);
        assertFalse(Files.exists(LEGACY));
        // The legacy file is moved with its content unchanged.
        assertEquals("{\"checkIntervalSeconds\": 42}", Files.readString(FILE));

        // a current file wins; the legacy one stays where it is
        Files.writeString(LEGACY, "{\"checkIntervalSeconds\": 7}");
        ModConfig.load();
        // The current file's 42 wins over the legacy 7.
        assertEquals(42, ModConfig.get().checkIntervalSeconds);
        assertTrue(Files.exists(LEGACY));
    }

    @Test
    void unreadableFileFallsBackToDefaultsAndIsReplaced() throws Exception {
        // Both malformed text and an empty file give defaults, and version 2 shows a save rewrote
        // the file.
        for (String broken : new String[] {"{not json", ""}) {
            ModConfig c = loadFrom(broken);
            assertEquals(90, c.checkIntervalSeconds);
            assertEquals(2, c.getConfigVersion());
            assertEquals(90, onDisk().get("checkIntervalSeconds").getAsInt());
        }
    }
}
