/*
 * Turns a server player's current situation into a prose paragraph, followed by optional "Recent:"
 * and "[COMMUNICATION]" blocks. gatherFullState reads the world, the player and nearby entities
 * directly, then passes each fact through a private helper that maps numbers such as yaw, time,
 * light or armor slots to phrases. PlayerContext and its EventTracker hold state across calls:
 * hotbar and nearby-block text are appended only when the context returns a non-empty delta, and
 * events and chat come from consume-style calls. Because of this, two calls in a row can produce
 * different text for an unchanged player.
 */
package com.evvavik.theentity.tracking;

import com.evvavik.theentity.data.GameConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1429;
import net.minecraft.class_1588;
import net.minecraft.class_1799;
import net.minecraft.class_1944;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_7923;

/**
 * Builds a narrative game state summary for a player.
 * Unlike a simple data dump, this describes the world as the entity perceives it:
 * surroundings, items, threats, status effects, and recent events.
 */
public final class PlayerStateBuilder {

    /**
     * Every member is static, so the private constructor stops callers from creating instances.
     */
    private PlayerStateBuilder() {}

    // Moon phase names in order from full moon
    private static final String[] MOON_PHASES = {
            "full moon", "waning gibbous", "third quarter", "waning crescent",
            "new moon", "waxing crescent", "first quarter", "waxing gibbous"
    };

    /**
     * Builds a comprehensive state summary for the player.
     */
    public static String gatherFullState(class_3222 player, PlayerContext ctx) {
        class_3218 world = player.method_51469();
        class_2338 pos = player.method_24515();
        // Reducing the world time modulo 24000 keeps it within a single day cycle, and every time
        // threshold below uses this reduced value. For example, 30500 becomes 6500, which reads as
        // "Early afternoon".
        long time = world.method_8532() % 24000L;
        String name = player.method_5477().getString();
        EventTracker events = ctx.getEventTracker();

        // Item descriptions
        String mainHand = player.method_6047().method_7960()
                ? "bare hands" : cleanItemName(player.method_6047());
        String offHand = player.method_6079().method_7960()
                ? "" : cleanItemName(player.method_6079());
        // The hotbar summary is built on every call but only appears in the text when
        // ctx.getHotbarIfChanged returns a non-empty string.
        String hotbarRaw = buildHotbarSummary(player);

        // Nearby entity awareness — 24 block radius
        List<class_1309> nearbyMobs = new ArrayList<>(world.method_8390(
                class_1309.class,
                player.method_5829().method_1014(24),
                e -> e != player
        ));
        // The list is sorted nearest first, using the same value whose square root later gives
        // metres. This order decides which four hostiles get named and is also the order in which
        // look-target candidates are checked.
        nearbyMobs.sort(Comparator.comparingDouble(e -> e.method_5858(player)));

        // Biome
        String biome = world.method_23753(pos).method_40230()
                .map(k -> k.method_29177().method_12832())
                .orElse("unknown")
                .replace("_", " ");

        // Dimension
        String dimension = world.method_27983().method_29177().method_12832();

        // Light levels
        int blockLight = world.method_8314(class_1944.field_9282, pos);
        int skyLight = world.method_8314(class_1944.field_9284, pos);
        // The combined light is the larger of the two channels; describeLighting uses it to pick a
        // tier and uses the separate values to choose the wording within that tier.
        int combinedLight = Math.max(blockLight, skyLight);

        // Stats
        float hp = player.method_6032();
        float maxHp = player.method_6063();
        int hunger = player.method_7344().method_7586();

        // Nearby blocks (unique notable ones)
        String nearbyBlocks = scanNearbyBlocks(world, pos);

        // Build narrative
        StringBuilder sb = new StringBuilder();

        // Environment paragraph
        if (events.hasDiedRecently()) {
            // A recent death replaces the biome sentence entirely, so the biome and dimension are
            // left out on that call.
            sb.append("%s just died and respawned, disoriented and vulnerable.".formatted(name));
        } else {
            // The dimension is shown in parentheses only when it is not "overworld", giving for
            // example "Alex is in basalt deltas (the_nether)." with underscores kept in the
            // dimension name.
            sb.append("%s is in %s%s.".formatted(name, biome,
                    dimension.equals("overworld") ? "" : " (" + dimension + ")"));
        }
        sb.append(" Facing %s.".formatted(getCardinalDirection(player.method_36454())));

        // Time of day with moon
        sb.append(" ").append(describeTimeOfDay(time));
        if (dimension.equals("overworld") && (time >= 13000 || time < 500)) {
            // The phase index comes from the unreduced time: 30500 / 24000 = 1, and 1 % 8 = 1
            // selects "waning gibbous". The sentence is only added in the overworld when the
            // reduced time is at least 13000 or below 500.
            int phase = (int) ((world.method_8532() / 24000L) % 8);
            sb.append(" The %s hangs in the sky.".formatted(MOON_PHASES[phase]));
        }

        // Lighting
        sb.append(" ").append(describeLighting(skyLight, blockLight, combinedLight));

        // Weather
        if (world.method_8546()) {
            sb.append(" Thunder cracks overhead and rain hammers down.");
        } else if (world.method_8419()) {
            sb.append(" Rain falls steadily.");
        }

        // Health
        if (hp <= 2) {
            // The tiers are checked from worst to best, so the first match wins. The casts
            // truncate, so 5.5 of 20 prints as "5/20". At full health nothing is appended.
            sb.append(" One hit from death (%d/%d HP).".formatted((int) hp, (int) maxHp));
        } else if (hp <= 6) {
            sb.append(" Badly wounded, barely standing (%d/%d HP).".formatted((int) hp, (int) maxHp));
        } else if (hp <= 10) {
            sb.append(" Wounded (%d/%d HP).".formatted((int) hp, (int) maxHp));
        } else if (hp < maxHp) {
            sb.append(" Slightly hurt (%d/%d HP).".formatted((int) hp, (int) maxHp));
        }

        // Hunger
        if (hunger <= 2) {
            // Values above 10 add nothing; each lower tier is reached only when the ones before it
            // fail, so 6 reads as "Getting hungry".
            sb.append(" Starving, hunger bar nearly empty.");
        } else if (hunger <= 6) {
            sb.append(" Getting hungry, food running low.");
        } else if (hunger <= 10) {
            sb.append(" Slightly peckish.");
        }

        // Movement state
        if (player.method_5715()) sb.append(" Sneaking, crouched low to the ground.");
        // The movement checks are separate ifs rather than a chain, so several of these sentences
        // can appear together.
        if (player.method_5624()) sb.append(" Sprinting at full speed.");
        if (player.method_5681()) sb.append(" Swimming.");

        // Equipment narrative
        sb.append(" Holding %s.".formatted(mainHand));
        // The empty string set earlier for an empty off-hand is what suppresses this sentence.
        if (!offHand.isEmpty()) {
            sb.append(" Off-hand: %s.".formatted(offHand));
        }

        // Armor narrative — only describe what they have
        String armor = buildArmorSummary(player);
        // Missing armor is only mentioned when the player has lost some health; at full health
        // with no armor nothing is said.
        if (armor.isEmpty()) {
            if (hp < maxHp) {
                sb.append(" Wearing no armor, completely exposed.");
            }
        } else {
            sb.append(" Wearing %s.".formatted(armor));
        }

        // Hotbar — only when changed
        String hotbarDelta = ctx.getHotbarIfChanged(hotbarRaw);
        // An empty delta means the context decided the hotbar text is not worth repeating, so the
        // whole sentence is skipped.
        if (!hotbarDelta.isEmpty()) {
            sb.append(" Hotbar: %s.".formatted(hotbarDelta));
        }

        // Special environmental states
        if (player.method_6113()) {
            sb.append(" Sleeping, completely vulnerable.");
        }
        if (player.method_5765()) {
            class_1297 vehicle = player.method_5854();
            // The null check covers the case where the riding flag is set but no vehicle object is
            // returned; the vehicle's registry path is then shown with spaces.
            if (vehicle != null) {
                String vehicleName = class_7923.field_41177
                        .method_10221(vehicle.method_5864()).method_12832().replace("_", " ");
                sb.append(" Riding a %s.".formatted(vehicleName));
            }
        }
        if (player.method_6128()) {
            sb.append(" Gliding through the air with elytra.");
        }

        // Y-level context
        if (pos.method_10264() < 0) {
            // The depth bands are checked in order; heights from 50 through 200 add no sentence.
            sb.append(" Deep in the ancient depths at y=%d.".formatted(pos.method_10264()));
        } else if (pos.method_10264() < 30) {
            sb.append(" Deep underground at y=%d.".formatted(pos.method_10264()));
        } else if (pos.method_10264() < 50) {
            sb.append(" Underground at y=%d.".formatted(pos.method_10264()));
        } else if (pos.method_10264() > 200) {
            sb.append(" High up at y=%d, exposed to the open sky.".formatted(pos.method_10264()));
        }

        // Nearby entities — hostile first, then passive
        List<String> threats = new ArrayList<>();
        // hostileCount covers every class_1588 in the box, while threats holds at most four names.
        // With six hostiles the text says "Surrounded by 6 hostiles" but lists only the four
        // nearest.
        int hostileCount = 0;
        for (class_1309 entity : nearbyMobs) {
            if (entity instanceof class_1588) {
                hostileCount++;
                if (threats.size() < 4) {
                    // The distance is truncated to whole metres, so 5.9 m prints as 5 but still
                    // counts as "dangerously close" because the comparison uses the unrounded
                    // value.
                    double dist = Math.sqrt(entity.method_5858(player));
                    String typeName = class_7923.field_41177
                            .method_10221(entity.method_5864()).method_12832().replace("_", " ");
                    if (dist <= 5) {
                        threats.add("%s dangerously close at %dm".formatted(typeName, (int) dist));
                    } else if (dist <= 12) {
                        threats.add("%s approaching at %dm".formatted(typeName, (int) dist));
                    } else {
                        threats.add("%s lurking %dm away".formatted(typeName, (int) dist));
                    }
                }
            }
        }
        if (hostileCount > 0) {
            // The count picks the lead-in wording: 5 or more is "Surrounded", 3 to 4 states the
            // count plainly, and 1 to 2 adds a plural "s" only for 2.
            if (hostileCount >= 5) {
                sb.append(" Surrounded by %d hostiles closing in: %s.".formatted(
                        hostileCount, String.join(", ", threats)));
            } else if (hostileCount >= 3) {
                sb.append(" %d hostiles nearby: %s.".formatted(
                        hostileCount, String.join(", ", threats)));
            } else {
                sb.append(" %d hostile%s nearby: %s.".formatted(
                        hostileCount, hostileCount > 1 ? "s" : "",
                        String.join(", ", threats)));
            }
        }

        // Passive animals nearby
        long passives = world.method_8390(
                class_1429.class,
                player.method_5829().method_1014(16),
                e -> true
        ).size();
        // Passive creatures are counted with a separate, smaller 16-block query rather than taken
        // from the sorted 24-block list, so they are not named or ranked.
        if (passives > 0) {
            sb.append(" %d animal%s nearby.".formatted(passives, passives > 1 ? "s" : ""));
        }

        // Nearby blocks — only when changed, notable blocks only
        String blocksDelta = ctx.getNearbyBlocksIfChanged(nearbyBlocks);
        // As with the hotbar, the context decides whether the scanned block list has changed
        // enough to repeat it.
        if (!blocksDelta.isEmpty()) {
            sb.append(" Nearby: %s.".formatted(blocksDelta));
        }

        // Status effects — split into perceptual and other
        Collection<class_1293> statusEffects = player.method_6026();
        if (!statusEffects.isEmpty()) {
            List<String> perceptual = new ArrayList<>();
            List<String> other = new ArrayList<>();
            for (var eff : statusEffects) {
                // An effect without a registry key becomes "?", which describeEffect does not
                // match, so it falls into the "Also under" list.
                String effId = eff.method_5579().method_40230()
                        .map(k -> k.method_29177().method_12832())
                        .orElse("?");
                // A null description sends the effect to the plain list, with underscores turned
                // into spaces. Mapped effects are joined as full sentences, while the others are
                // joined with commas inside a single sentence.
                String desc = describeEffect(effId, eff.method_5578());
                if (desc != null) {
                    perceptual.add(desc);
                } else {
                    other.add(effId.replace("_", " "));
                }
            }
            if (!perceptual.isEmpty()) {
                sb.append(" ").append(String.join(" ", perceptual));
            }
            if (!other.isEmpty()) {
                sb.append(" Also under: %s.".formatted(String.join(", ", other)));
            }
        }

        // Fire / lava / drowning (urgent states)
        if (player.method_5771()) {
            // Lava is checked before fire, so a player in lava gets only the lava sentence even
            // though they are also burning.
            sb.append(" IN LAVA, burning alive!");
        } else if (player.method_5809()) {
            sb.append(" ON FIRE!");
        }
        if (player.method_5869()) {
            int air = player.method_5669();
            int maxAir = player.method_5748();
            // With maxAir 300, air below 90 reads "nearly out of air", air of 0 or less reads
            // "Drowning", and anything else reads "air ticking down".
            if (air <= 0) {
                sb.append(" Drowning, out of air and taking damage!");
            } else if (air < maxAir * 0.3f) {
                sb.append(" Underwater, nearly out of air!");
            } else {
                sb.append(" Underwater, air ticking down.");
            }
        } else if (player.method_5799()) {
            sb.append(" Wading through water.");
        }

        // Block / entity under crosshair
        class_243 lookVec = player.method_5828(1.0f);
        class_243 eyePos = player.method_33571();

        // Check nearby entities the player is looking at
        class_1309 lookTarget = null;
        double lookTargetDist = Double.MAX_VALUE;
        for (class_1309 candidate : nearbyMobs) {
            // The target point is the middle of the entity's height, so aiming at a tall mob's
            // torso counts as looking at it.
            class_243 toEntity = new class_243(
                    candidate.method_23317(),
                    candidate.method_23318() + candidate.method_17682() / 2.0,
                    candidate.method_23321()
            ).method_1020(eyePos);
            double dist = toEntity.method_1033();
            if (dist > 10) continue;
            // A dot product above 0.95 means the candidate is within roughly 18 degrees of the
            // view direction. Among the candidates that pass within 10 blocks, the closest one
            // wins.
            if (lookVec.method_1026(toEntity.method_1029()) > 0.95 && dist < lookTargetDist) {
                lookTargetDist = dist;
                lookTarget = candidate;
            }
        }
        if (lookTarget != null) {
            String entityName = class_7923.field_41177
                    .method_10221(lookTarget.method_5864()).method_12832().replace("_", " ");
            sb.append(" Staring directly at a %s, %dm away.".formatted(entityName, (int) lookTargetDist));
        } else {
            // Fall back to block crosshair
            class_239 hit = player.method_5745(5.0, 0, false);
            // The block raycast only runs when no entity matched; it reaches up to 5 blocks and is
            // used only when it actually hit a block.
            if (hit.method_17783() == class_239.class_240.field_1332) {
                class_2338 hitPos = ((class_3965) hit).method_17777();
                String block = class_7923.field_41175.method_10221(world.method_8320(hitPos).method_26204())
                        .method_12832();
                // Only "air" and "cave_air" are filtered out, so other non-solid blocks still
                // produce a "Looking at" sentence.
                if (!block.equals("air") && !block.equals("cave_air")) {
                    sb.append(" Looking at %s.".formatted(block.replace("_", " ")));
                }
            }
        }

        // Behavioral observations — what the entity has noticed about this specific player
        String behavior = events.getBehaviorSummary();
        // The behavior summary is written as its own sentence, with a period added after it.
        if (!behavior.isEmpty()) {
            sb.append(" %s.".formatted(behavior));
        }

        // Pre-compute stat deltas before consuming events
        events.computeStatDeltas(player);

        // Recent events
        List<String> recentEvents = events.consumeEvents();
        // Events start a new line block after the paragraph, with each event on an indented "- "
        // line.
        if (!recentEvents.isEmpty()) {
            sb.append("\nRecent:");
            for (String event : recentEvents) {
                sb.append("\n  - ").append(event);
            }
        }

        // Player chat messages — show what the player said so the entity can respond
        List<String> chat = ctx.consumeChatMessages();
        if (!chat.isEmpty()) {
            // Chat appears last under its own header, with each message quoted on a separate line,
            // so the reply can refer to exactly what was said.
            sb.append("\n[COMMUNICATION]");
            for (String msg : chat) {
                sb.append("\nPlayer said: \"%s\"".formatted(msg));
            }
        }

        // The result has no trailing newline; the extra blocks exist only when their lists are
        // non-empty.
        return sb.toString();
    }

    /**
     * The double modulo maps any yaw into the range 0 to 360, so -90 becomes 270, which reads as
     * "east". Each direction covers a 45 degree sector centred on a multiple of 45, so 100 reads
     * as "west".
     */
    private static String getCardinalDirection(float yaw) {
        // Minecraft yaw: 0=South, 90=West, 180=North, 270=East
        yaw = ((yaw % 360) + 360) % 360;
        if (yaw >= 337.5 || yaw < 22.5) return "south";
        if (yaw < 67.5) return "southwest";
        if (yaw < 112.5) return "west";
        if (yaw < 157.5) return "northwest";
        if (yaw < 202.5) return "north";
        if (yaw < 247.5) return "northeast";
        if (yaw < 292.5) return "east";
        return "southeast";
    }

    /**
     * The value must already be reduced modulo 24000. The checks run upward, and each upper bound
     * is exclusive: 6000 reads as "High noon" and 22500 or more reads as "Pre-dawn".
     */
    private static String describeTimeOfDay(long time) {
        if (time < 500) return "Just after dawn, the sun is barely above the horizon.";
        if (time < 3000) return "Early morning, the sun is climbing.";
        if (time < 6000) return "Late morning, approaching midday.";
        if (time < 6500) return "High noon, the sun is directly overhead.";
        if (time < 9000) return "Early afternoon, the sun has begun its descent.";
        if (time < 11500) return "Late afternoon, the sun is getting low.";
        if (time < 12500) return "Dusk, the sun is setting and the light is fading.";
        if (time < 13500) return "Twilight, the last traces of sunlight are disappearing.";
        if (time < 15000) return "Early night, darkness has settled in.";
        if (time < 18000) return "The middle of the night.";
        if (time < 21000) return "Deep into the night, the darkest hours.";
        if (time < 22500) return "Late night, the first hints of dawn are far off.";
        return "Pre-dawn, the sky is just beginning to lighten.";
    }

    /**
     * Zero is returned only when both channels are zero. Within a tier, the split values change
     * the wording: sky 1, block 3 gives combined 3, which reads as "Faintly lit by a nearby light
     * source". Sky 2, block 3 fails the sky check and reads "Nearly pitch black".
     */
    private static String describeLighting(int skyLight, int blockLight, int combined) {
        if (combined <= 0) return "Total darkness, light level 0.";
        if (combined <= 3) {
            if (blockLight > 0 && skyLight <= 1)
                return "Faintly lit by a nearby light source (light level %d).".formatted(combined);
            return "Nearly pitch black, light level %d.".formatted(combined);
        }
        if (combined <= 7) {
            if (blockLight >= skyLight) return "Dimly lit by artificial light (light level %d).".formatted(combined);
            if (skyLight <= 4) return "Dim and shadowy (light level %d).".formatted(combined);
            return "Moderate shade, light level %d.".formatted(combined);
        }
        if (combined <= 11) {
            if (skyLight >= 10) return "Outdoors in partial light (light level %d).".formatted(combined);
            return "Well lit (light level %d).".formatted(combined);
        }
        if (skyLight >= 12) return "Bright, open sky overhead (light level %d).".formatted(combined);
        return "Brightly lit (light level %d).".formatted(combined);
    }

    /**
     * The name is the item's registry path without its namespace, with underscores turned into
     * spaces, so custom stack names are not reflected.
     */
    static String cleanItemName(class_1799 stack) {
        String id = class_7923.field_41178
                .method_10221(stack.method_7909()).method_12832();
        return id.replace("_", " ");
    }

    /**
     * The loop keeps only equipment slots whose type equals class_1304.class_1305.field_6178 and
     * skips empty stacks, so the list may hold fewer than the full set of pieces.
     */
    private static String buildArmorSummary(class_3222 player) {
        List<String> pieces = new ArrayList<>();
        for (class_1304 slot : class_1304.values()) {
            if (slot.method_5925() != class_1304.class_1305.field_6178) continue;
            class_1799 stack = player.method_6118(slot);
            if (!stack.method_7960()) {
                pieces.add(cleanItemName(stack));
            }
        }
        if (pieces.isEmpty()) return "";
        // Simplify: if all pieces are same material, collapse
        String first = pieces.getFirst().split(" ")[0];
        boolean sameMaterial = pieces.stream().allMatch(p -> p.startsWith(first));
        if (sameMaterial && pieces.size() >= 3) {
            return first + " armor";
        }
        return String.join(", ", pieces);
    }

    /**
     * Hotbar indices 0 to 8 are read in order. Stacks with the same cleaned name are summed, so
     * two torch stacks of 32 become "torch x64". The string "empty" is returned rather than an
     * empty string, so a hotbar that has just been cleared can still register as a change.
     */
    private static String buildHotbarSummary(class_3222 player) {
        Map<String, Integer> items = new LinkedHashMap<>();
        for (int i = 0; i < 9; i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (stack.method_7960()) continue;
            String name = cleanItemName(stack);
            items.merge(name, stack.method_7947(), Integer::sum);
        }
        if (items.isEmpty()) return "empty";
        List<String> parts = new ArrayList<>();
        for (var e : items.entrySet()) {
            parts.add(e.getValue() > 1 ? e.getKey() + " x" + e.getValue() : e.getKey());
        }
        return String.join(", ", parts);
    }

    /**
     * Every second block in a 17 by 9 by 17 box is sampled, which is 9 times 5 times 9, or 405
     * positions. Names are kept once each, in the order they are found, and
     * GameConstants.isNotableBlock decides which ids qualify.
     */
    private static String scanNearbyBlocks(class_3218 world, class_2338 center) {
        Set<String> notable = new LinkedHashSet<>();
        int range = 8;
        for (int dx = -range; dx <= range; dx += 2) {
            for (int dy = -4; dy <= 4; dy += 2) {
                for (int dz = -range; dz <= range; dz += 2) {
                    class_2338 check = center.method_10069(dx, dy, dz);
                    class_2680 state = world.method_8320(check);
                    String id = class_7923.field_41175
                            .method_10221(state.method_26204()).method_12832();
                    if (GameConstants.isNotableBlock(id)) {
                        notable.add(id.replace("_", " "));
                    }
                    // The scan stops as soon as six distinct names have been collected, so
                    // positions later in the loop order never get a chance to appear.
                    if (notable.size() >= 6) return String.join(", ", notable);
                }
            }
        }
        return String.join(", ", notable);
    }

    /**
     * Return a short description of a known status effect,
     * or null if the effect has no description here.
     */
    private static String describeEffect(String effectId, int amplifier) {
        // Only slowness uses the amplifier: 2 or more gives "Barely able to move." Every other
        // listed id ignores it. An unlisted id returns null, which the caller treats as "no
        // perceptual text".
        return switch (effectId) {
            case "blindness" -> "Nearly blind, can only perceive sounds and physical contact.";
            case "darkness" -> "Vision closing in as darkness encroaches around them.";
            case "night_vision" -> "Can see clearly in the dark.";
            case "slowness" -> amplifier >= 2
                    ? "Barely able to move."
                    : "Moving sluggishly.";
            case "speed" -> "Moving fast.";
            case "mining_fatigue" -> "Arms feel heavy, can barely break anything.";
            case "nausea" -> "Disoriented, the world is spinning.";
            case "invisibility" -> "Invisible, but not to you.";
            case "weakness" -> "Weakened, hits do almost nothing.";
            case "strength" -> "Empowered, hits hard.";
            case "poison" -> "Poisoned, health draining steadily.";
            case "wither" -> "Withering, taking damage over time.";
            case "hunger" -> "Starving faster than normal.";
            case "glowing" -> "Glowing and exposed, nowhere to hide.";
            case "levitation" -> "Floating upward with no control.";
            case "fire_resistance" -> "Immune to fire.";
            case "water_breathing" -> "Breathing underwater.";
            case "regeneration" -> "Regenerating.";
            case "conduit_power" -> "Conduit-empowered, sees clearly underwater.";
            default -> null;
        };
    }
}
