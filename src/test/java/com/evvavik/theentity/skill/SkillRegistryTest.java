/*
 * Checks SkillRegistry's prompt builders, command-keyword lookup and dispatch, using the built-in
 * skills plus records of type T registered during a test. The tests cover three behaviours: the
 * capabilities text skips unknown ids and blank descriptions; the command reference drops repeated
 * keywords, with the first listed skillset winning; and lookup and dispatch ignore case, with the
 * latest registration taking a keyword. restore calls SkillRegistry.init after each test to bring
 * back the built-in set.
 */
package com.evvavik.theentity.skill;

import com.evvavik.theentity.TestHost;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class SkillRegistryTest {
    /**
     * A test skill that records each command string it executes in calls, so a test can see which
     * skill a dispatch reached.
     */
    record T(String id, String description, List<SkillCommand> commands, List<String> calls) implements Skill {
        T(String id, String description, SkillCommand... commands) {
            // The varargs form makes a mutable call list, which execute appends to.
            this(id, description, List.of(commands), new ArrayList<>());
        }

        @Override
        public void execute(String command, JsonObject data, class_3222 player, class_3218 world) {
            calls.add(command);
        }
    }

    static String line(String syntax, String help) {
        // Builds one expected reference line: the syntax padded to 46 columns, then "- help" and
        // the platform line separator. For example, "zap X" gets 41 spaces, while the 50-character
        // syntax gets none because Math.max keeps the count at zero.
        return syntax + " ".repeat(Math.max(0, 46 - syntax.length())) + "- " + help + System.lineSeparator();
    }

    @BeforeEach
    void boot() {
        TestHost.host();
    }

    @AfterEach
    void restore() {
        SkillRegistry.init();
    }

    @Test
    void capabilitiesPromptSkipsUnknownAndBlank() {
        // An empty id list gives an empty string, with no header.
        assertEquals("", SkillRegistry.buildCapabilitiesPrompt(List.of()));
        SkillRegistry.register(new T("blank", "  "));
        SkillRegistry.register(new T("nul", null));
        SkillRegistry.register(new T("mine", "I watch."));
        String dread = SkillRegistry.get("dread").description();
        assertFalse(dread.isBlank());
        // The header comes first, then one "id: description" line per skill in list order, then a
        // blank line; unknown ids and null or blank descriptions are left out.
        assertEquals("YOUR NATURE\ndread: " + dread + "\nmine: I watch.\n\n",
                SkillRegistry.buildCapabilitiesPrompt(List.of("dread", "nosuch", "blank", "nul", "mine")));
        // A list with no matching skill still yields the header and the blank line.
        assertEquals("YOUR NATURE\n\n", SkillRegistry.buildCapabilitiesPrompt(List.of("nosuch")));
    }

    @Test
    void commandReferenceDedupsExactKeywordFirstSkillsetWins() {
        String longSyntax = "L".repeat(50);
        SkillRegistry.register(new T("t1", "", new SkillCommand("zap", "zap X", "one"),
                new SkillCommand("long", longSyntax, "wide")));
        SkillRegistry.register(new T("t2", "", new SkillCommand("zap", "zap Y", "two"),
                new SkillCommand("ZAP", "ZAP Z", "three")));
        // t2's "zap" is dropped because t1 already listed that exact keyword, but "ZAP" differs in
        // case and is kept.
        assertEquals(line("zap X", "one") + line(longSyntax, "wide") + line("ZAP Z", "three"),
                SkillRegistry.buildSkillCommandReference(List.of("t1", "nosuch", "t2")));
        // With t2 listed first, t2's "zap Y" wins instead.
        assertEquals(line("zap Y", "two") + line("ZAP Z", "three") + line(longSyntax, "wide"),
                SkillRegistry.buildSkillCommandReference(List.of("t2", "t1")));
        // Neither id contributes any command line, so the result is empty.
        assertEquals("", SkillRegistry.buildSkillCommandReference(List.of("nature", "nosuch")));
    }

    @Test
    void dispatchAndOwnerLookupIgnoreCase() {
        var h = TestHost.host();
        // The built-in dread skill owns JumpScare, and the mixed-case lookup still finds it.
        assertSame(SkillRegistry.get("dread"), SkillRegistry.getCommandOwner("JumpScare"));
        assertTrue(SkillRegistry.isSkillCommand("Whisper"));
        assertFalse(SkillRegistry.isSkillCommand("say"));
        assertNull(SkillRegistry.getCommandOwner("say"));
        // dispatch returns false when no skill owns the keyword.
        assertFalse(SkillRegistry.dispatch("say", new JsonObject(), h.player, h.world));

        T t1 = new T("t1", "", new SkillCommand("zap", "zap", ""));
        T t2 = new T("t2", "", new SkillCommand("Zap", "zap", ""));
        SkillRegistry.register(t1);
        SkillRegistry.register(t2);
        // the later registration takes the keyword over
        assertSame(t2, SkillRegistry.getCommandOwner("zap"));
        assertTrue(SkillRegistry.dispatch("zAP", new JsonObject(), h.player, h.world));
        // t2 receives the command exactly as typed, "zAP", and t1 is never called.
        assertEquals(List.of("zAP"), t2.calls());
        assertEquals(List.of(), t1.calls());
    }
}
