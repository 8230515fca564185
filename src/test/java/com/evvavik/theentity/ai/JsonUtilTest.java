/*
 * Checks JsonUtil's lenient getters, its identifier resolution and its string truncation. Each
 * getter returns the caller's default when the object is null, the key is missing or the value has
 * another kind.
 */
package com.evvavik.theentity.ai;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JsonUtilTest {
    @Test
    void gettersGiveTheDefaultForMissingOrOtherKinds() {
        JsonObject o = JsonParser.parseString("{\"s\":\"x\",\"n\":7,\"d\":2.5,\"b\":true,\"o\":{},\"a\":[1]}").getAsJsonObject();
        assertEquals("x", JsonUtil.getString(o, "s", "?"));
        // A JSON number reads as its text, "7"; an object does not and gives the default.
        assertEquals("7", JsonUtil.getString(o, "n", "?"));
        assertEquals("?", JsonUtil.getString(o, "o", "?"));
        assertEquals("?", JsonUtil.getString(null, "s", "?"));
        assertEquals(7, JsonUtil.getInt(o, "n", -1));
        assertEquals(-1, JsonUtil.getInt(o, "s", -1));
        assertEquals(-1, JsonUtil.getInt(o, "a", -1));
        assertEquals(-1, JsonUtil.getInt(o, "gone", -1));
        assertEquals(2.5, JsonUtil.getDouble(o, "d", 0));
        // A boolean is not read as a number, so the default 9 comes back.
        assertEquals(9.0, JsonUtil.getDouble(o, "b", 9));
        assertTrue(JsonUtil.getBoolean(o, "b", false));
        assertFalse(JsonUtil.getBoolean(o, "s", false));
        // Only a real JSON boolean counts; the number 7 gives false.
        assertFalse(JsonUtil.getBoolean(o, "n", false));
    }

    @Test
    void resolveIdAndTruncate() {
        assertEquals("minecraft:zombie", String.valueOf(JsonUtil.resolveId("zombie")));
        assertEquals("minecraft:zombie", String.valueOf(JsonUtil.resolveId("minecraft:zombie")));
        // Uppercase is rejected rather than lowercased, and so are spaces, punctuation and blank
        // input.
        assertNull(JsonUtil.resolveId("Zombie"));
        assertNull(JsonUtil.resolveId("bad id!"));
        assertNull(JsonUtil.resolveId(" "));
        assertEquals("abc", JsonUtil.truncate("abc", 3));
        // Text is cut to the given length with "..." added only when it was longer; null becomes
        // an empty string.
        assertEquals("ab...", JsonUtil.truncate("abc", 2));
        assertEquals("", JsonUtil.truncate(null, 2));
    }
}
