/*
 * Runs the entity's request loop end to end against an in-process LlmServer, which answers with
 * its listed replies in order and keeps every request body it receives. Each test points
 * llamaEndpoint at that server's port, either by rewriting the config file and reloading it or by
 * setting ModConfig fields directly. It then polls llm.requests() or the output lines
 * TestHost.tickUntil collects, to check three things: that replies become chat, sound and spawn
 * lines; that earlier turns and corrections come back in later requests; and that /entity status
 * reports connection, models, auth failures and an unreachable server. After each test, reset
 * stops the server and puts the player, entities and config back, then waits out any request still
 * in flight.
 */
package com.evvavik.theentity.entity;

import com.evvavik.theentity.TestHost;
import com.evvavik.theentity.config.ModConfig;
import com.evvavik.theentity.skill.BaseSkill;
import com.evvavik.theentity.skill.SkillCommand;
import com.evvavik.theentity.skill.SkillRegistry;
import com.evvavik.theentity.tracking.PlayerContext;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.PrintStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.LlmServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The entity's loop and /entity status against the stand-in LLM server, started in-process on a free port. */
class EntityLoopTest {
    /**
     * A PrintStream over a null OutputStream, handed to every LlmServer so whatever it prints is
     * discarded.
     */
    private static final PrintStream QUIET = new PrintStream(OutputStream.nullOutputStream());
    /**
     * Stays null until a test starts a server, which is why reset checks it before stopping.
     */
    private LlmServer llm;

    @AfterEach
    void reset() throws Exception {
        if (llm != null) llm.stop();
        // The first test's expected positions are offsets from these coordinates: behind 6 and
        // behind 8 land at z 0.5 - 6 = -5.5 and 0.5 - 8 = -7.5.
        TestHost.host().player.method_5808(0.5, 64, 0.5, 0, 0);
        for (class_1297 e : TestHost.host().world.getEntities()) {
            if (!(e instanceof class_3222)) e.method_31472();
        }
        // Tests change both the config file and live ModConfig fields, so this restores both
        // before the next test.
        TestHost.resetConfig();
        // A reply still on its way lands now, not in the next test's history.
        long end = System.currentTimeMillis() + 5_000;
        // The wait ends after 5 seconds even if the flag is still set, so teardown cannot hang on
        // a reply that never comes.
        while (PlayerContext.getOrCreate(TestHost.host().player).isRequestInFlight() && System.currentTimeMillis() < end) {
            TestHost.run();
        }
    }

    /**
     * Returns the content string of message i in a recorded request's messages array; a missing
     * index or field makes the Gson calls throw and fails the test.
     */
    private static String content(JsonObject request, int i) {
        JsonArray messages = request.getAsJsonArray("messages");
        return messages.get(i).getAsJsonObject().get("content").getAsString();
    }

    @Test
    void repliesBecomeActionsAndComeBackAsHistory() throws Exception {
        // Port 0 lets the server pick a free port, read back via llm.port(). The replies are one
        // with three valid actions, then one asking for a wither, which the mod rejects, then one
        // with no actions. The empty key means no Authorization check, unlike "secret" in the
        // status test.
        llm = new LlmServer(0, "test-model", List.of(
                "THOUGHT: watch\nACTIONS:\nsay I see you\nsound entity.creeper.primed behind 6\nspawn zombie behind 8",
                "THOUGHT: test\nACTIONS:\nspawn wither",
                "ACTIONS:\nnone"), "", QUIET);
        TestHost.resetConfig();
        Path config = Path.of("config", "the-entity", "config.json");
        // These are plain text replacements, so they only take effect if the file written by
        // resetConfig uses exactly this spacing and these default values; otherwise the file is
        // left unchanged and the test times out.
        Files.writeString(config, Files.readString(config)
                .replaceAll("\"llamaEndpoint\": \"[^\"]*\"", "\"llamaEndpoint\": \"http://127.0.0.1:" + llm.port() + "\"")
                .replace("\"triggerMode\": \"BOTH\"", "\"triggerMode\": \"PERIODIC\"")
                .replace("\"checkIntervalSeconds\": 90", "\"checkIntervalSeconds\": 5"));
        // The reload makes the mod re-read the edited file, so the new endpoint and the 5-second
        // periodic interval apply.
        TestHost.run("/entity reload");

        // Collects output lines until the zombie spawn line appears or 10 seconds pass, so the
        // chat and sound lines from the same reply are already in out.
        List<String> out = TestHost.tickUntil(l -> l.startsWith("[spawn] minecraft:zombie"), 10_000);
        assertTrue(out.contains("[chat] I see you"), out.toString());
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[sound] minecraft:entity.creeper.primed at 0.5 64.0 -5.5")), out.toString());
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[spawn] minecraft:zombie") && l.endsWith("at 0.5 64.0 -7.5")), out.toString());

        // The player acts; the next check carries the first turn back, and the invalid reply gets a correction.
        long end = System.currentTimeMillis() + 15_000;
        // i / 20 % 2 is 0 for i 0..19 and 1 for i 20..39, so the player alternates between x 0.5
        // and 1.5 every 20 steps; the movement is what lets the next periodic check go out.
        for (int i = 0; llm.requests().size() < 3 && System.currentTimeMillis() < end; i++) {
            TestHost.run("move " + (0.5 + (i / 20) % 2) + " 64 0.5");
            Thread.sleep(10);
        }
        // Exactly three requests: the first turn, the turn that got the wither reply, and the
        // correction for it.
        assertEquals(3, llm.requests().size());
        JsonObject second = llm.requests().get(1);
        // In the second request, message 2 is the first reply's THOUGHT, "watch", so the previous
        // turn is sent back as history. Message 1 is checked to mention the player.
        assertEquals("watch", content(second, 2));
        assertTrue(content(second, 1).contains("Player"), content(second, 1));
        JsonObject correction = llm.requests().get(2);
        JsonArray messages = correction.getAsJsonArray("messages");
        assertTrue(content(correction, messages.size() - 1).startsWith("Correction needed: Cannot spawn 'wither'"));
        // The model sent is whatever ModConfig names, not the "test-model" the server was created
        // with.
        assertEquals(ModConfig.get().modelName, correction.get("model").getAsString());

        // In EVENTS mode the player's chat, once the debounce after the last check has passed,
        // triggers the next request, which holds the words.
        ModConfig.get().triggerMode = "EVENTS";
        ModConfig.get().eventDebounceSec = 1;
        // Sleeps slightly past the 1-second debounce so the chat below is allowed to start a
        // request.
        Thread.sleep(1_100);
        TestHost.run("say are you there");
        end = System.currentTimeMillis() + 10_000;
        while (llm.requests().size() < 4 && System.currentTimeMillis() < end) {
            TestHost.run();
            Thread.sleep(10);
        }
        JsonObject chat = llm.requests().get(3);
        // The newest request's last message must contain the player's words.
        assertTrue(content(chat, chat.getAsJsonArray("messages").size() - 1).contains("are you there"));
    }

    @Test
    void aCorrectedReplyThatFailsStillEndsTheTurn() throws Exception {
        // Registers a skill whose only command, omen, always throws when executed, to show that a
        // failing action does not leave the turn open.
        SkillRegistry.register(new BaseSkill("failing") {
            @Override public List<SkillCommand> commands() { return List.of(new SkillCommand("omen", "", "")); }
            @Override public void execute(String command, JsonObject data, class_3222 player, class_3218 world) {
                throw new IllegalStateException("omen failed");
            }
        });
        try {
            // Three replies: an invalid spawn that draws a correction, then the throwing omen
            // command, then nothing.
            llm = new LlmServer(0, "test-model", List.of("ACTIONS:\nspawn wither", "ACTIONS:\nomen", "ACTIONS:\nnone"), "", QUIET);
            TestHost.resetConfig();
            ModConfig.get().llamaEndpoint = "http://127.0.0.1:" + llm.port();
            ModConfig.get().triggerMode = "PERIODIC";
            ModConfig.get().checkIntervalSeconds = 1;
            // The corrected reply's action throws on the server thread; the player is still checked again.
            long end = System.currentTimeMillis() + 10_000;
            while (llm.requests().size() < 3 && System.currentTimeMillis() < end) {
                TestHost.run();
                Thread.sleep(10);
            }
            // A third request reaches the server only if the turn ended after omen threw on the
            // server thread.
            assertEquals(3, llm.requests().size());
        } finally {
            // Re-initialising the registry drops the failing skill so it does not leak into other
            // tests.
            SkillRegistry.init();
        }
    }

    @Test
    void statusReportsTheServer() throws Exception {
        // The server lists the two models m1 and m2, which status prints comma-separated.
        llm = new LlmServer(0, "m1,m2", List.of("ACTIONS:\nnone"), "", QUIET);
        TestHost.resetConfig();
        ModConfig.get().llamaEndpoint = "http://127.0.0.1:" + llm.port();
        TestHost.run("/entity status");
        // Waits for the line with the active model before waiting for the connection result, which
        // arrives later.
        TestHost.tickUntil(l -> l.contains("Active: local-model"), 5_000);
        List<String> out = TestHost.tickUntil(l -> l.contains("✔"), 5_000);
        assertTrue(out.contains("[feedback]   ✔ Connected to http://127.0.0.1:" + llm.port()), out.toString());
        assertTrue(out.contains("[feedback]   Models: m1, m2"), out.toString());

        llm.stop();
        // This server requires the key "secret", while config still has none after resetConfig, so
        // status shows HTTP 401.
        llm = new LlmServer(0, "m1", List.of("ACTIONS:\nnone"), "secret", QUIET);
        ModConfig.get().llamaEndpoint = "http://127.0.0.1:" + llm.port();
        TestHost.run("/entity status");
        assertTrue(String.join("\n", TestHost.tickUntil(l -> l.contains("✘"), 5_000)).contains("✘ HTTP 401"));

        ModConfig.get().apiKey = "secret";
        TestHost.run("/entity status");
        assertTrue(String.join("\n", TestHost.tickUntil(l -> l.contains("Models: m1"), 5_000)).contains("✔ Connected"));

        // With the server stopped, the same endpoint no longer answers and status reports it as
        // unreachable.
        llm.stop();
        TestHost.run("/entity status");
        assertTrue(String.join("\n", TestHost.tickUntil(l -> l.contains("✘"), 5_000)).contains("✘ Unreachable"));
    }
}
