/*
 * Runs ConfigScreen through TestHost text commands: the listing shows the tabs and entries, set
 * edits a field with range checks, and save writes the JSON file. The config is reset after each
 * test so later tests see the defaults.
 */
package com.evvavik.theentity.config;

import com.evvavik.theentity.TestHost;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Mod Menu entrypoint opens ConfigScreen; its entries edit the config and saving writes it. */
class ConfigScreenTest {

    @AfterEach
    void reset() throws Exception {
        TestHost.resetConfig();
    }

    @Test
    void openSetAndSave() throws Exception {
        // The config command prints the tab headers and each entry as label [translation key] =
        // value.
        String listing = String.join("\n", TestHost.run("config"));
        for (String tab : new String[]{"[General]", "[Connection]", "[Behavior]", "[Capabilities]", "[Debug]"}) {
            assertTrue(listing.contains(tab), listing);
        }
        assertTrue(listing.contains("Check Interval (s) [the-entity.config.checkInterval] = 90"), listing);
        assertFalse(listing.contains("Status: Connected"), listing);

        // 999 is outside the allowed range for the interval, so it is refused with an error line.
        String refused = String.join("\n", TestHost.run("config set checkInterval 999"));
        assertTrue(refused.startsWith("[error]"), refused);
        // The set commands change fields in memory, and only config save writes them to disk.
        TestHost.run("config set checkInterval 45", "config set enabled false", "config set personality trickster", "config save");

        // The file uses the field names, such as checkIntervalSeconds, not the screen keys such as
        // checkInterval.
        JsonObject saved = JsonParser.parseString(Files.readString(Path.of("config", "the-entity", "config.json"))).getAsJsonObject();
        assertEquals(45, saved.get("checkIntervalSeconds").getAsInt());
        assertFalse(saved.get("enabled").getAsBoolean());
        assertEquals("trickster", saved.get("personality").getAsString());
        assertEquals(45, ModConfig.get().checkIntervalSeconds);
    }
}
