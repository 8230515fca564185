package com.evvavik.theentity;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

class CommandsTest {
    @Test
    void panel() {
        String out = String.join("\n", TestHost.run("/entity"));
        assertTrue(out.contains("The Entity -- ACTIVE"), out);
    }
}
