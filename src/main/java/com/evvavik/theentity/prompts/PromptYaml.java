package com.evvavik.theentity.prompts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Minimal YAML-like parser for prompt files.
 *
 * <p>Handles simple {@code key: value} pairs, block literal scalars ({@code |}),
 * and list items ({@code - line: ...}). This is NOT a full YAML parser —
 * it only supports the specific structures used in prompt files.</p>
 */
public final class PromptYaml {

    private PromptYaml() {}

    // ── Data records ──

    /**
     * A personality profile — defines which skillsets to load and the personality prompt text.
     */
    public record PersonalityData(
            List<String> skillsets,
            String prompt
    ) {}

    /**
     * A single command from rules.yaml.
     */
    public record CommandDef(
            String syntax,
            String requires,
            String note
    ) {}

    /**
     * Global rules/principles data from rules.yaml.
     */
    public record RulesData(
            String identity,
            String format,
            String principles,
            List<CommandDef> commands,
            String directions
    ) {}

    // ── Skillsets ──

    /**
     * Parse skillsets.yaml into a map of name → description text.
     *
     * <p>Simple {@code key: value} pairs, one per line. Lines starting with
     * {@code #} are treated as comments and ignored.</p>
     */
    public static Map<String, String> parseSkillsets(String content) {
        Map<String, String> map = new LinkedHashMap<>();
        if (content == null) return map;
        for (String line : content.lines().toList()) {
            String trimmed = line.strip();
            if (trimmed.isEmpty() || trimmed.startsWith("#")) continue;
            int colon = trimmed.indexOf(':');
            // Skips lines with no colon and lines whose key would be empty. Only the first colon
            // splits, so "a: b: c" gives key "a" and value "b: c". Values are not unquoted, and a
            // repeated key keeps the last value.
            if (colon <= 0) continue;
            String key = trimmed.substring(0, colon).strip();
            String value = trimmed.substring(colon + 1).strip();
            map.put(key, value);
        }
        return map;
    }

    // ── Personality ──

    /**
     * Parse a personality YAML file into a {@link PersonalityData} instance.
     *
     * <p>Expected format:</p>
     * <pre>
     * skillsets: [first, second]
     * prompt: |
     *   Personality description paragraph 1.
     *
     *   - Entry one.
     *   - Entry two.
     * </pre>
     */
    public static PersonalityData parsePersonality(String content) {
        if (content == null) return new PersonalityData(List.of(), "");
        List<String> lines = content.lines().toList();
        List<String> skillsets = new ArrayList<>();
        String prompt = "";

        int i = 0;
        while (i < lines.size()) {
            String raw = lines.get(i);
            if (raw.isBlank() || raw.strip().startsWith("#")) { i++; continue; }
            // Only column-0 lines are keys. Indented lines reaching here belong to ignored keys.
            if (leadingSpaces(raw) > 0) { i++; continue; }

            String trimmed = raw.strip();

            // skillsets: [...] format
            if (trimmed.startsWith("skillsets:")) {
                String val = trimmed.substring("skillsets:".length()).strip();
                // Brackets are optional, so "skillsets: a, b" also works. Empty entries such as in
                // "[a, , b]" are dropped.
                if (val.startsWith("[") && val.endsWith("]")) {
                    val = val.substring(1, val.length() - 1);
                }
                for (String s : val.split(",")) {
                    String name = s.strip();
                    if (!name.isEmpty()) skillsets.add(name);
                }
                i++;
                continue;
            }

            // prompt: |
            if (trimmed.startsWith("prompt:")) {
                String val = trimmed.substring("prompt:".length()).strip();
                // Only a bare "|" starts a block. Any other value, including "|-", is taken as
                // plain text.
                if (val.equals("|")) {
                    // Single-element array used as an out-parameter for the index after the block.
                    int[] end = {i + 1};
                    prompt = parseBlock(lines, i + 1, end);
                    i = end[0];
                } else {
                    prompt = unquote(val);
                    i++;
                }
                continue;
            }

            // Other keys are ignored
            i++;
        }

        // A repeated key overwrites the earlier value. For skillsets, entries are appended
        // instead.
        return new PersonalityData(
                Collections.unmodifiableList(skillsets),
                prompt
        );
    }

    // ── Rules ──

    /**
     * Parse a rules YAML file into a {@link RulesData} instance.
     *
     * <p>Expected format:</p>
     * <pre>
     * identity: |
     *   Identity text...
     *
     * format: |
     *   Instructions on format...
     *
     * principles: |
     *   Core principles...
     *
     * commands:
     *   - line: "command syntax"
     *     requires: condition
     *     note: Extra note
     *
     * directions: "Directions text..."
     * </pre>
     */
    public static RulesData parseRules(String content) {
        if (content == null) return new RulesData("", "", "", List.of(), "");
        List<String> lines = content.lines().toList();

        String identity = "";
        String format = "";
        String principles = "";
        List<CommandDef> commands = List.of();
        String directions = "";

        int i = 0;
        while (i < lines.size()) {
            String raw = lines.get(i);
            if (raw.isBlank() || raw.strip().startsWith("#")) { i++; continue; }
            if (leadingSpaces(raw) > 0) { i++; continue; }

            String trimmed = raw.strip();

            if (trimmed.startsWith("identity:")) {
                String val = trimmed.substring("identity:".length()).strip();
                if (val.equals("|")) {
                    int[] end = {i + 1};
                    identity = parseBlock(lines, i + 1, end);
                    i = end[0];
                } else {
                    identity = unquote(val);
                    i++;
                }
                continue;
            }

            if (trimmed.startsWith("format:")) {
                String val = trimmed.substring("format:".length()).strip();
                if (val.equals("|")) {
                    int[] end = {i + 1};
                    format = parseBlock(lines, i + 1, end);
                    i = end[0];
                } else {
                    format = unquote(val);
                    i++;
                }
                continue;
            }

            if (trimmed.startsWith("principles:")) {
                String val = trimmed.substring("principles:".length()).strip();
                if (val.equals("|")) {
                    int[] end = {i + 1};
                    principles = parseBlock(lines, i + 1, end);
                    i = end[0];
                } else {
                    principles = unquote(val);
                    i++;
                }
                continue;
            }

            // Exact match, unlike the other keys: "commands: []" or any trailing text is not
            // recognized.
            if (trimmed.equals("commands:")) {
                int[] end = {i + 1};
                commands = parseCommandList(lines, i + 1, end);
                i = end[0];
                continue;
            }

            if (trimmed.startsWith("directions:")) {
                // Single-line only. "directions: |" yields the literal "|", and its indented lines
                // are skipped.
                directions = unquote(trimmed.substring("directions:".length()).strip());
                i++;
                continue;
            }

            i++;
        }

        return new RulesData(
                identity,
                format,
                principles,
                Collections.unmodifiableList(commands),
                directions
        );
    }

    // ── Internal helpers ──

    /**
     * Parse a block literal scalar starting at the line after {@code |}.
     * Strips the base indentation from all lines in the block.
     */
    private static String parseBlock(List<String> lines, int startIdx, int[] outEndIdx) {
        List<String> content = new ArrayList<>();
        int baseIndent = -1;
        int i = startIdx;

        while (i < lines.size()) {
            String line = lines.get(i);

            // Blank lines are kept within the block
            if (line.isBlank()) {
                // Blank lines before the first content line are dropped. Later ones become empty
                // lines in the result.
                if (baseIndent >= 0) content.add("");
                i++;
                continue;
            }

            int indent = leadingSpaces(line);

            // A line at indent 0 means the block has ended
            if (indent == 0) break;

            // The first content line fixes the base indent. A shallower line ends the block, and
            // deeper lines keep their extra spaces: with base 2, "    x" becomes "  x".
            if (baseIndent < 0) baseIndent = indent;
            if (indent < baseIndent) break;

            content.add(line.substring(Math.min(baseIndent, line.length())));
            i++;
        }

        // Remove trailing blank lines
        while (!content.isEmpty() && content.getLast().isEmpty()) {
            content.removeLast();
        }

        // Points at the first unconsumed line. Trailing blank lines are already passed, so the
        // caller resumes at the next key.
        outEndIdx[0] = i;
        return String.join("\n", content);
    }

    /**
     * Parse a list of {@code CommandDef} items starting after {@code commands:}.
     */
    private static List<CommandDef> parseCommandList(List<String> lines, int startIdx, int[] outEndIdx) {
        List<CommandDef> commands = new ArrayList<>();
        String curLine = null;
        String curRequires = null;
        String curNote = null;
        int i = startIdx;

        while (i < lines.size()) {
            String raw = lines.get(i);
            // Skip blank lines
            if (raw.isBlank()) { i++; continue; }

            int indent = leadingSpaces(raw);
            // Stop at top-level key (indent 0)
            if (indent == 0) break;

            String trimmed = raw.strip();

            // Each "- line:" starts a new command and flushes the previous one.
            if (trimmed.startsWith("- line:")) {
                // Push previous command
                if (curLine != null) {
                    commands.add(new CommandDef(curLine, curRequires, curNote));
                }
                curLine = unquote(trimmed.substring("- line:".length()).strip());
                curRequires = null;
                curNote = null;
            } else if (trimmed.startsWith("requires:") && curLine != null) {
                curRequires = unquote(trimmed.substring("requires:".length()).strip());
            } else if (trimmed.startsWith("note:") && curLine != null) {
                curNote = unquote(trimmed.substring("note:".length()).strip());
            }

            i++;
        }

        // Push final command
        if (curLine != null) {
            commands.add(new CommandDef(curLine, curRequires, curNote));
        }

        outEndIdx[0] = i;
        return commands;
    }

    /** Count leading space characters (not tabs). */
    private static int leadingSpaces(String line) {
        int count = 0;
        // Only spaces are counted; a tab stops the count.
        for (int j = 0; j < line.length() && line.charAt(j) == ' '; j++) {
            count++;
        }
        return count;
    }

    /** Remove surrounding double quotes. */
    private static String unquote(String s) {
        // Only a double-quote pair at both ends is removed. Single quotes and escapes are left
        // as-is, and a lone `"` is returned unchanged.
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }
}
