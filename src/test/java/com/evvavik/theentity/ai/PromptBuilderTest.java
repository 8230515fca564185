/*
 * Builds the system prompt from the bundled prompt files for the shared player and checks that
 * each section is present. It also checks that the prompt follows config changes. Because
 * PromptBuilder caches its result, every build clears the cache first, and each test resets both
 * the config and the cache afterwards.
 */
package com.evvavik.theentity.ai;

import com.evvavik.theentity.TestHost;
import com.evvavik.theentity.config.ModConfig;
import com.evvavik.theentity.tracking.PlayerContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PromptBuilderTest {

    private static String systemPrompt() {
        // The cache is cleared first, otherwise a config change made earlier in the test would not
        // show up.
        PromptBuilder.clearCache();
        PlayerContext ctx = PlayerContext.getOrCreate(TestHost.host().player);
        // The first message of the request carries the system prompt as its content.
        return PromptBuilder.buildActionRequest("Player is in plains.", ctx, 0)
                .get(0).getAsJsonObject().get("content").getAsString();
    }

    @AfterEach
    void reset() throws Exception {
        // The config is reset so that allowExplosion and personality changes don't leak into other
        // tests.
        TestHost.resetConfig();
        PromptBuilder.clearCache();
    }

    @Test
    void bundledPromptFilesFillEverySection() {
        String prompt = systemPrompt();
        assertTrue(prompt.startsWith("You are the Entity"), prompt);
        for (String part : new String[]{"PERSONALITY\nYou are a patient, hostile presence", "YOUR NATURE\natmosphere: ",
                "THOUGHT:", "ACTIONS:", "PRINCIPLES", "COMMANDS\nsay MESSAGE", "explode [POWER]",
                "DIRECTION is one of", "Skill Commands\n", "jumpscare [TYPE]", "VALID IDENTIFIERS"}) {
            assertTrue(prompt.contains(part), part);
        }

        ModConfig.get().allowExplosion = false;
        // Turning explosions off leaves the explode command out of the prompt.
        assertFalse(systemPrompt().contains("explode [POWER]"));

        ModConfig.get().personality = "trickster";
        String trickster = systemPrompt();
        assertTrue(trickster.contains("mischievous") && trickster.contains("trickery: "), trickster);
    }
}
