/*
 * Turns an action name and its JSON parameters into a short English line, reading one or two
 * fields per action with fallback defaults and truncating free text. Known engine and skill
 * actions get fixed phrasing; any other name yields itself lowercased. Message truncation limits
 * differ by action: 60 characters for chat messages, 40 for action-bar text and whispers.
 */
package com.evvavik.theentity.action;

import com.google.gson.JsonObject;
import com.evvavik.theentity.ai.JsonUtil;

/**
 * Produces human-readable one-line summaries of actions.
 */
public final class ActionSummarizer {

    private ActionSummarizer() {}

    /**
     * Builds a concise, human-readable summary of an executed action.
     *
     * @param action the action ID (e.g. "DIRECTIONALSOUND", "GAZE")
     * @param data   the action's parameters
     * @return a one-line description string
     */
    public static String summarize(String action, JsonObject data) {
        // Every branch reads fields through JsonUtil with an explicit default, such as "?" for
        // names, so a summary is still built when the model omitted a parameter.
        return switch (action) {
            // Engine actions
            case "SEND_MESSAGE" -> {
                // The message is cut through truncate with a limit of 60, a wider limit than the
                // 40 used for ACTION_BAR and WHISPER below.
                String msg = JsonUtil.truncate(JsonUtil.getString(data, "message", ""), 60);
                yield "say: \"%s\"".formatted(msg);
            }
            case "PLAY_SOUND" -> "played sound " + JsonUtil.getString(data, "sound", "?");
            case "ACTION_BAR" -> "actionbar: " + JsonUtil.truncate(JsonUtil.getString(data, "message", ""), 40);
            case "PARTICLES" -> "particles (" + JsonUtil.getString(data, "particle", "?") + ")";
            case "SPAWN_ENTITY" -> "spawned " + JsonUtil.getString(data, "entity", "?");
            case "APPLY_EFFECT" -> "applied " + JsonUtil.getString(data, "effect", "?");
            case "CLEAR_EFFECTS" -> "cleared effects";
            case "SET_WEATHER" -> "set weather " + JsonUtil.getString(data, "type", "?");
            case "SET_TIME" -> "set time " + JsonUtil.getString(data, "value", "?");
            case "LIGHTNING" -> "lightning strike";
            case "PLACE_BLOCK" -> "placed " + JsonUtil.getString(data, "block", "?");
            // The count defaults to 1, so {"item":"bread"} summarizes as "gave bread x1".
            case "GIVE_ITEM" -> "gave " + JsonUtil.getString(data, "item", "?") + " x" +
                    JsonUtil.getInt(data, "count", 1);
            // Power is read as a double and printed with a decimal point, so a missing power
            // prints "explosion (power 3.0)".
            case "EXPLOSION" -> "explosion (power " + JsonUtil.getDouble(data, "power", 3.0) + ")";
            case "FIRE" -> "set fire";
            case "TELEPORT" -> "teleported player";
            case "GIVE_XP" -> "gave " + JsonUtil.getInt(data, "amount", 0) + " XP";
            // Amount is a double, so {"amount":4} prints "healed 4.0 HP".
            case "HEAL" -> "healed " + JsonUtil.getDouble(data, "amount", 0.0) + " HP";
            case "EXTINGUISH" -> "darkened nearby lights";

            // Skill actions
            case "STALK" -> "spawned " + JsonUtil.getString(data, "entity", "?") + " silently watching";
            case "VANISH" -> "made nearby mob vanish";
            // The direction defaults to "behind", giving for example "played X from behind" when
            // dir is absent.
            case "DIRECTIONALSOUND" -> "played " + JsonUtil.getString(data, "sound", "?") +
                    " from " + JsonUtil.getString(data, "dir", "behind");
            case "GAZE" -> "spawned " + JsonUtil.getString(data, "entity", "?") +
                    " that vanishes when looked at";
            // LURE's direction default is "in-front", unlike the "behind" default used by
            // DIRECTIONALSOUND, PRESENCE and APPARITION.
            case "LURE" -> "lured " + JsonUtil.getString(data, "entity", "?") +
                    " approaching from " + JsonUtil.getString(data, "dir", "in-front");
            case "MIMIC" -> "mimicked " + JsonUtil.getString(data, "type", "footsteps") + " nearby";
            case "JUMPSCARE" -> "jumpscare (" + JsonUtil.getString(data, "type", "dark") + ")";
            case "SHAKE" -> "shook the screen";
            case "SOUNDSCAPE" -> "played " + JsonUtil.getString(data, "mood", "eerie") + " soundscape";
            case "PRESENCE" -> "hinted at presence from " + JsonUtil.getString(data, "dir", "behind");
            case "APPARITION" -> "manifested a figure " + JsonUtil.getString(data, "dir", "behind");
            // OMEN's summary is fixed text and reads nothing from data.
            case "OMEN" -> "built escalating tension (nothing happened)";
            case "WHISPER" -> "whispered: \"" +
                    JsonUtil.truncate(JsonUtil.getString(data, "message", ""), 40) + "\"";

            case "NONE" -> "did nothing";
            // Any unlisted name, such as OVERLAY or DISTORT which the validator accepts, falls
            // back to the lowercased action name, e.g. "overlay"; toLowerCase uses the default
            // locale.
            default -> action.toLowerCase();
        };
    }
}
