package com.evvavik.theentity.action;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ActionSummarizerTest {
    private static final JsonObject DATA = JsonParser.parseString("""
            {"message":"hi","sound":"ambient.cave","particle":"smoke","entity":"zombie","effect":"darkness",
             "type":"rain","value":"night","block":"stone","item":"torch","count":2,"power":4,"amount":3,
             "dir":"left","mood":"dread"}""").getAsJsonObject();

    private static void check(String action, String expected, String expectedEmpty) {
        assertEquals(expected, ActionSummarizer.summarize(action, DATA), action);
        assertEquals(expectedEmpty, ActionSummarizer.summarize(action, new JsonObject()), action);
    }

    @Test
    void textPerActionWithAndWithoutData() {
        check("SEND_MESSAGE", "say: \"hi\"", "say: \"\"");
        check("PLAY_SOUND", "played sound ambient.cave", "played sound ?");
        check("ACTION_BAR", "actionbar: hi", "actionbar: ");
        check("PARTICLES", "particles (smoke)", "particles (?)");
        check("SPAWN_ENTITY", "spawned zombie", "spawned ?");
        check("APPLY_EFFECT", "applied darkness", "applied ?");
        check("CLEAR_EFFECTS", "cleared effects", "cleared effects");
        check("SET_WEATHER", "set weather rain", "set weather ?");
        check("SET_TIME", "set time night", "set time ?");
        check("LIGHTNING", "lightning strike", "lightning strike");
        check("PLACE_BLOCK", "placed stone", "placed ?");
        check("GIVE_ITEM", "gave torch x2", "gave ? x1");
        check("EXPLOSION", "explosion (power 4.0)", "explosion (power 3.0)");
        check("FIRE", "set fire", "set fire");
        check("TELEPORT", "teleported player", "teleported player");
        check("GIVE_XP", "gave 3 XP", "gave 0 XP");
        check("HEAL", "healed 3.0 HP", "healed 0.0 HP");
        check("EXTINGUISH", "darkened nearby lights", "darkened nearby lights");
        check("STALK", "spawned zombie silently watching", "spawned ? silently watching");
        check("VANISH", "made nearby mob vanish", "made nearby mob vanish");
        check("DIRECTIONALSOUND", "played ambient.cave from left", "played ? from behind");
        check("GAZE", "spawned zombie that vanishes when looked at", "spawned ? that vanishes when looked at");
        check("LURE", "lured zombie approaching from left", "lured ? approaching from in-front");
        check("MIMIC", "mimicked rain nearby", "mimicked footsteps nearby");
        check("JUMPSCARE", "jumpscare (rain)", "jumpscare (dark)");
        check("SHAKE", "shook the screen", "shook the screen");
        check("SOUNDSCAPE", "played dread soundscape", "played eerie soundscape");
        check("PRESENCE", "hinted at presence from left", "hinted at presence from behind");
        check("APPARITION", "manifested a figure left", "manifested a figure behind");
        check("OMEN", "built escalating tension (nothing happened)", "built escalating tension (nothing happened)");
        check("WHISPER", "whispered: \"hi\"", "whispered: \"\"");
        check("NONE", "did nothing", "did nothing");
        check("OVERLAY", "overlay", "overlay");
    }

    @Test
    void messagesAreCutPerKind() {
        String x70 = "x".repeat(70);
        JsonObject d = new JsonObject();
        d.addProperty("message", x70);
        assertEquals("say: \"" + "x".repeat(60) + "...\"", ActionSummarizer.summarize("SEND_MESSAGE", d));
        assertEquals("actionbar: " + "x".repeat(40) + "...", ActionSummarizer.summarize("ACTION_BAR", d));
        assertEquals("whispered: \"" + "x".repeat(40) + "...\"", ActionSummarizer.summarize("WHISPER", d));
    }
}
