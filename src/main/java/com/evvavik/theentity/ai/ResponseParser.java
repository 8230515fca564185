/*
 * Turns a model reply into typed action records. It removes reasoning blocks, keeps only the text
 * after the last ACTIONS: header, and reads each remaining line whose first word is a known
 * command keyword. parseSingleLine maps each keyword or alias to an action name and a JSON object
 * of the arguments it could read; unrecognised lines are returned separately as dropped. The final
 * list loses NONE entries when other actions exist and is capped at the configured maximum.
 */
package com.evvavik.theentity.ai;

import com.google.gson.JsonObject;
import com.evvavik.theentity.config.ModConfig;
import com.evvavik.theentity.data.EffectAliases;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public final class ResponseParser {

    private ResponseParser() {}

    /**
     * action is the upper-case name chosen in parseSingleLine, data holds only the arguments that
     * parsed, and rawLine is the line after marker stripping.
     */
    public record LlmAction(String action, JsonObject data, String rawLine) {}

    /**
     * droppedLines keeps lines whose first word was not a keyword; actions cut by the count limit
     * are not added to it.
     */
    public record ParseResult(List<LlmAction> actions, List<String> droppedLines) {}

    /**
     * Matched against the first word after lower-casing and removing non-letters; several entries
     * are aliases for the same action, such as block and placeblock.
     */
    private static final Set<String> KEYWORDS = Set.of(
            "sound", "playsound", "say", "actionbar", "particles",
            "spawn", "effect", "applyeffect", "cleareffects",
            "weather", "time", "lightning", "block", "placeblock",
            "item", "giveitem", "explode", "fire", "setfire",
            "teleport", "xp", "givexp", "heal", "extinguish", "darken",
            "stalk", "vanish", "dsound", "directionalsound", "gaze", "lure", "mimic",
            "jumpscare", "shake", "soundscape", "atmosphere",
            "presence", "apparition", "omen", "whisper", "distort", "overlay",
            "wait", "none", "nothing"
    );

    /** Keywords whose arguments are message text, kept as written. */
    private static final Set<String> MESSAGE_KEYWORDS = Set.of("say", "actionbar", "whisper");

    /**
     * Removes labels placed before a value, so "zombie dir=behind dist: 5" becomes "zombie behind
     * 5" and positional parsing still works; the word boundary stops "subtype=" from matching.
     */
    private static final Pattern KEY_LABEL = Pattern.compile(
            "\\b(?:entity|direction|dir|distance|dist|mood|type|count|power|amount|text|sound|block|item|particle|name|id|duration|amplifier|radius|intensity)[=:]\\s*",
            Pattern.CASE_INSENSITIVE
    );

    /**
     * Reluctant and DOTALL, so each block is removed separately even across lines, and text
     * between two blocks survives.
     */
    private static final Pattern THINK_PATTERN = Pattern.compile("<think>.*?</think>", Pattern.DOTALL);

    /**
     * For callers that do not need the dropped lines.
     */
    public static List<LlmAction> parseResponse(String raw) {
        return parse(raw).actions();
    }

    public static ParseResult parse(String raw) {
        if (raw == null || raw.isBlank()) {
            return new ParseResult(List.of(), List.of());
        }

        String cleaned = THINK_PATTERN.matcher(raw).replaceAll("").trim();

        String actionBlock = cleaned;
        // With no header the whole reply is read; with one, its 8 characters are skipped and only
        // later text is used, so an earlier mention in prose is ignored.
        int sep = lastActionsHeader(cleaned);
        if (sep >= 0) {
            actionBlock = cleaned.substring(sep + 8).trim();
        }

        List<LlmAction> actions = new ArrayList<>();
        List<String> dropped = new ArrayList<>();

        for (String rawLine : actionBlock.split("\n")) {
            // Strips leading list markers and trailing emphasis, e.g. "1. spawn zombie behind 6**"
            // becomes "spawn zombie behind 6".
            String line = rawLine.replaceAll("^[-*>\\d.)]+\\s*", "").replaceAll("[*_]+$", "").trim();
            if (line.isEmpty()) continue;

            // Dropping non-letters lets "SPAWN:" or "**say" match; the original token stays in the
            // line and is split off in parseSingleLine.
            String firstWord = line.split("\\s+")[0].toLowerCase().replaceAll("[^a-z]", "");
            if (!KEYWORDS.contains(firstWord)) {
                if (!line.isBlank()) dropped.add(line);
                continue;
            }

            // A null result, possible only for a keyword with no switch case, is skipped without
            // being recorded as dropped.
            LlmAction action = parseSingleLine(line, firstWord);
            if (action != null) actions.add(action);
        }

        // A lone NONE survives, but with two or more actions every NONE is removed, which leaves
        // the list empty if all were NONE.
        if (actions.size() > 1) {
            actions.removeIf(a -> a.action().equals("NONE"));
        }

        // Actions past the limit are cut from the end, so earlier lines in the reply take
        // priority.
        int max = ModConfig.getInstance().maxMultiActions;
        if (actions.size() > max) {
            actions = new ArrayList<>(actions.subList(0, max));
        }

        return new ParseResult(actions, dropped);
    }

    /**
     * Index of the last ACTIONS: header, in any case, or -1 without one. It is matched in place,
     * as an upper-cased copy can be longer than the text (ß becomes SS).
     */
    public static int lastActionsHeader(String text) {
        int i = text.length() - 8;
        while (i >= 0 && !text.regionMatches(true, i, "ACTIONS:", 0, 8)) i--;
        // Text shorter than the header starts below zero, e.g. length 5 gives -3, and is reported
        // as -1 without any comparison.
        return Math.max(i, -1);
    }

    private static LlmAction parseSingleLine(String line, String keyword) {
        // The first token is the keyword; everything after the first run of whitespace stays
        // together as the arguments.
        String[] parts = line.split("\\s+", 2);
        String args = parts.length > 1 ? parts[1].trim() : "";

        // Message text is kept as written; only the other commands' arguments lose brackets and
        // labels.
        if (!MESSAGE_KEYWORDS.contains(keyword)) {
            // Removes brackets, e.g. "<zombie> [behind]" reads as "zombie behind".
            args = args.replace("<", "").replace(">", "");
            args = args.replace("[", "").replace("]", "");
            args = KEY_LABEL.matcher(args).replaceAll("").trim();
        }

        // Empty arguments split into one empty string, so index 0 exists in every case below and
        // yields an empty value rather than an exception.
        JsonObject data = new JsonObject();

        switch (keyword) {
            case "sound", "playsound" -> {
                String[] sp = args.split("\\s+");
                data.addProperty("sound", sp[0]);
                int idx = 1;
                // A numeric second token is taken as the pitch: "sound x behind 12" gives dir
                // behind and dist 12, while "sound x 12" gives pitch 12.
                if (sp.length > idx && isFloat(sp[idx])) {
                    data.addProperty("pitch", Float.parseFloat(sp[idx]));
                    idx++;
                }
                // A direction turns the result into a directional sound with the same field names
                // as dsound.
                if (sp.length > idx && isDirection(sp[idx])) {
                    data.addProperty("dir", sp[idx]);
                    idx++;
                    if (sp.length > idx) {
                        try { data.addProperty("dist", Integer.parseInt(sp[idx])); } catch (NumberFormatException ignored) {}
                    }
                    return new LlmAction("DIRECTIONALSOUND", data, line);
                }
                return new LlmAction("PLAY_SOUND", data, line);
            }
            case "say" -> {
                // Text starting with actionbar, in any case, is sent as an action bar instead,
                // e.g. "say actionbar: you are not alone" gives "you are not alone".
                String msg = cleanMessageText(args);
                if (msg.toLowerCase().startsWith("actionbar")) {
                    msg = msg.substring("actionbar".length()).trim();
                    if (msg.startsWith(":")) msg = msg.substring(1).trim();
                    msg = cleanMessageText(msg);
                    data.addProperty("message", msg);
                    return new LlmAction("ACTION_BAR", data, line);
                }
                data.addProperty("message", msg);
                return new LlmAction("SEND_MESSAGE", data, line);
            }
            case "actionbar" -> {
                data.addProperty("message", cleanMessageText(args));
                return new LlmAction("ACTION_BAR", data, line);
            }
            case "particles" -> {
                String[] pp = args.split("\\s+");
                data.addProperty("particle", pp[0]);
                if (pp.length > 1) {
                    // Here and below, an unreadable number leaves the field out rather than
                    // failing the line, except where a fallback is written.
                    try { data.addProperty("count", Integer.parseInt(pp[1])); } catch (NumberFormatException ignored) {}
                }
                return new LlmAction("PARTICLES", data, line);
            }
            case "spawn" -> {
                String[] sp = args.split("\\s+");
                data.addProperty("entity", sp[0]);
                // The distance is read from the third token even when the second is not a
                // direction, so "spawn zombie 5" yields neither dir nor dist.
                if (sp.length > 1 && isDirection(sp[1])) data.addProperty("dir", sp[1]);
                if (sp.length > 2) {
                    try { data.addProperty("dist", Integer.parseInt(sp[2])); } catch (NumberFormatException ignored) {}
                }
                return new LlmAction("SPAWN_ENTITY", data, line);
            }
            case "effect", "applyeffect" -> {
                String[] ep = args.split("\\s+");
                // The stored effect name is whatever EffectAliases.resolve returns for the first
                // token.
                data.addProperty("effect", EffectAliases.resolve(ep[0]));
                if (ep.length > 1) { try { data.addProperty("duration", Integer.parseInt(ep[1])); } catch (NumberFormatException ignored) {} }
                if (ep.length > 2) { try { data.addProperty("amplifier", Integer.parseInt(ep[2])); } catch (NumberFormatException ignored) {} }
                return new LlmAction("APPLY_EFFECT", data, line);
            }
            case "cleareffects" -> {
                return new LlmAction("CLEAR_EFFECTS", data, line);
            }
            case "weather" -> {
                data.addProperty("type", args.split("\\s+")[0].toLowerCase());
                return new LlmAction("SET_WEATHER", data, line);
            }
            case "time" -> {
                data.addProperty("value", args.split("\\s+")[0].toLowerCase());
                return new LlmAction("SET_TIME", data, line);
            }
            case "lightning" -> {
                return new LlmAction("LIGHTNING", data, line);
            }
            case "block", "placeblock" -> {
                String[] bp = args.split("\\s+");
                data.addProperty("block", bp[0]);
                if (bp.length > 1 && isDirection(bp[1])) data.addProperty("dir", bp[1]);
                if (bp.length > 2) {
                    try { data.addProperty("dist", Integer.parseInt(bp[2])); } catch (NumberFormatException ignored) {}
                }
                return new LlmAction("PLACE_BLOCK", data, line);
            }
            case "item", "giveitem" -> {
                String[] ip = args.split("\\s+");
                data.addProperty("item", ip[0]);
                if (ip.length > 1) { try { data.addProperty("count", Integer.parseInt(ip[1])); } catch (NumberFormatException ignored) {} }
                return new LlmAction("GIVE_ITEM", data, line);
            }
            case "explode" -> {
                if (!args.isEmpty()) {
                    try { data.addProperty("power", Double.parseDouble(args.split("\\s+")[0])); } catch (NumberFormatException ignored) {}
                }
                return new LlmAction("EXPLOSION", data, line);
            }
            case "fire", "setfire" -> {
                return new LlmAction("FIRE", data, line);
            }
            case "teleport" -> {
                return new LlmAction("TELEPORT", data, line);
            }
            case "xp", "givexp" -> {
                // A missing or unreadable amount becomes 5.
                try { data.addProperty("amount", Integer.parseInt(args.split("\\s+")[0])); } catch (NumberFormatException e) { data.addProperty("amount", 5); }
                return new LlmAction("GIVE_XP", data, line);
            }
            case "heal" -> {
                // A missing or unreadable amount becomes 4.
                try { data.addProperty("amount", Float.parseFloat(args.split("\\s+")[0])); } catch (NumberFormatException e) { data.addProperty("amount", 4f); }
                return new LlmAction("HEAL", data, line);
            }
            case "extinguish", "darken" -> {
                // darken is an alias here and produces the same EXTINGUISH action.
                if (!args.isEmpty()) { try { data.addProperty("radius", Integer.parseInt(args.split("\\s+")[0])); } catch (NumberFormatException ignored) {} }
                return new LlmAction("EXTINGUISH", data, line);
            }
            case "stalk" -> {
                String[] sp = args.split("\\s+");
                data.addProperty("entity", sp[0]);
                if (sp.length > 1 && isDirection(sp[1])) data.addProperty("dir", sp[1]);
                if (sp.length > 2) {
                    try { data.addProperty("dist", Integer.parseInt(sp[2])); } catch (NumberFormatException ignored) {}
                }
                return new LlmAction("STALK", data, line);
            }
            case "vanish" -> {
                if (!args.isEmpty()) {
                    try { data.addProperty("range", Double.parseDouble(args.split("\\s+")[0])); } catch (NumberFormatException ignored) {}
                }
                return new LlmAction("VANISH", data, line);
            }
            case "dsound", "directionalsound" -> {
                String[] dp = args.split("\\s+");
                data.addProperty("sound", dp[0]);
                if (dp.length > 1 && isDirection(dp[1])) data.addProperty("dir", dp[1]);
                if (dp.length > 2) { try { data.addProperty("dist", Integer.parseInt(dp[2])); } catch (NumberFormatException ignored) {} }
                return new LlmAction("DIRECTIONALSOUND", data, line);
            }
            case "gaze" -> {
                String[] gp = args.split("\\s+");
                data.addProperty("entity", gp[0]);
                if (gp.length > 1 && isDirection(gp[1])) data.addProperty("dir", gp[1]);
                if (gp.length > 2) { try { data.addProperty("dist", Integer.parseInt(gp[2])); } catch (NumberFormatException ignored) {} }
                return new LlmAction("GAZE", data, line);
            }
            case "lure" -> {
                String[] lp = args.split("\\s+");
                data.addProperty("entity", lp[0]);
                if (lp.length > 1 && isDirection(lp[1])) data.addProperty("dir", lp[1]);
                if (lp.length > 2) { try { data.addProperty("dist", Integer.parseInt(lp[2])); } catch (NumberFormatException ignored) {} }
                return new LlmAction("LURE", data, line);
            }
            case "mimic" -> {
                // Empty arguments pick a fixed default type; jumpscare, soundscape and overlay do
                // the same with their own defaults.
                data.addProperty("type", args.isEmpty() ? "footsteps" : args.split("\\s+")[0].toLowerCase());
                return new LlmAction("MIMIC", data, line);
            }
            case "jumpscare" -> {
                String[] jp = args.split("\\s+");
                data.addProperty("type", jp.length > 0 && !jp[0].isEmpty() ? jp[0].toLowerCase() : "dark");
                if (jp.length > 1) { try { data.addProperty("duration", Integer.parseInt(jp[1])); } catch (NumberFormatException ignored) {} }
                return new LlmAction("JUMPSCARE", data, line);
            }
            case "shake" -> {
                String[] skp = args.split("\\s+");
                if (skp.length > 0 && !skp[0].isEmpty()) { try { data.addProperty("intensity", Double.parseDouble(skp[0])); } catch (NumberFormatException ignored) {} }
                if (skp.length > 1) { try { data.addProperty("duration", Integer.parseInt(skp[1])); } catch (NumberFormatException ignored) {} }
                return new LlmAction("SHAKE", data, line);
            }
            case "soundscape", "atmosphere" -> {
                data.addProperty("mood", args.isEmpty() ? "eerie" : args.split("\\s+")[0].toLowerCase());
                return new LlmAction("SOUNDSCAPE", data, line);
            }
            case "presence" -> {
                String[] pp = args.split("\\s+");
                // Here the direction is the first token and the distance the second; the distance
                // is read even when no direction matched.
                if (pp.length > 0 && isDirection(pp[0])) data.addProperty("dir", pp[0]);
                if (pp.length > 1) { try { data.addProperty("dist", Integer.parseInt(pp[1])); } catch (NumberFormatException ignored) {} }
                return new LlmAction("PRESENCE", data, line);
            }
            case "apparition" -> {
                String[] ap = args.split("\\s+");
                if (ap.length > 0 && isDirection(ap[0])) data.addProperty("dir", ap[0]);
                if (ap.length > 1) { try { data.addProperty("dist", Integer.parseInt(ap[1])); } catch (NumberFormatException ignored) {} }
                return new LlmAction("APPARITION", data, line);
            }
            case "omen" -> {
                return new LlmAction("OMEN", data, line);
            }
            // Message arguments skipped bracket and label removal, so only cleanMessageText shapes
            // this text.
            case "whisper" -> {
                data.addProperty("message", cleanMessageText(args));
                return new LlmAction("WHISPER", data, line);
            }
            case "distort" -> {
                String[] dp = args.split("\\s+");
                data.addProperty("sound", dp[0]);
                if (dp.length > 1) { try { data.addProperty("intensity", Integer.parseInt(dp[1])); } catch (NumberFormatException ignored) {} }
                return new LlmAction("DISTORT", data, line);
            }
            case "overlay" -> {
                String[] op = args.split("\\s+");
                data.addProperty("type", op.length > 0 && !op[0].isEmpty() ? op[0].toLowerCase() : "shadow");
                if (op.length > 1) { try { data.addProperty("duration", Integer.parseInt(op[1])); } catch (NumberFormatException ignored) {} }
                return new LlmAction("OVERLAY", data, line);
            }
            case "wait", "none", "nothing" -> {
                // All three produce NONE, which parse removes when other actions are present.
                return new LlmAction("NONE", data, line);
            }
            default -> { return null; }
        }
    }

    private static boolean isDirection(String s) {
        // Case-insensitive; front and in-front, and behind and back, are both accepted, and
        // callers store the token as written.
        return switch (s.toLowerCase()) {
            case "in-front", "front", "behind", "back", "left", "right", "above", "below" -> true;
            default -> false;
        };
    }

    private static boolean isFloat(String s) {
        try { Float.parseFloat(s); return true; }
        catch (NumberFormatException e) { return false; }
    }

    /**
     * Shared by say, actionbar and whisper text.
     */
    private static String cleanMessageText(String text) {
        if (text == null || text.isBlank()) return "";
        text = text.strip();
        // Strip one pair of surrounding quotes; a lone quote character is not a pair
        if (text.length() >= 2 && ((text.startsWith("\"") && text.endsWith("\"")) ||
            (text.startsWith("'") && text.endsWith("'")) ||
            (text.startsWith("<") && text.endsWith(">")))) {
            // Angle pairs count here because message arguments keep their brackets, e.g. "<behind
            // you>" becomes "behind you".
            text = text.substring(1, text.length() - 1);
        }
        // Removes a leading pipe with its spaces, then every asterisk anywhere, so "*run*" becomes
        // "run".
        text = text.replaceAll("^\\|\\s*", "");
        text = text.replaceAll("\\*+", "");
        return text.trim();
    }
}
