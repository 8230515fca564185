/*
 * Turns loose sound names into vanilla sound IDs through one fixed, immutable table, ALIASES.
 * resolve does an exact lookup after trimming and lowercasing, and suggest splits an unknown name
 * into words and returns the target of the first word of three or more letters that is itself a
 * key. Both return null when nothing matches, so callers must handle null. Neither method checks
 * that the returned ID exists in the game's sound registry; the table is the only source of
 * targets. Map.ofEntries rejects duplicate keys, so adding an entry whose key already exists makes
 * class initialization fail.
 */
package com.evvavik.theentity.data;

import java.util.Map;

/**
 * Maps readable AI-friendly sound names to actual Minecraft sound IDs,
 * and corrects common AI errors (invalid sounds → closest valid match).
 */
public final class SoundAliases {

    /**
     * Static-only holder of the alias table and its lookups; the private constructor blocks
     * instantiation.
     */
    private SoundAliases() {}

    /**
     * Alias name → real Minecraft sound ID.
     * Covers readable names, AI-invented names, and common mistakes.
     */
    public static final Map<String, String> ALIASES = Map.ofEntries(

            // Ambient / cave atmosphere
            Map.entry("cave",              "ambient.cave"),
            Map.entry("cave_strong",       "ambient.cave"),
            Map.entry("cave_sound",        "ambient.cave"),
            Map.entry("cave_ambient",      "ambient.cave"),
            Map.entry("drip",              "block.pointed_dripstone.drip_lava"),
            Map.entry("wind",              "item.elytra.flying"),
            Map.entry("breeze",            "item.elytra.flying"),
            Map.entry("ambient.wind",      "item.elytra.flying"),
            Map.entry("ambient.thunder",   "entity.lightning_bolt.thunder"),
            Map.entry("ambient.wood",      "block.wood.break"),
            Map.entry("lightning",         "entity.lightning_bolt.thunder"),

            // Dimension moods — used when AI guesses the wrong variant.
            Map.entry("mood",              "ambient.soul_sand_valley.mood"),
            Map.entry("nether_mood",       "ambient.nether_wastes.mood"),
            Map.entry("basalt_mood",       "ambient.basalt_deltas.mood"),
            Map.entry("crimson_mood",      "ambient.crimson_forest.mood"),
            Map.entry("warped_mood",       "ambient.warped_forest.mood"),

            // Water
            Map.entry("underwater",        "ambient.underwater.loop"),
            Map.entry("water",             "entity.generic.splash"),
            Map.entry("water_lap",         "entity.generic.splash"),
            Map.entry("water_drip",        "block.pointed_dripstone.drip_water"),
            Map.entry("splash",            "entity.generic.splash"),
            Map.entry("bubble",            "block.bubble_column.upwards_ambient"),
            Map.entry("water_ambient",     "block.water.ambient"),
            Map.entry("lava_ambient",      "block.lava.ambient"),
            Map.entry("lava_pop",          "block.lava.pop"),

            // Creatures / horror
            Map.entry("growl",             "entity.zombie.ambient"),
            Map.entry("hiss",              "entity.creeper.primed"),
            Map.entry("roar",              "entity.ender_dragon.growl"),
            Map.entry("scream",            "entity.ghast.scream"),
            Map.entry("moan",              "entity.zombie.ambient"),
            Map.entry("howl",              "entity.wolf.howl"),
            Map.entry("screech",           "entity.phantom.ambient"),
            Map.entry("chittering",        "entity.spider.ambient"),
            Map.entry("whisper",           "entity.enderman.ambient"),
            Map.entry("breath",            "entity.warden.heartbeat"),
            Map.entry("heartbeat",         "entity.warden.heartbeat"),
            Map.entry("warden",            "entity.warden.heartbeat"),
            Map.entry("warden_roar",       "entity.warden.roar"),
            Map.entry("warden_close",      "entity.warden.nearby_closest"),
            Map.entry("warden_growl",      "entity.warden.ambient"),

            // Mob ambients
            Map.entry("zombie_aggressive", "entity.zombie.ambient"),
            Map.entry("zombie_groan",      "entity.zombie.ambient"),
            Map.entry("spider_hiss",       "entity.spider.ambient"),
            Map.entry("ghast_cry",         "entity.ghast.ambient"),
            Map.entry("ghast_moan",        "entity.ghast.ambient"),
            Map.entry("bat",               "entity.bat.ambient"),
            Map.entry("blaze",             "entity.blaze.ambient"),
            Map.entry("witch_cackle",      "entity.witch.ambient"),
            Map.entry("witch",             "entity.witch.ambient"),
            Map.entry("vex",               "entity.vex.ambient"),
            Map.entry("ravager",           "entity.ravager.ambient"),
            Map.entry("elder_guardian",    "entity.elder_guardian.curse"),
            Map.entry("guardian_curse",    "entity.elder_guardian.curse"),
            Map.entry("phantom_bite",      "entity.phantom.bite"),

            // World interaction
            Map.entry("leaves",            "block.azalea_leaves.break"),
            Map.entry("leaves_rustle",     "block.azalea_leaves.break"),
            Map.entry("rustle",            "block.azalea_leaves.break"),
            Map.entry("crack",             "block.wood.break"),
            Map.entry("creak",             "block.wood.break"),
            Map.entry("snap",              "block.bamboo.break"),
            Map.entry("thunder",           "entity.lightning_bolt.thunder"),
            Map.entry("rain",              "weather.rain"),

            // Mood / character aliases
            Map.entry("eerie",             "ambient.soul_sand_valley.mood"),
            Map.entry("ominous",           "ambient.nether_wastes.mood"),
            Map.entry("dread",             "ambient.basalt_deltas.mood"),
            Map.entry("void",              "ambient.soul_sand_valley.mood"),
            Map.entry("deep",              "ambient.basalt_deltas.mood"),
            Map.entry("suspense",          "ambient.soul_sand_valley.mood"),
            Map.entry("menace",            "entity.warden.nearby_closest"),
            Map.entry("stare",             "entity.enderman.stare"),
            Map.entry("shriek",            "block.sculk_shrieker.shriek"),
            Map.entry("sculk_shriek",      "block.sculk_shrieker.shriek"),
            Map.entry("sculk_click",       "block.sculk_sensor.clicking"),
            Map.entry("sculk_bloom",       "block.sculk_catalyst.bloom"),
            Map.entry("sculk_spread",      "block.sculk.spread"),

            // Mechanical & interactive
            Map.entry("click",             "block.stone_button.click_on"),
            Map.entry("bell",              "block.bell.use"),
            Map.entry("chime",             "block.amethyst_block.chime"),
            Map.entry("door",              "block.wooden_door.open"),
            Map.entry("chain",             "block.chain.break"),
            Map.entry("anvil",             "block.anvil.land"),
            Map.entry("explosion",         "entity.generic.explode"),
            Map.entry("door_open",         "block.wooden_door.open"),
            Map.entry("door_close",        "block.wooden_door.close"),
            Map.entry("iron_door",         "block.iron_door.open"),
            Map.entry("chest_open",        "block.chest.open"),
            Map.entry("chest_close",       "block.chest.close"),
            Map.entry("piston",            "block.piston.extend"),
            Map.entry("dispenser",         "block.dispenser.dispense"),

            // Warm / positive
            Map.entry("sparkle",           "block.amethyst_block.chime"),
            Map.entry("warm",              "block.campfire.crackle"),
            Map.entry("calm",              "block.campfire.crackle"),
            Map.entry("fire",              "block.campfire.crackle"),
            Map.entry("gentle",            "entity.allay.ambient_without_item"),
            Map.entry("allay",             "entity.allay.ambient_without_item"),
            Map.entry("levelup",           "entity.player.levelup"),
            Map.entry("level_up",          "entity.player.levelup"),
            Map.entry("enchant",           "block.enchantment_table.use"),
            Map.entry("beacon",            "block.beacon.activate"),
            Map.entry("firework",          "entity.firework_rocket.launch"),
            Map.entry("xp",                "entity.experience_orb.pickup"),

            // Music / instruments
            Map.entry("harp",              "block.note_block.harp"),
            Map.entry("note",              "block.note_block.harp"),
            Map.entry("music",             "block.note_block.harp"),

            // Weather variants
            Map.entry("weather.thunder",   "entity.lightning_bolt.thunder"),
            Map.entry("weather.rain",      "weather.rain"),

            // Misc AI-invented names
            Map.entry("ambient.creeper.charge", "entity.creeper.primed"),
            Map.entry("ambient.zombie.aggressive", "entity.zombie.ambient"),
            Map.entry("storm",             "entity.lightning_bolt.thunder"),
            Map.entry("hollow",            "ambient.basalt_deltas.mood"),

            // Entity sound prefix variants
            Map.entry("entity.wolf.howl",  "entity.wolf.howl"),
            Map.entry("entity.wolf.growl", "entity.wolf.growl"),
            Map.entry("wolf.howl",         "entity.wolf.howl"),
            Map.entry("wolf.growl",        "entity.wolf.growl"),
            Map.entry("wolf_howl",         "entity.wolf.howl"),
            Map.entry("wolf_growl",        "entity.wolf.growl"),

            // Footsteps
            Map.entry("footstep",          "block.stone.step"),
            Map.entry("footsteps",         "block.stone.step"),

            // Bones / death
            Map.entry("bones",             "entity.skeleton.ambient"),
            Map.entry("death",             "entity.generic.death"),
            Map.entry("hurt",              "entity.generic.hurt"),
            // Action sounds
            Map.entry("burn",         "entity.generic.burn"),
            Map.entry("eat",          "entity.generic.eat"),
            Map.entry("arrow",        "entity.arrow.shoot"),
            Map.entry("summon",       "entity.evoker.prepare_summon"),
            Map.entry("blindness",    "entity.illusioner.prepare_blindness")
    );

    /**
     * Resolves a sound name to a real Minecraft sound ID.
     * Returns null if no alias exists.
     */
    public static String resolve(String name) {
        // Null, empty and whitespace-only names return null before any lookup, so the strip and
        // toLowerCase calls below never receive null.
        if (name == null || name.isBlank()) return null;
        // Normalizes surrounding whitespace and case, so "  Cave " finds the "cave" key. Inner
        // characters are left alone, so "cave sound" with a space does not match "cave_sound". All
        // keys in ALIASES are lowercase, so lowercasing is what lets mixed-case input match at
        // all.
        name = name.strip().toLowerCase();
        // Exact key match only: an unknown name yields null from Map.get rather than a guess.
        // Word-based matching is done separately in suggest.
        return ALIASES.get(name);
    }

    /**
     * Attempts to find the closest known-valid sound for an invalid one by
     * checking if any alias name appears as a word in it.
     * Returns null if no match is found.
     */
    public static String suggest(String invalidSound) {
        // Check if any alias key appears as a component in the invalid sound name
        // e.g. "block.cave_idk" → contains "cave" → "ambient.cave"
        String[] words = invalidSound.replace(".", " ").replace("_", " ").split("\\s+");
        // Dots and underscores become spaces, then runs of whitespace split the name, so
        // "entity.wolf_howl" gives [entity, wolf, howl]. A leading separator yields an empty first
        // word, which the length check skips. Because separators are removed, keys that contain a
        // dot or underscore, such as "wolf_howl" or "weather.rain", can never match here. Words
        // are tried left to right, so "entity.wolf.growl" resolves through "growl" to
        // "entity.zombie.ambient", not to the wolf sound.
        for (String word : words) {
            // Words shorter than three letters are skipped, so the two-letter key "xp" can only be
            // reached through resolve.
            if (word.length() >= 3) {
                // Lowercased as in resolve, so "CAVE" finds the "cave" alias.
                String resolved = ALIASES.get(word.toLowerCase());
                // Returns on the first word that is a key, so later words are never consulted.
                // Word order in the input, not the order of ALIASES, decides the result.
                if (resolved != null) return resolved;
            }
        }
        // No word matched, so the result is null, the same as from resolve; no default sound is
        // substituted.
        return null;
    }
}
