/*
 * Checks how PromptLoader manages the prompt files under config/the-entity/prompts. The bundled
 * copies under /assets/the-entity/prompts are copied in, ensureDefaults only fills in missing
 * files, and resetToDefaults puts every bundled file back and removes extra ones. Loaded
 * personalities, skillsets and rules are cached, so file edits stay unseen until clearCache or a
 * reset. Every test begins and ends with resetToDefaults so the directory matches the bundle, and
 * the helpers compare bundled text with what is on disk.
 */
package com.evvavik.theentity.prompts;

import com.evvavik.theentity.TestHost;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PromptLoaderTest {
    /**
     * This is a relative path, resolved against the working directory the tests run in.
     */
    static final Path DIR = Path.of("config", "the-entity", "prompts");

    @BeforeEach
    void fresh() {
        TestHost.host();
        // resetToDefaults must report success, or the test fails before it starts.
        assertTrue(PromptLoader.resetToDefaults());
    }

    @AfterEach
    void restore() {
        PromptLoader.resetToDefaults();
    }

    static String bundled(String rel) throws Exception {
        // Reads the classpath copy as UTF-8; this is the reference the on-disk files must equal
        // after a copy or reset.
        try (InputStream in = PromptLoader.class.getResourceAsStream("/assets/the-entity/prompts/" + rel)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void write(String rel, String text) throws Exception {
        // Creates or overwrites the file; the personalities folder already exists because the
        // defaults were copied into it.
        Files.writeString(DIR.resolve(rel), text);
    }

    static String read(String rel) throws Exception {
        return Files.readString(DIR.resolve(rel));
    }

    @Test
    void defaultsCopiedOnceUserEditsKeptResetRestores() throws Exception {
        List<String> files = List.of("rules.yaml", "skillsets.yaml", "personalities/horror.yaml",
                "personalities/trickster.yaml", "personalities/helpful.yaml", "personalities/nature_spirit.yaml");
        // After a reset, all six built-in files, the rules, skillsets and four personalities, are
        // byte-for-byte the bundled text.
        for (String f : files) assertEquals(bundled(f), read(f), f);

        write("rules.yaml", "identity: mine");
        write("personalities/ghost.yaml", "prompt: boo");
        Files.delete(DIR.resolve("skillsets.yaml"));
        // ensureDefaults leaves the edited rules.yaml alone but copies back the deleted
        // skillsets.yaml.
        PromptLoader.ensureDefaults();
        assertEquals("identity: mine", read("rules.yaml"));
        assertEquals(bundled("skillsets.yaml"), read("skillsets.yaml"));

        assertTrue(PromptLoader.resetToDefaults());
        for (String f : files) assertEquals(bundled(f), read(f), f);
        // A reset also deletes the custom ghost.yaml, not just the built-ins.
        assertFalse(Files.exists(DIR.resolve("personalities/ghost.yaml")));
    }

    @Test
    void availablePersonalitiesAddsCustomYamlAfterBuiltIns() throws Exception {
        write("personalities/ghost.yaml", "prompt: boo");
        write("personalities/notes.txt", "x");
        // Built-ins come first in fixed order, then each custom .yaml named without its extension;
        // notes.txt is skipped because it is not YAML.
        assertEquals(List.of("horror", "trickster", "helpful", "nature_spirit", "ghost"),
                PromptLoader.getAvailablePersonalities());
    }

    @Test
    void personalityCachedUntilClearedUnknownNotCached() throws Exception {
        write("personalities/ghost.yaml", "skillsets: [dread, communion]\nprompt: Boo");
        // Loading by "Ghost" and then "ghost" returns the same cached object, so the personality
        // name is matched regardless of case.
        PromptYaml.PersonalityData d = PromptLoader.loadPersonality("Ghost");
        assertEquals(List.of("dread", "communion"), d.skillsets());
        assertEquals("Boo", d.prompt());

        write("personalities/ghost.yaml", "skillsets: [nature]\nprompt: Hush");
        // The file was rewritten, but the cached object is returned unchanged.
        assertSame(d, PromptLoader.loadPersonality("ghost"));
        PromptLoader.clearCache();
        assertEquals("Hush", PromptLoader.loadPersonality("ghost").prompt());

        // An unknown name gives empty skillsets and an empty prompt, and this result is not
        // cached, because the file written next is read straight away.
        assertEquals(new PromptYaml.PersonalityData(List.of(), ""), PromptLoader.loadPersonality("nobody"));
        write("personalities/nobody.yaml", "prompt: here now");
        assertEquals("here now", PromptLoader.loadPersonality("nobody").prompt());

        // a reset clears the cache as well as the files
        assertEquals(List.of("atmosphere", "phantom", "dread", "puppeteer", "communion"),
                PromptLoader.loadPersonality("horror").skillsets());
        write("personalities/horror.yaml", "skillsets: [nature]");
        PromptLoader.clearCache();
        assertEquals(List.of("nature"), PromptLoader.loadPersonality("horror").skillsets());
        PromptLoader.resetToDefaults();
        // Back to the bundled five skillsets, with no clearCache call, so the reset also dropped
        // the cached edit.
        assertEquals(5, PromptLoader.loadPersonality("horror").skillsets().size());
    }

    @Test
    void skillsetsAndRulesReadFilesCachedUntilCleared() throws Exception {
        // An upper-case lookup finds the dread entry.
        assertTrue(PromptLoader.loadSkillset("DREAD").startsWith("You build fear slowly"));
        assertEquals("", PromptLoader.loadSkillset("nosuch"));
        assertTrue(PromptLoader.loadRules().identity().startsWith("You are the Entity"));

        write("skillsets.yaml", "dread: Edited dread\nMixed: upper key");
        write("rules.yaml", "identity: |\n  Edited rules\n");
        // Edits to both files stay unseen until the cache is cleared.
        assertTrue(PromptLoader.loadSkillset("dread").startsWith("You build fear slowly"));
        assertTrue(PromptLoader.loadRules().identity().startsWith("You are the Entity"));

        PromptLoader.clearCache();
        assertEquals("Edited dread", PromptLoader.loadSkillset("dread"));
        // keys are stored as written, lookups lower-cased
        assertEquals("", PromptLoader.loadSkillset("Mixed"));
        // strip removes the newline the block scalar may keep.
        assertEquals("Edited rules", PromptLoader.loadRules().identity().strip());

        // a deleted file is copied back from the bundle on the next load
        Files.delete(DIR.resolve("rules.yaml"));
        PromptLoader.clearCache();
        assertTrue(PromptLoader.loadRules().identity().startsWith("You are the Entity"));
        // The copy on disk is the bundled text again.
        assertEquals(bundled("rules.yaml"), read("rules.yaml"));
    }
}
