/*
 * Calls PromptYaml's three text parsers, for skillsets, personalities and rules, directly on
 * inline text and checks the records they return. The cases cover comments, missing colons,
 * optional brackets, indented block scalars, quoted values and a command list with optional
 * fields.
 */
package com.evvavik.theentity.prompts;

import com.evvavik.theentity.prompts.PromptYaml.CommandDef;
import com.evvavik.theentity.prompts.PromptYaml.PersonalityData;
import com.evvavik.theentity.prompts.PromptYaml.RulesData;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class PromptYamlTest {

    @Test
    void skillsetsSplitAtTheFirstColon() {
        // The comment line, the line with no colon and the line with an empty key are dropped.
        // "stalker: a: b" splits at its first colon, giving the value "a: b", and the indented fog
        // line has its key and value trimmed but keeps the quotes.
        Map<String, String> m = PromptYaml.parseSkillsets("""
                # comment: ignored
                stalker: a: b
                no colon here
                :empty key

                  fog : "thick"
                """);
        assertEquals(Map.of("stalker", "a: b", "fog", "\"thick\""), m);
        // The keys keep their file order, stalker then fog.
        assertEquals(List.of("stalker", "fog"), List.copyOf(m.keySet()));
    }

    @Test
    void skillsetsWithAndWithoutBrackets() {
        // The brackets are optional, and empty items from ", ," or a trailing comma are dropped.
        assertEquals(List.of("a", "b"), PromptYaml.parsePersonality("skillsets: [a, , b]").skillsets());
        assertEquals(List.of("c", "d"), PromptYaml.parsePersonality("skillsets: c ,d,").skillsets());
    }

    @Test
    void promptBlockStripsBaseIndent() {
        PersonalityData p = PromptYaml.parsePersonality("""
                prompt: |

                  First line.
                    - deeper

                  Last line.


                skillsets: [x]
                """);
        // Leading and trailing blank lines are dropped, along with the two-space base indent; "-
        // deeper" keeps its extra two spaces, and the inner blank line stays. The block ends at
        // the next top-level key, skillsets.
        assertEquals("First line.\n  - deeper\n\nLast line.", p.prompt());
        assertEquals(List.of("x"), p.skillsets());
        // a shallower line ends the block too
        assertEquals("a", PromptYaml.parsePersonality("prompt: |\n    a\n  b\n").prompt());
        assertEquals("Be quiet.", PromptYaml.parsePersonality("prompt: \"Be quiet.\"").prompt());
        // A null input parses to an empty prompt instead of throwing.
        assertEquals("", PromptYaml.parsePersonality(null).prompt());
    }

    @Test
    void rulesBlocksCommandsAndDirections() {
        RulesData r = PromptYaml.parseRules("""
                identity: |
                  You are it.
                format: "One per line."
                principles: |
                  Be subtle.
                commands:
                  - line: "say <text>"
                    note: "short"
                  - line: spawn <entity>
                    requires: "allowSpawning"

                  - line: fire
                directions: "behind, left"
                  requires: ignored
                """);
        assertEquals("You are it.", r.identity());
        assertEquals("One per line.", r.format());
        assertEquals("Be subtle.", r.principles());
        // A blank line inside the list does not end it. A field that is missing comes back as
        // null, and quotes around values are removed.
        assertEquals(List.of(
                new CommandDef("say <text>", null, "short"),
                new CommandDef("spawn <entity>", "allowSpawning", null),
                new CommandDef("fire", null, null)), r.commands());
        // The indented "requires" line under directions is ignored, not attached to the last
        // command.
        assertEquals("behind, left", r.directions());
    }
}
