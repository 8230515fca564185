/*
 * Drives ResponseParser over model replies and checks which actions and argument data come out.
 * parse returns both the actions and the lines it could not use, while parseResponse returns only
 * the actions. Replies go through several steps: think blocks are removed, only the text after the
 * last ACTIONS header is kept, list markers and emphasis are stripped, and the first word is
 * matched to an action with positional arguments. Finally NONE is dropped next to real actions and
 * the count is capped by ModConfig.maxMultiActions, so the cap test restores the shared config
 * afterwards.
 */
package com.evvavik.theentity.ai;

import com.evvavik.theentity.ai.ResponseParser.LlmAction;
import com.evvavik.theentity.ai.ResponseParser.ParseResult;
import com.evvavik.theentity.config.ModConfig;
import com.google.gson.JsonObject;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ResponseParserTest {

    /**
     * The helper fails unless the line yields exactly one action.
     */
    private static LlmAction one(String line) {
        List<LlmAction> a = ResponseParser.parseResponse(line);
        assertEquals(1, a.size(), line);
        return a.get(0);
    }

    private static List<String> names(String reply) {
        return ResponseParser.parseResponse(reply).stream().map(LlmAction::action).toList();
    }

    @Test
    void everyKeywordAndAliasMapsToItsAction() {
        String[] table = {
                "sound PLAY_SOUND", "playsound PLAY_SOUND", "say SEND_MESSAGE", "actionbar ACTION_BAR",
                "particles PARTICLES", "spawn SPAWN_ENTITY", "effect APPLY_EFFECT", "applyeffect APPLY_EFFECT",
                "cleareffects CLEAR_EFFECTS", "weather SET_WEATHER", "time SET_TIME", "lightning LIGHTNING",
                "block PLACE_BLOCK", "placeblock PLACE_BLOCK", "item GIVE_ITEM", "giveitem GIVE_ITEM",
                "explode EXPLOSION", "fire FIRE", "setfire FIRE", "teleport TELEPORT", "xp GIVE_XP",
                "givexp GIVE_XP", "heal HEAL", "extinguish EXTINGUISH", "darken EXTINGUISH", "stalk STALK",
                "vanish VANISH", "dsound DIRECTIONALSOUND", "directionalsound DIRECTIONALSOUND", "gaze GAZE",
                "lure LURE", "mimic MIMIC", "jumpscare JUMPSCARE", "shake SHAKE", "soundscape SOUNDSCAPE",
                "atmosphere SOUNDSCAPE", "presence PRESENCE", "apparition APPARITION", "omen OMEN",
                "whisper WHISPER", "distort DISTORT", "overlay OVERLAY", "wait NONE", "none NONE", "nothing NONE"
        };
        for (String row : table) {
            String[] kv = row.split(" ");
            // Each keyword gets the dummy argument "x", so only the first word decides the action.
            assertEquals(kv[1], one(kv[0] + " x").action(), kv[0]);
        }
        // keyword matching ignores case and non-letters around the word
        assertEquals("SEND_MESSAGE", one("**SAY:** hi").action());
    }

    @Test
    void labelsAreRemovedAndArgumentsReadByPosition() {
        // The labels entity= and DIR: are removed, and the values are still read in position
        // order: entity, dir, dist.
        JsonObject d = one("spawn entity=zombie DIR: behind dist=5").data();
        assertEquals("zombie", d.get("entity").getAsString());
        assertEquals("behind", d.get("dir").getAsString());
        assertEquals(5, d.get("dist").getAsInt());
        d = one("effect slow 10 1").data();
        // The alias slow expands to the effect name slowness.
        assertEquals("slowness", d.get("effect").getAsString());
        assertEquals(10, d.get("duration").getAsInt());
        assertEquals(1, d.get("amplifier").getAsInt());
        d = one("presence in-front 7").data();
        assertEquals("in-front", d.get("dir").getAsString());
        assertEquals(7, d.get("dist").getAsInt());
    }

    @Test
    void thinkBlocksAreRemovedEachOnItsOwn() {
        // Each think block is removed on its own, so say yes between the two blocks survives while
        // lightning and fire inside them do not.
        assertEquals(List.of("SEND_MESSAGE"),
                names("<think>say no\nlightning</think>say yes<think>\nfire\n</think>"));
    }

    @Test
    void onlyTextAfterTheLastHeaderIsParsed() {
        // Only the text after the last header, matched in any case, is used; lightning after the
        // first header is ignored, and thought lines before the cut are not reported.
        ParseResult r = ResponseParser.parse("Plan: fire\nACTIONS:\nlightning\nmore thought\nactions:\nsay hi");
        assertEquals(List.of("SEND_MESSAGE"), r.actions().stream().map(LlmAction::action).toList());
        assertEquals(List.of(), r.droppedLines());
        // without a header the whole reply is parsed; unknown first words are reported
        r = ResponseParser.parse("I watch them.\n- say hi\n\nthen wait");
        assertEquals(List.of("SEND_MESSAGE"), r.actions().stream().map(LlmAction::action).toList());
        // The list marker on - say hi is stripped and the blank line is skipped; then wait is
        // reported because its first word is then, not wait.
        assertEquals(List.of("I watch them.", "then wait"), r.droppedLines());
        assertTrue(ResponseParser.parse("  \n").actions().isEmpty());
        // Blank or null input gives no actions and no dropped lines, rather than an error.
        assertTrue(ResponseParser.parse(null).droppedLines().isEmpty());
    }

    @Test
    void noneIsDroppedBesideOtherActionsButKeptAlone() {
        // NONE and its alias wait vanish once a real action is present.
        assertEquals(List.of("LIGHTNING"), names("none\nlightning\nwait"));
        assertEquals(List.of("NONE"), names("ACTIONS:\nnothing"));
    }

    @Test
    void capKeepsFirstActionsAndLeavesDroppedLines() {
        ModConfig cfg = ModConfig.get();
        int old = cfg.maxMultiActions;
        try {
            cfg.maxMultiActions = 2;
            // none is dropped first, then the cap of 2 keeps fire and lightning; omen is cut by
            // the cap and is not listed as dropped, while hmm is.
            ParseResult r = ResponseParser.parse("none\nfire\nhmm\nlightning\nomen");
            assertEquals(List.of("FIRE", "LIGHTNING"), r.actions().stream().map(LlmAction::action).toList());
            assertEquals(List.of("hmm"), r.droppedLines());
            cfg.maxMultiActions = 0;
            // A cap of 0 leaves no actions at all.
            assertTrue(ResponseParser.parseResponse("fire").isEmpty());
        } finally {
            cfg.maxMultiActions = old;
        }
    }

    @Test
    void listMarkersAndEmphasisAreStripped() {
        LlmAction a = one("2) say **hello** there*");
        // The list marker 2) and the trailing asterisk are stripped from the raw line, but the
        // inner emphasis stays there and is only removed from the message.
        assertEquals("say **hello** there", a.rawLine());
        assertEquals("hello there", a.data().get("message").getAsString());
        // Quotes around the message and leading * or > markers are stripped, and so is a pipe
        // separator.
        assertEquals("quoted", one("* say \"quoted\"").data().get("message").getAsString());
        assertEquals("piped", one("> say | piped").data().get("message").getAsString());
    }

    @Test
    void sayActionbarIsRerouted() {
        // The word actionbar right after say, with or without a colon and in any case, turns the
        // action into ACTION_BAR and is removed from the message.
        LlmAction a = one("say actionbar: \"Run.\"");
        assertEquals("ACTION_BAR", a.action());
        assertEquals("Run.", a.data().get("message").getAsString());
        a = one("say ActionBar behind you");
        assertEquals("ACTION_BAR", a.action());
        assertEquals("behind you", a.data().get("message").getAsString());
    }

    @Test
    void optionalNumbersThatAreNotNumbersAreLeftOut() {
        // up is not a direction, so dir is left out, yet 5 is still read as the distance.
        JsonObject d = one("spawn zombie up 5").data();
        assertFalse(d.has("dir"));
        assertEquals(5, d.get("dist").getAsInt());
        // A word where a number belongs is left out instead of failing the whole action.
        d = one("spawn zombie behind far").data();
        assertEquals("behind", d.get("dir").getAsString());
        assertFalse(d.has("dist"));
        assertFalse(one("particles smoke lots").data().has("count"));
        assertFalse(one("effect dark long").data().has("duration"));
        assertFalse(one("explode big").data().has("power"));
        // xp and heal fall back to a default amount instead
        assertEquals(5, one("xp lots").data().get("amount").getAsInt());
        assertEquals(4f, one("heal").data().get("amount").getAsFloat());
        assertEquals("footsteps", one("mimic").data().get("type").getAsString());
        assertEquals("dark", one("jumpscare").data().get("type").getAsString());
    }

    @Test
    void soundWithPitchThenDirectionIsDirectional() {
        // A pitch followed by a direction makes it a directional sound carrying pitch, dir and
        // dist.
        LlmAction a = one("sound ambient.cave 0.5 behind 8");
        assertEquals("DIRECTIONALSOUND", a.action());
        assertEquals(0.5f, a.data().get("pitch").getAsFloat());
        assertEquals("behind", a.data().get("dir").getAsString());
        assertEquals(8, a.data().get("dist").getAsInt());
        // A direction right after the sound id is enough, in any case, and no pitch or distance is
        // invented.
        a = one("sound ambient.cave LEFT");
        assertEquals("DIRECTIONALSOUND", a.action());
        assertFalse(a.data().has("pitch") || a.data().has("dist"));
        // Without a direction it stays PLAY_SOUND, and the trailing word loud is ignored.
        a = one("sound ambient.cave 1.5 loud");
        assertEquals("PLAY_SOUND", a.action());
        assertEquals("ambient.cave", a.data().get("sound").getAsString());
        assertEquals(1.5f, a.data().get("pitch").getAsFloat());
        assertFalse(a.data().has("dir"));
    }
}
