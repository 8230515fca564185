/*
 * Fixed, unmodifiable sets of entity, block and item names, tick presets for times of day, and
 * notable-block keywords, with static helpers that test names against them. Stored names have no
 * namespace. The deny and hostile checks drop "minecraft:" before matching, while the
 * notable-block check matches substrings.
 */
package com.evvavik.theentity.data;

import java.util.Map;
import java.util.Set;

/** Shared game element lists. */
public final class GameConstants {
    private GameConstants() {}

    public static final Set<String> DENIED_ENTITIES = Set.of("ender_dragon", "wither");

    public static final Set<String> HOSTILE_ENTITIES = Set.of(
            "zombie", "skeleton", "creeper", "spider", "cave_spider", "enderman", "witch",
            "phantom", "drowned", "husk", "stray", "blaze", "ghast", "wither_skeleton",
            "piglin_brute", "vindicator", "evoker", "ravager", "vex", "pillager",
            "guardian", "elder_guardian", "hoglin", "zoglin", "magma_cube", "slime",
            "silverfish", "endermite", "shulker", "warden", "breeze", "bogged"
    );

    public static final Set<String> DENIED_BLOCKS = Set.of(
            "bedrock", "command_block", "chain_command_block", "repeating_command_block",
            "structure_block", "structure_void", "jigsaw", "barrier",
            "end_portal", "end_portal_frame", "end_gateway",
            "spawner", "budding_amethyst", "reinforced_deepslate", "light"
    );

    public static final Set<String> DENIED_ITEMS = Set.of(
            "command_block", "chain_command_block", "repeating_command_block",
            "structure_block", "jigsaw", "barrier", "debug_stick",
            "command_block_minecart", "bedrock", "spawner", "light"
    );

    /** Time presets: tick values. */
    public static final Map<String, Long> TIME_PRESETS = Map.of(
            "day", 1000L,
            "noon", 6000L,
            "sunset", 12000L,
            "night", 13000L,
            "midnight", 18000L,
            "sunrise", 23000L
    );

    /** Notable block keywords. */
    public static final Set<String> NOTABLE_BLOCK_KEYWORDS = Set.of(
            "chest", "spawner", "portal", "enchanting", "anvil", "brewing", "furnace",
            "bed", "campfire", "beacon", "shulker", "sculk", "lava", "cobweb", "tnt",
            "trial", "vault", "crafting", "smoker", "barrel", "lectern", "end_portal", "dragon_egg"
    );

    /**
     * Substring match on the raw name, so "minecraft:chest", "trapped_chest" and "ender_chest" all
     * count through "chest"; it is case-sensitive and stops at the first keyword found.
     */
    public static boolean isNotableBlock(String name) {
        for (String kw : NOTABLE_BLOCK_KEYWORDS) {
            if (name.contains(kw)) return true;
        }
        return false;
    }

    public static boolean isDeniedBlock(String name) {
        // replace removes every "minecraft:" occurrence, so "minecraft:bedrock" matches while
        // "other:bedrock" keeps its prefix and does not; the three helpers below match the same
        // way, case-sensitively.
        return DENIED_BLOCKS.contains(name.replace("minecraft:", ""));
    }

    public static boolean isDeniedEntity(String name) {
        return DENIED_ENTITIES.contains(name.replace("minecraft:", ""));
    }

    public static boolean isHostileEntity(String name) {
        return HOSTILE_ENTITIES.contains(name.replace("minecraft:", ""));
    }

    public static boolean isDeniedItem(String name) {
        return DENIED_ITEMS.contains(name.replace("minecraft:", ""));
    }

    /**
     * Exact, case-sensitive lookup; an unknown name such as "Night" gives null rather than a
     * default, so callers must check for it.
     */
    public static Long getTimePreset(String name) {
        return TIME_PRESETS.get(name);
    }
}
