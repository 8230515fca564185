/*
 * Checks that TriggerMode.fromString matches names in any case and returns BOTH for unknown text
 * or null.
 */
package com.evvavik.theentity.config;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TriggerModeTest {
    @Test
    void fromStringIgnoresCaseAndFallsBackToBoth() {
        assertEquals(TriggerMode.RANDOM, TriggerMode.fromString("random"));
        assertEquals(TriggerMode.PERIODIC, TriggerMode.fromString("Periodic"));
        assertEquals(TriggerMode.BOTH, TriggerMode.fromString("sometimes"));
        assertEquals(TriggerMode.BOTH, TriggerMode.fromString(null));
    }
}
