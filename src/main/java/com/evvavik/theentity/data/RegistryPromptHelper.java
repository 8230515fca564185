/*
 * Assembles a plain-text listing of game identifiers, grouped into sections, for AI prompts, and
 * chooses the sections from a set of disabled capability names. build is the entry point: while
 * the disabled set is unchanged it returns a cached string, and otherwise it calls generate.
 * generate always emits Sounds and Particles and adds Effects, Mobs, Blocks and Items depending on
 * the capabilities. Effects and Mobs are read from live registries, Sounds is fixed text,
 * Particles comes from ParticleMap, and Blocks and Items are curated tables filtered against live
 * registries. Build and clearCache share two static cache fields, so a registry change after the
 * first build is not seen until clearCache runs.
 */
package com.evvavik.theentity.data;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Builds a concise, structured listing of valid Minecraft registry identifiers
 * for AI prompts. Only includes sections relevant to the capabilities that
 * are not disabled.
 */
public final class RegistryPromptHelper {

    /**
     * Static-only utility; the private constructor keeps it from being instantiated.
     */
    private RegistryPromptHelper() {}

    // Cache for the current prompt to avoid rebuilding on every call
    private static String cached;
    /**
     * Snapshot of the disabled set that produced cached. build sets both fields together and
     * clearCache clears them together, and cached is trusted only while it is non-null.
     */
    private static java.util.Set<String> cachedDisabledCaps;

    /**
     * Returns a registry listing that includes only the categories relevant to
     * the enabled capabilities. Results are cached and rebuilt only when the set
     * of disabled capabilities changes.
     */
    public static String build(java.util.Set<String> disabledCaps) {
        // A cache hit needs both a prior result and Set equality with the snapshot, so any Set
        // implementation with the same elements reuses it. On the first call cached is null, so
        // the equality test is never evaluated. disabledCaps must be non-null, since equals and
        // contains are both called on it.
        if (cached != null && disabledCaps.equals(cachedDisabledCaps)) {
            return cached;
        }
        // Regeneration walks the registries and rebuilds every section; that work is what the
        // cache skips on repeated calls.
        cached = generate(disabledCaps);
        // The set is copied rather than kept by reference, so a caller that later mutates its own
        // set cannot make the next comparison match text that was built for different contents.
        // Set.copyOf rejects null elements.
        cachedDisabledCaps = java.util.Set.copyOf(disabledCaps);
        return cached;
    }

    /** Clears the cache, forcing regeneration on the next {@link #build} call. */
    public static void clearCache() {
        // Both fields are nulled. Nulling cached alone would already force regeneration, because
        // the hit test checks it first.
        cached = null;
        cachedDisabledCaps = null;
    }

    /**
     * Each optional section is tied to specific capability names in the disabled set. Any other
     * names in the set have no effect on the output, except that they still take part in the cache
     * comparison.
     */
    private static String generate(java.util.Set<String> disabledCaps) {
        boolean needsMobs    = !disabledCaps.contains("allowSpawning");
        boolean needsEffects = !disabledCaps.contains("allowEffects");
        // Blocks stay in while either block capability is enabled. For example, disabling only
        // allowPlaceBlock keeps needsBlocks true, and the section drops out only when both
        // allowPlaceBlock and allowRemoveBlock are disabled.
        boolean needsBlocks  = !disabledCaps.contains("allowPlaceBlock") ||
                               !disabledCaps.contains("allowRemoveBlock");
        boolean needsItems   = !disabledCaps.contains("allowItemGiving");

        var sb = new StringBuilder();
        // Sections follow in a fixed order: Sounds, Effects, Mobs, Particles, Blocks, Items. The
        // multi-line sections (Sounds, Mobs, Blocks, Items) start on the line after their header,
        // while Effects and Particles stay on the header line.
        sb.append("VALID IDENTIFIERS\n");

        // Sounds — always listed
        sb.append("Sounds:\n").append(buildSounds()).append('\n');

        if (needsEffects) sb.append("Effects: ").append(buildEffects()).append('\n');
        if (needsMobs)    sb.append("Mobs:\n").append(buildMobs()).append('\n');

        // Particles is listed whatever the disabled set holds, like Sounds.
        sb.append("Particles: ").append(buildParticles()).append('\n');
        if (needsBlocks) sb.append("Blocks:\n").append(buildBlocks()).append('\n');
        if (needsItems)  sb.append("Items:\n").append(buildItems()).append('\n');

        // The closing hint appears only with Blocks or Items. It is the last line and has no
        // trailing newline.
        if (needsBlocks || needsItems) {
            sb.append("Block/item IDs not listed above may still work if they are valid Minecraft IDs.");
        }

        return sb.toString();
    }

    // -----------------------------------------------------------------------
    // Effects — full list from the live registry
    // -----------------------------------------------------------------------

    private static String buildEffects() {
        // Every id in the registry field_41174 is reduced to its bare name with method_12832,
        // which drops the namespace. The names are then sorted alphabetically and joined with ", "
        // on a single line.
        return class_7923.field_41174.method_10235().stream()
                .map(class_2960::method_12832)
                .sorted()
                .collect(Collectors.joining(", "));
    }

    // -----------------------------------------------------------------------
    // Sounds — curated list, grouped by use-case tag
    // -----------------------------------------------------------------------

    /**
     * Lists valid sound IDs grouped by the mood/context they are most useful for,
     * so the AI learns not just which sounds exist but when to use them.
     */
    private static String buildSounds() {
        // Each group is one line, indented two spaces and ended by '\n' except the last (Actions),
        // so the '\n' that generate appends after the section ends it without a blank line.
        var sb = new StringBuilder();
        // Group headers tell the AI when to reach for each sound
        sb.append("  Ambient/Cave: ")
          .append("ambient.cave, ambient.basalt_deltas.mood, ambient.crimson_forest.mood, ")
          .append("ambient.nether_wastes.mood, ambient.soul_sand_valley.mood, ambient.warped_forest.mood, ")
          .append("ambient.underwater.loop, ambient.underwater.loop.additions.rare").append('\n');
        sb.append("  Weather: ").append("weather.rain, entity.lightning_bolt.thunder, entity.lightning_bolt.impact").append('\n');
        sb.append("  Creature/Horror: ")
          .append("entity.warden.heartbeat, entity.warden.ambient, entity.warden.nearby_closest, ")
          .append("entity.warden.nearby_closer, entity.warden.nearby_close, entity.warden.roar, ")
          .append("entity.ghast.scream, entity.ghast.ambient, entity.enderman.ambient, ")
          .append("entity.enderman.stare, entity.phantom.ambient, entity.phantom.bite, ")
          .append("entity.zombie.ambient, entity.skeleton.ambient, entity.creeper.primed, ")
          .append("entity.spider.ambient, entity.wolf.ambient, entity.wolf.growl, ")
          .append("entity.wolf.howl, entity.cat.ambient, entity.bat.ambient, ")
          .append("entity.blaze.ambient, entity.ender_dragon.growl, ")
          .append("entity.elder_guardian.curse, entity.witch.ambient, ")
          .append("entity.vex.ambient, entity.ravager.ambient").append('\n');
        sb.append("  Nature: ")
          .append("entity.generic.splash, block.pointed_dripstone.drip_water, block.pointed_dripstone.drip_lava, ")
          .append("block.azalea_leaves.break, block.bamboo.break, block.wood.break, ")
          .append("item.elytra.flying, block.water.ambient, block.lava.ambient, block.lava.pop, ")
          .append("weather.rain.above").append('\n');
        sb.append("  Mechanical: ")
          .append("block.bell.use, block.amethyst_block.chime, block.stone_button.click_on, ")
          .append("block.wooden_door.open, block.wooden_door.close, block.iron_door.open, ")
          .append("block.chain.break, block.anvil.land, block.note_block.harp, ")
          .append("block.chest.open, block.chest.close, block.dispenser.dispense, block.piston.extend").append('\n');
        sb.append("  Warm/Positive: ")
          .append("block.campfire.crackle, entity.allay.ambient_without_item, ")
          .append("entity.experience_orb.pickup, block.enchantment_table.use, ")
          .append("entity.player.levelup, entity.firework_rocket.launch, ")
          .append("entity.firework_rocket.blast, block.beacon.activate").append('\n');
        sb.append("  Sculk: ")
          .append("block.sculk_sensor.clicking, block.sculk_shrieker.shriek, ")
          .append("block.sculk_catalyst.bloom, block.sculk.spread, block.sculk_sensor.ambient").append('\n');
        sb.append("  Actions: ")
          .append("entity.generic.explode, entity.generic.burn, entity.generic.death, ")
          .append("entity.generic.eat, entity.generic.hurt, ")
          .append("entity.item.break, entity.arrow.shoot, ")
          .append("entity.evoker.prepare_summon, entity.illusioner.prepare_blindness");
        return sb.toString();
    }

    // -----------------------------------------------------------------------
    // Mobs — grouped by behavioral category
    // Shows name + what kind of behavior to expect. Excludes denylist entries.
    // -----------------------------------------------------------------------

    // Groups in priority order — each entity is assigned to the FIRST matching group.
    // This prevents double-listing.
    private static final java.util.Set<String> ALLOWED_MISC_ENTITIES = java.util.Set.of(
            "iron_golem", "snow_golem", "villager", "wandering_trader", "armor_stand"
    );
    /**
     * Names here go to Protective even if they also appear in a neutral set, because buildMobs
     * checks this set first. iron_golem and snow_golem are also in ALLOWED_MISC_ENTITIES, which
     * lets them pass the spawn-group filter. A name here that fails that filter or is denied never
     * shows up.
     */
    private static final java.util.Set<String> PROTECTIVE = java.util.Set.of(
            "iron_golem", "snow_golem", "wolf", "cat"
    );

    /**
     * Together with NEUTRAL_CREATURES, this set forces an entity into Neutral whatever its spawn
     * group, so a field_6302-group mob listed here is not shown as Hostile.
     */
    private static final java.util.Set<String> NEUTRAL_OVERRIDES = java.util.Set.of(
            "enderman", "piglin", "zombified_piglin", "spider", "cave_spider"
    );
    /**
     * Read the same way as NEUTRAL_OVERRIDES: membership in either set sends a name to Neutral.
     */
    private static final java.util.Set<String> NEUTRAL_CREATURES = java.util.Set.of(
            "bee", "dolphin", "fox", "goat", "llama", "panda", "polar_bear", "trader_llama"
    );

    /**
     * Lists mobs grouped by category so the AI can choose contextually appropriate
     * entities instead of picking randomly from a flat alphabetical dump.
     *
     * <p>Categories are priority-ordered: protective wins over neutral, neutral
     * over hostile. Each entity is assigned to exactly one bucket.
     */
    private static String buildMobs() {
        // Denied names are compared with the bare name, so DENIED_ENTITIES entries must use that
        // same form.
        var denied = GameConstants.DENIED_ENTITIES;

        // Each list is filled in the stream's sorted order, so every category prints
        // alphabetically by bare name.
        var hostile  = new java.util.ArrayList<String>();
        var protective = new java.util.ArrayList<String>();
        var neutral  = new java.util.ArrayList<String>();
        var passive  = new java.util.ArrayList<String>();

        // Filter on the entity spawn group. ALLOWED_MISC_ENTITIES keeps selected
        // misc-group mobs; unwanted entities are removed via DENIED_ENTITIES below.
        class_7923.field_41177.method_10235().stream()
                .filter(id -> {
                    // The type's spawn group decides admission. Entities in groups other than the
                    // six listed below are dropped unless their bare name is in
                    // ALLOWED_MISC_ENTITIES.
                    class_1299<?> type = class_7923.field_41177.method_63535(id);
                    class_1311 cat = type.method_5891();
                    return cat == class_1311.field_6294
                            || cat == class_1311.field_6302
                            || cat == class_1311.field_6300
                            || cat == class_1311.field_24460
                            || cat == class_1311.field_30092
                            || cat == class_1311.field_6303
                            || ALLOWED_MISC_ENTITIES.contains(id.method_12832());
                })
                .filter(id -> !denied.contains(id.method_12832()))
                .sorted(java.util.Comparator.comparing(class_2960::method_12832))
                .forEach(id -> {
                    String name = id.method_12832();
                    // Buckets are checked in priority order (Protective, then Neutral, then spawn
                    // group), and the if/else chain puts each name in exactly one list.
                    if (PROTECTIVE.contains(name)) {
                        protective.add(name);
                    } else if (NEUTRAL_OVERRIDES.contains(name) || NEUTRAL_CREATURES.contains(name)) {
                        neutral.add(name);
                    } else {
                        // The type is looked up again by its full id, so a mod's mob keeps its own
                        // spawn group. A null result falls back to field_17715, which puts the
                        // entity in Passive.
                        class_1299<?> type = class_7923.field_41177.method_63535(id);
                        class_1311 cat = type != null
                                ? type.method_5891()
                                : class_1311.field_17715;
                        // Only spawn group field_6302 means Hostile. Every other admitted group
                        // goes to Passive, and so does any entity admitted only through
                        // ALLOWED_MISC_ENTITIES that is not in PROTECTIVE.
                        if (cat == class_1311.field_6302) {
                            hostile.add(name);
                        } else {
                            passive.add(name);
                        }
                    }
                });

        // All four category lines are always written, even when a list is empty, which leaves a
        // label with nothing after the colon. The last line has no '\n', so the newline generate
        // appends ends it.
        var sb = new StringBuilder();
        sb.append("  Hostile (attack player on sight): ").append(String.join(", ", hostile)).append('\n');
        sb.append("  Protective (fights hostile mobs, defends players): ").append(String.join(", ", protective)).append('\n');
        sb.append("  Neutral (peaceful unless provoked): ").append(String.join(", ", neutral)).append('\n');
        sb.append("  Passive (harmless): ").append(String.join(", ", passive));
        return sb.toString();
    }

    // -----------------------------------------------------------------------
    // Particles — source from ParticleMap (curated subset, not the full registry)
    // -----------------------------------------------------------------------

    private static String buildParticles() {
        // Only the keys of ParticleMap.PARTICLES are shown, sorted as strings, and no registry
        // check is made here.
        return ParticleMap.PARTICLES.keySet().stream()
                .sorted()
                .collect(Collectors.joining(", "));
    }

    // -----------------------------------------------------------------------
    // Blocks — curated by game-design category
    // Each category lists blocks that make sense for that design role.
    // This lets the AI make informed choices about what to build/remove.
    // -----------------------------------------------------------------------

    private static final LinkedHashMap<String, List<String>> CURATED_BLOCKS = new LinkedHashMap<>();
    static {
        // Categories print in insertion order because the map is a LinkedHashMap. Entries are bare
        // names, and buildBlocks adds the namespace itself. A name may sit in several categories
        // and is then listed under each: for example, soul_sand appears under both Ominous & Dark
        // and Traps & Hazards.
        CURATED_BLOCKS.put("Building (structural)", List.of(
                "stone", "cobblestone", "mossy_cobblestone", "deepslate", "cobbled_deepslate",
                "dirt", "coarse_dirt", "gravel", "sand", "red_sand", "clay", "mud",
                "oak_log", "oak_planks", "spruce_log", "spruce_planks", "dark_oak_log",
                "dark_oak_planks", "birch_planks", "mangrove_log", "cherry_log",
                "deepslate_bricks", "cracked_deepslate_bricks"
        ));
        CURATED_BLOCKS.put("Ominous & Dark", List.of(
                "obsidian", "crying_obsidian", "blackstone", "gilded_blackstone",
                "basalt", "polished_basalt", "soul_sand", "soul_soil", "netherrack",
                "end_stone", "sculk", "sculk_vein", "sculk_catalyst", "sculk_shrieker",
                "sculk_sensor", "tinted_glass", "black_concrete", "gray_concrete",
                "bone_block"
        ));
        CURATED_BLOCKS.put("Light & Warmth", List.of(
                "glowstone", "sea_lantern", "shroomlight", "jack_o_lantern",
                "lantern", "soul_lantern", "campfire", "soul_campfire",
                "redstone_lamp", "candle"
        ));
        CURATED_BLOCKS.put("Nature & Growth", List.of(
                "grass_block", "moss_block", "moss_carpet", "vine", "glow_lichen",
                "hay_block", "pumpkin", "melon"
        ));
        CURATED_BLOCKS.put("Cold & Desolate", List.of(
                "ice", "packed_ice", "blue_ice", "snow_block", "powder_snow"
        ));
        CURATED_BLOCKS.put("Traps & Hazards", List.of(
                "tnt", "cobweb", "soul_sand", "powder_snow", "dispenser", "observer", "dropper"
        ));
        CURATED_BLOCKS.put("Valuable & Rewarding", List.of(
                "iron_block", "gold_block", "diamond_block", "emerald_block",
                "lapis_block", "copper_block", "redstone_block", "ancient_debris"
        ));
        CURATED_BLOCKS.put("Shelter & Utility", List.of(
                "chest", "barrel", "crafting_table", "furnace", "anvil",
                "enchanting_table", "brewing_stand", "cauldron", "bell", "lectern"
        ));
        CURATED_BLOCKS.put("Barriers & Enclosures", List.of(
                "chain", "iron_bars", "glass", "glass_pane", "cobweb", "bookshelf"
        ));
        CURATED_BLOCKS.put("Mechanical", List.of(
                "note_block", "observer", "dispenser", "dropper", "redstone_lamp"
        ));
        CURATED_BLOCKS.put("Misc", List.of(
                "sponge", "slime_block", "honey_block", "dried_kelp_block"
        ));
    }

    private static String buildBlocks() {
        var sb = new StringBuilder();
        // Runs once per category in map order. A name is kept only if it forms an id that the
        // registry field_41175 contains, so names absent from the running game silently drop out.
        CURATED_BLOCKS.forEach((category, blocks) -> {
            // Validate each block name exists in the live registry
            String valid = blocks.stream()
                    .filter(name -> {
                        // The bare name gets the minecraft namespace here. The null check discards
                        // names that method_12829 could not turn into an id, instead of passing
                        // null on.
                        class_2960 id = class_2960.method_12829("minecraft:" + name);
                        return id != null && class_7923.field_41175.method_10250(id);
                    })
                    .collect(Collectors.joining(", "));
            // A category left with no valid names is skipped entirely, so no empty "Category: "
            // line appears, unlike the Mobs section.
            if (!valid.isEmpty()) {
                sb.append("  ").append(category).append(": ").append(valid).append('\n');
            }
        });
        // stripTrailing removes the last category's '\n' so that generate's own newline is not
        // doubled. If no category survives, this returns an empty string and the section is only
        // its header followed by a blank line.
        return sb.toString().stripTrailing();
    }

    // -----------------------------------------------------------------------
    // Items — curated by game-design category
    // Includes harmful items so the AI can intentionally give suspicious stew /
    // rotten flesh etc.
    // -----------------------------------------------------------------------

    private static final LinkedHashMap<String, List<String>> CURATED_ITEMS = new LinkedHashMap<>();
    static {
        // Same layout and rules as CURATED_BLOCKS: bare names, insertion-ordered categories, and
        // each name checked in buildItems against the registry field_41178.
        CURATED_ITEMS.put("Weapons", List.of(
                "wooden_sword", "stone_sword", "iron_sword", "diamond_sword", "netherite_sword",
                "bow", "crossbow", "trident", "mace"
        ));
        CURATED_ITEMS.put("Armor", List.of(
                "iron_helmet", "iron_chestplate", "iron_leggings", "iron_boots",
                "diamond_helmet", "diamond_chestplate", "diamond_leggings", "diamond_boots",
                "netherite_helmet", "netherite_chestplate", "netherite_leggings", "netherite_boots",
                "shield", "elytra"
        ));
        CURATED_ITEMS.put("Tools", List.of(
                "wooden_pickaxe", "stone_pickaxe", "iron_pickaxe", "diamond_pickaxe", "netherite_pickaxe",
                "iron_axe", "diamond_axe", "iron_shovel", "diamond_shovel",
                "fishing_rod", "shears", "flint_and_steel", "compass", "clock", "spyglass"
        ));
        CURATED_ITEMS.put("Food", List.of(
                "bread", "cooked_beef", "cooked_porkchop", "golden_apple",
                "enchanted_golden_apple", "cooked_chicken", "cooked_salmon",
                "cake", "cookie", "pumpkin_pie"
        ));
        CURATED_ITEMS.put("Harmful food", List.of(
                "rotten_flesh", "spider_eye", "poisonous_potato", "suspicious_stew"
        ));
        CURATED_ITEMS.put("Valuables", List.of(
                "diamond", "emerald", "gold_ingot", "iron_ingot", "copper_ingot",
                "lapis_lazuli", "redstone", "coal", "amethyst_shard",
                "echo_shard", "netherite_ingot", "nether_star"
        ));
        CURATED_ITEMS.put("Utility", List.of(
                "torch", "ender_pearl", "ender_eye", "bone_meal",
                "name_tag", "lead", "saddle", "bucket", "water_bucket", "lava_bucket",
                "map", "book", "writable_book", "experience_bottle",
                "totem_of_undying", "recovery_compass", "goat_horn"
        ));
        CURATED_ITEMS.put("Misc", List.of(
                "bone", "gunpowder", "string", "feather", "leather",
                "snowball", "egg", "fire_charge", "firework_rocket"
        ));
    }

    /**
     * Mirrors buildBlocks step for step and differs only in the registry consulted, so a change to
     * the filtering or layout of one needs the same change in the other.
     */
    private static String buildItems() {
        var sb = new StringBuilder();
        CURATED_ITEMS.forEach((category, items) -> {
            String valid = items.stream()
                    .filter(name -> {
                        class_2960 id = class_2960.method_12829("minecraft:" + name);
                        return id != null && class_7923.field_41178.method_10250(id);
                    })
                    .collect(Collectors.joining(", "));
            if (!valid.isEmpty()) {
                sb.append("  ").append(category).append(": ").append(valid).append('\n');
            }
        });
        // Empty when no curated item is in the registry. generate still prints the Items header
        // and, because needsItems is true, the closing hint.
        return sb.toString().stripTrailing();
    }
}
