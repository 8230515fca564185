package com.evvavik.theentity.action;

import com.evvavik.theentity.TestHost;
import com.evvavik.theentity.config.ModConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class ActionValidatorTest {
    private final class_3222 player = TestHost.host().player;
    private final ModConfig cfg = new ModConfig();

    private static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    private String check(String action, String data) {
        return ActionValidator.validate(action, json(data), player, cfg);
    }

    @Test
    void eachCapabilityGateRejectsOnlyWhenOff() throws Exception {
        String[][] gates = {
                {"allowSpawning", "SPAWN_ENTITY", "{entity:'zombie'}", "Entity spawning is disabled."},
                {"allowSpawning", "LURE", "{entity:'zombie'}", "Entity spawning is disabled."},
                {"allowEffects", "APPLY_EFFECT", "{effect:'speed'}", "Effects are disabled."},
                {"allowWeather", "SET_WEATHER", "{}", "Weather changes are disabled."},
                {"allowTimeChange", "SET_TIME", "{}", "Time changes are disabled."},
                {"allowLightning", "LIGHTNING", "{}", "Lightning is disabled."},
                {"allowPlaceBlock", "PLACE_BLOCK", "{block:'stone'}", "Block placement is disabled."},
                {"allowRemoveBlock", "EXTINGUISH", "{}", "Block removal is disabled."},
                {"allowItemGiving", "GIVE_ITEM", "{item:'bread'}", "Item giving is disabled."},
                {"allowExplosion", "EXPLOSION", "{}", "Explosions are disabled."},
                {"allowFire", "FIRE", "{}", "Fire is disabled."},
                {"allowTeleport", "TELEPORT", "{x:10.5}", "Teleport is disabled."},
                {"allowXpGrant", "GIVE_XP", "{}", "XP grants are disabled."},
                {"allowHeal", "HEAL", "{}", "Healing is disabled."},
        };
        for (String[] g : gates) {
            var field = ModConfig.class.getField(g[0]);
            field.setBoolean(cfg, false);
            assertEquals(g[3], check(g[1], g[2]), g[1]);
            field.setBoolean(cfg, true);
            assertNull(check(g[1], g[2]), g[1]);
        }
        // The spawn gate comes before the missing-entity check.
        cfg.allowSpawning = false;
        assertEquals("Entity spawning is disabled.", check("SPAWN_ENTITY", "{}"));
    }

    @Test
    void denyListsMissingAndUnknownIds() {
        assertEquals("Cannot spawn 'wither' -- it's in the deny list.", check("SPAWN_ENTITY", "{entity:'wither'}"));
        assertEquals("Cannot spawn 'minecraft:ender_dragon' -- it's in the deny list.",
                check("STALK", "{entity:'minecraft:ender_dragon'}"));
        assertEquals("Cannot place 'bedrock' -- it's in the deny list.", check("PLACE_BLOCK", "{block:'bedrock'}"));
        assertEquals("Cannot place 'minecraft:command_block' -- it's in the deny list.",
                check("PLACE_BLOCK", "{block:'minecraft:command_block'}"));
        assertEquals("Cannot give 'debug_stick' -- it's in the deny list.", check("GIVE_ITEM", "{item:'debug_stick'}"));

        assertEquals("No entity type specified.", check("GAZE", "{}"));
        assertEquals("No block type specified.", check("PLACE_BLOCK", "{}"));
        assertEquals("No item specified.", check("GIVE_ITEM", "{}"));
        assertEquals("No effect specified.", check("APPLY_EFFECT", "{}"));
        assertEquals("No sound specified.", check("PLAY_SOUND", "{}"));
        assertEquals("No particle type specified.", check("PARTICLES", "{}"));
        assertEquals("Empty message.", check("WHISPER", "{message:'   '}"));

        assertEquals("Unknown entity type 'Zombie'.", check("SPAWN_ENTITY", "{entity:'Zombie'}"));
        assertEquals("Unknown block type 'moon_rock'.", check("PLACE_BLOCK", "{block:'moon_rock'}"));
        assertEquals("Unknown item 'moon_rock'.", check("GIVE_ITEM", "{item:'moon_rock'}"));
        assertEquals("Unknown effect 'flying'.", check("APPLY_EFFECT", "{effect:'flying'}"));
        assertEquals("Unknown particle type 'moon_dust'.", check("PARTICLES", "{particle:'moon_dust'}"));
        assertEquals("Unknown sound 'block.cave_idk'. Did you mean ambient.cave?", check("PLAY_SOUND", "{sound:'block.cave_idk'}"));
        assertEquals("Unknown sound 'zzz.qqq'. Use a valid Minecraft sound ID.", check("PLAY_SOUND", "{sound:'zzz.qqq'}"));
        assertEquals("Unknown action: DANCE", check("DANCE", "{}"));
        assertNull(check("VANISH", "{}"));
    }

    @Test
    void aliasesAndPowerCapRewriteData() {
        JsonObject slow = json("{effect:'SLOW'}");
        assertNull(ActionValidator.validate("APPLY_EFFECT", slow, player, cfg));
        assertEquals("slowness", slow.get("effect").getAsString());

        JsonObject cave = json("{sound:'cave'}");
        assertNull(ActionValidator.validate("DIRECTIONALSOUND", cave, player, cfg));
        assertEquals("ambient.cave", cave.get("sound").getAsString());
        JsonObject bare = json("{sound:'entity.zombie.ambient'}");
        assertNull(ActionValidator.validate("PLAY_SOUND", bare, player, cfg));
        assertEquals("entity.zombie.ambient", bare.get("sound").getAsString());

        JsonObject big = json("{power:25}");
        assertNull(ActionValidator.validate("EXPLOSION", big, player, cfg));
        assertEquals(10.0, big.get("power").getAsDouble());
        JsonObject small = json("{power:4}");
        assertNull(ActionValidator.validate("EXPLOSION", small, player, cfg));
        assertEquals(4.0, small.get("power").getAsDouble());
    }

    @Test
    void teleportDistanceThenHeight() {
        // The player stands at 0.5 64 0.5; missing axes stay at the player's.
        assertNull(check("TELEPORT", "{x:300.5, z:400.5}"));
        assertEquals("Teleport distance too far (700 blocks). Max is 500.", check("TELEPORT", "{z:700.5}"));
        assertEquals("Teleport distance too far (936 blocks). Max is 500.", check("TELEPORT", "{y:1000}"));
        assertNull(check("TELEPORT", "{y:320}"));
        assertNull(check("TELEPORT", "{y:-64}"));
        assertEquals("Teleport Y coordinate out of range (321). Must be between -64 and 320.", check("TELEPORT", "{y:321}"));
        assertEquals("Teleport Y coordinate out of range (-65). Must be between -64 and 320.", check("TELEPORT", "{y:-65}"));
    }

    @Test
    void contextChecksFollowHealth() {
        JsonObject zombie = json("{entity:'minecraft:zombie'}");
        JsonObject cow = json("{entity:'cow'}");
        try {
            player.method_6033(6f);
            assertEquals("Blocked: cannot spawn hostile 'minecraft:zombie' -- the player is critically wounded.",
                    ActionValidator.validateSpawnContext(zombie, player));
            assertNull(ActionValidator.validateSpawnContext(cow, player));
            player.method_6033(6.5f);
            assertNull(ActionValidator.validateSpawnContext(zombie, player));
            player.method_6033(10f);
            assertEquals("Blocked: explosion too dangerous -- the player is wounded.",
                    ActionValidator.validateExplosionContext(player));
            player.method_6033(10.5f);
            assertNull(ActionValidator.validateExplosionContext(player));
        } finally {
            player.method_6033(20f);
        }
    }
}
