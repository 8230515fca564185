/*
 * Lists the four trigger modes and parses text into one ignoring case, with BOTH for null or
 * unknown text.
 */
package com.evvavik.theentity.config;

import java.util.Locale;

public enum TriggerMode {
    PERIODIC, EVENTS, BOTH, RANDOM;

    public static TriggerMode fromString(String s) {
        if (s == null) return BOTH;
        try { return TriggerMode.valueOf(s.toUpperCase(Locale.ROOT)); }
        catch (IllegalArgumentException e) { return BOTH; }
    }
}
