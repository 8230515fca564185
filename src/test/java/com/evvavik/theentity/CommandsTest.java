package com.evvavik.theentity;

import com.evvavik.theentity.config.ModConfig;
import com.evvavik.theentity.tracking.PlayerContext;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** One test a command family of /entity, through the dispatcher as the start program builds it. */
class CommandsTest {
    private static final Path CONFIG = Path.of("config", "the-entity", "config.json");

    private static String run(String... input) {
        return String.join("\n", TestHost.run(input));
    }

    @BeforeEach
    void atSpawn() {
        TestHost.host().player.method_5808(0.5, 64, 0.5, 0, 0);
    }

    @AfterEach
    void reset() throws Exception {
        for (class_1297 e : TestHost.host().world.getEntities()) {
            if (!(e instanceof class_3222)) e.method_31472();
        }
        TestHost.resetConfig();
    }

    @Test
    void panelShowsTheLiveConfig() {
        ModConfig.get().checkIntervalSeconds = 42;
        String out = run("/entity");
        assertTrue(out.contains("The Entity -- ACTIVE"), out);
        assertTrue(out.contains("Personality  horror"), out);
        assertTrue(out.contains("Interval     42s"), out);
    }

    @Test
    void toggleFlipsAndSaves() throws Exception {
        assertTrue(run("/entity toggle").contains("The Entity disabled"));
        assertTrue(Files.readString(CONFIG).contains("\"enabled\": false"));
        assertTrue(run("/entity toggle").contains("The Entity enabled"));
        assertTrue(Files.readString(CONFIG).contains("\"enabled\": true"));
    }

    @Test
    void personalitySetsAndCompletes() {
        String out = run("/entity personality trickster");
        assertTrue(out.contains("Personality set to: trickster (session reset)"), out);
        assertEquals("trickster", ModConfig.get().personality);
        String completions = run("complete /entity personality ");
        assertTrue(completions.contains("helpful") && completions.contains("nature_spirit"), completions);
    }

    @Test
    void intervalKeepsItsRange() {
        assertTrue(run("/entity interval 30").contains("Interval set to 30s"));
        assertEquals(30, ModConfig.get().checkIntervalSeconds);
        String refused = run("/entity interval 3");
        assertTrue(refused.contains("[error] Integer must not be less than 5, found 3"), refused);
        assertTrue(run("/entity interval x").contains("[error] Invalid integer"));
        assertEquals(30, ModConfig.get().checkIntervalSeconds);
    }

    @Test
    void reloadReadsTheFile() throws Exception {
        run("/entity interval 30");
        Files.writeString(CONFIG, Files.readString(CONFIG).replace("\"checkIntervalSeconds\": 30", "\"checkIntervalSeconds\": 45"));
        assertTrue(run("/entity reload").contains("Config reloaded, sessions reset"));
        assertEquals(45, ModConfig.get().checkIntervalSeconds);
    }

    @Test
    void resetPromptsRestoresTheBundledFiles() throws Exception {
        Path rules = Path.of("config", "the-entity", "prompts", "rules.yaml");
        String bundled = Files.readString(rules);
        Files.writeString(rules, "identity: edited\n");
        assertTrue(run("/entity resetprompts").contains("Prompts reset to bundled defaults"));
        assertEquals(bundled, Files.readString(rules));
    }

    @Test
    void debugSwitchesFlipTheirFlags() {
        assertTrue(run("/entity debug log").contains("Debug logging ENABLED"));
        assertTrue(run("/entity debug prompts").contains("Prompt logging ENABLED"));
        assertTrue(run("/entity debug history").contains("History logging ENABLED"));
        assertTrue(run("/entity debug log").contains("Debug logging DISABLED"));
        assertTrue(ModConfig.get().debugLogPrompts && ModConfig.get().debugLogHistory && !ModConfig.get().debugLogging);
    }

    @Test
    void eachPsychTestActsOnTheWorld() {
        String[][] cases = {
            {"/entity test dsound entity.creeper.primed behind 6", "[sound] minecraft:entity.creeper.primed at 0.5 64.0 -5.5"},
            {"/entity test gaze skeleton left 10", "[spawn] minecraft:skeleton"},
            {"/entity test lure zombie in-front 12", "[spawn] minecraft:zombie"},
            {"/entity test mimic footsteps", "[sound] minecraft:block."},
            {"/entity test jumpscare dark", "[hud] fill 0,0 854x480"},
            {"/entity test shake 0.7 40", "[camera] shake starts"},
            {"/entity test soundscape eerie", "[sound]"},
            {"/entity test presence behind", "[sound]"},
            {"/entity test apparition behind 30", "[spawn] minecraft:armor_stand"},
            {"/entity test omen", "[sound]"},
            {"/entity test whisper hello there", "[actionbar] hello there"},
            {"/entity test distort entity.enderman.stare 2", "[sound] minecraft:entity.enderman.stare"},
            {"/entity test overlay blood 5", "[hud] fill 0,0 854x480"},
        };
        for (String[] c : cases) {
            StringBuilder out = new StringBuilder(run(c[0]));
            for (int i = 0; i < 300; i++) out.append(run()); // its delayed steps, then its effects run out
            assertTrue(out.toString().contains("[feedback] [" + c[0].split(" ")[2] + "]"), out.toString());
            assertTrue(out.toString().contains(c[1]), c[0] + " gave " + out);
        }
        assertTrue(run("/entity test shake 2 40").contains("[error] Float must not be more than 1.0, found 2.0"));
        StringBuilder all = new StringBuilder(run("/entity test all"));
        for (int i = 0; i < 430; i++) all.append(run());
        assertTrue(all.toString().contains("8/8 overlay -- shadow veil"), all.toString());
    }

    @Test
    void playerEventsReachThePlayerState() throws Exception {
        class_3222 player = TestHost.host().player;
        PlayerContext ctx = PlayerContext.getOrCreate(player);
        List<String> lines = List.of("mine stone", "mine stone", "kill zombie", "hurt 7");
        for (String line : lines) {
            run(line);
            for (int i = 0; ctx.isRequestInFlight() && i < 500; i++) {
                Thread.sleep(10);
                run();
            }
        }
        String hurt = run("/entity debug");
        assertTrue(hurt.contains("mined stone") && hurt.contains("killed a zombie"), hurt);
        assertTrue(hurt.contains("taking hits"), hurt);
        run("die");
        String died = run("/entity debug");
        assertTrue(died.contains("Just respawned after dying"), died);
        assertFalse(TestHost.host().world.getEntities().stream().anyMatch(e -> !(e instanceof class_3222)));
    }
}
