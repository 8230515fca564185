/*
 * Turns periodic observations of one player into counters, pending flags and short text events
 * held in a buffer capped at fifteen entries. updateBehavior compares each reading with the value
 * kept from its previous call and records events only when a reading changes, while
 * computeStatDeltas compares statistic counts against a snapshot map. computeSignificance sums
 * weights for the flags raised since its previous call, folds health loss into damageTaken and
 * then clears the flags. getBehaviorSummary builds a narrative from the counters, which persist
 * until resetPerCheckCounters zeroes them, and consumeEvents drains the event buffer.
 */
package com.evvavik.theentity.tracking;

import com.evvavik.theentity.config.ModConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1792;
import net.minecraft.class_1944;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3442;
import net.minecraft.class_3468;
import net.minecraft.class_3469;
import net.minecraft.class_5321;
import net.minecraft.class_7923;

public class EventTracker {

    // basic per-check counters
    private int damageTaken;
    private int mobKills;
    /**
     * Any nonzero value adds the death weight in computeSignificance and makes getBehaviorSummary
     * return only the respawn sentence, and it stays set until resetPerCheckCounters runs.
     */
    private int deathsSinceLastCheck;
    private int blocksMined;

    // baseline stat snapshots for delta tracking
    private final Map<String, Integer> statSnapshot = new HashMap<>();

    /**
     * Item ids in the minecraft namespace whose crafted counts computeStatDeltas compares against
     * the snapshot, each stored under a key prefixed "c:".
     */
    private static final String[] CRAFT_IDS = {
        "wooden_sword", "stone_sword", "iron_sword", "diamond_sword", "netherite_sword",
        "wooden_pickaxe", "stone_pickaxe", "iron_pickaxe", "diamond_pickaxe", "netherite_pickaxe",
        "wooden_axe", "stone_axe", "iron_axe", "diamond_axe", "netherite_axe",
        "bow", "crossbow", "shield", "trident",
        "leather_chestplate", "iron_chestplate", "diamond_chestplate", "netherite_chestplate",
        "crafting_table", "furnace", "blast_furnace", "chest", "barrel", "enchanting_table",
        "anvil", "ender_chest", "beacon",
        "bread", "golden_apple", "enchanted_golden_apple",
        "ender_eye", "compass", "clock", "map", "spyglass"
    };

    /**
     * Block ids whose mined counts computeStatDeltas diffs under "m:" keys; an increase here only
     * adds an event and does not raise hasPendingOreEvent, which only recordBlockMined sets.
     */
    private static final String[] ORE_IDS = {
        "diamond_ore", "deepslate_diamond_ore", "ancient_debris",
        "gold_ore", "deepslate_gold_ore", "nether_gold_ore",
        "iron_ore", "deepslate_iron_ore",
        "emerald_ore", "deepslate_emerald_ore",
        "lapis_ore", "deepslate_lapis_ore"
    };

    // behaviour state
    private class_2338 lastKnownPos;
    /**
     * Consecutive updates in which the position passed the distance test against the previous one;
     * getBehaviorSummary treats 2 or fewer as still moving.
     */
    private int checksStandingStill;
    private int checksSprinting;
    private int checksSneaking;
    private int checksSwimming;

    private float lastYaw;
    private float lastPitch;
    private boolean hasLastRotation;
    /**
     * Wall-clock millis of the latest detected activity; it is zero until the first update or
     * markActivity, which getIdleTimeMs reports as no idle time.
     */
    private long lastActivityTime;

    // discrete event detection (previous-tick values)
    private float prevHealth = -1f;
    /**
     * Negative starting values mean no earlier reading, so the first update or check only stores a
     * baseline instead of reporting a change.
     */
    private int prevHunger = -1;
    private int prevXpLevel = -1;
    /**
     * An empty name means no biome has been seen yet, which keeps the first update from reporting
     * a biome change.
     */
    private String prevBiome = "";
    private boolean wasSprinting = false;
    private boolean wasSneaking = false;
    private boolean wasInDarkness = false;
    private boolean wasUnderground = false;

    // pending significance flags
    private boolean hasPendingChat;
    private boolean hasPendingKillEvent;
    private boolean hasPendingOreEvent;
    private boolean hasPendingCraftEvent;
    private boolean hasPendingBiomeChange;
    private boolean hasPendingEnvironmentEvent;
    private boolean hasPendingLevelUp;

    // recent events buffer
    private final List<String> recentEvents = new ArrayList<>();

    /**
     * addEvent drops the oldest entries beyond this cap, so events piling up between consumeEvents
     * calls can be lost.
     */
    private static final int MAX_EVENTS = 15;

    // updates behavior patterns and detects discrete events
    public void updateBehavior(class_3222 player) {
        class_3218 world = player.method_51469();
        class_2338 pos = player.method_24515();
        float yaw = player.method_36454();
        float pitch = player.method_36455();

        // track time since any player-initiated rotation
        if (hasLastRotation) {
            // Rotation counts as activity only when yaw or pitch moved by more than 0.5 since the
            // previous update; e.g. yaw going from 90.0 to 90.3 leaves lastActivityTime unchanged.
            float dYaw = Math.abs(yaw - lastYaw);
            float dPitch = Math.abs(pitch - lastPitch);
            if (dYaw > 0.5f || dPitch > 0.5f) {
                lastActivityTime = System.currentTimeMillis();
            }
        } else {
            // The first update has no earlier rotation to compare with, so it starts the idle
            // clock now.
            lastActivityTime = System.currentTimeMillis();
        }
        lastYaw = yaw;
        lastPitch = pitch;
        hasLastRotation = true;

        // detect if standing still
        if (lastKnownPos != null && lastKnownPos.method_19771(pos, 3.0)) {
            checksStandingStill++;
        } else {
            // Also reached on the first update, since lastKnownPos starts null, so both movement
            // and startup reset the still counter and count as activity.
            checksStandingStill = 0;
            lastActivityTime = System.currentTimeMillis();
        }
        lastKnownPos = pos;

        // sprinting
        boolean sprinting = player.method_5624();
        // The event fires only on the edge from not sprinting to sprinting, while the counter
        // grows for every consecutive sprinting update and drops to zero otherwise.
        if (sprinting && !wasSprinting) {
            addEvent("started sprinting");
        }
        if (sprinting) {
            checksSprinting++;
        } else {
            checksSprinting = 0;
        }
        wasSprinting = sprinting;

        // sneaking
        boolean sneaking = player.method_5715();
        if (sneaking && !wasSneaking) {
            addEvent("started sneaking - moving cautiously");
        }
        if (sneaking) {
            checksSneaking++;
        } else {
            checksSneaking = 0;
        }
        wasSneaking = sneaking;

        // swimming
        if (player.method_5869() || player.method_5681()) {
            // Either of the two checks is enough to count the update as swimming.
            checksSwimming++;
        } else {
            checksSwimming = 0;
        }

        // underground detection (low Y + low sky light)
        boolean underground = pos.method_10264() < 50
            && world.method_8314(class_1944.field_9284, pos) < 4;
        // Both tests must hold, and the event and environment flag fire only on entering this
        // state, so staying underground adds nothing further.
        if (underground && !wasUnderground) {
            addEvent("descended underground");
            hasPendingEnvironmentEvent = true;
        }
        wasUnderground = underground;

        // darkness detection (low block light and low sky light)
        boolean inDarkness = world.method_8314(class_1944.field_9282, pos) < 4
            && world.method_8314(class_1944.field_9284, pos) < 4;
        // Darkness needs both light readings under 4 and, like the underground check, flags an
        // environment event only on entry.
        if (inDarkness && !wasInDarkness) {
            addEvent("entered complete darkness");
            hasPendingEnvironmentEvent = true;
        }
        wasInDarkness = inDarkness;

        // hunger dropping fast
        int hunger = player.method_7344().method_7586();
        // Only a drop of 3 or more between consecutive updates is reported; e.g. 18 to 15 gives
        // "lost 3 food", while 18 to 16 only moves the baseline, and increases are ignored.
        if (prevHunger >= 0 && hunger < prevHunger) {
            int lost = prevHunger - hunger;
            if (lost >= 3) {
                addEvent("hunger dropping fast - lost %d food".formatted(lost));
            }
        }
        prevHunger = hunger;

        // XP level up
        int xpLevel = player.field_7520;
        // A jump of several levels within one update produces a single event naming the new level.
        if (prevXpLevel >= 0 && xpLevel > prevXpLevel) {
            addEvent("leveled up to %d".formatted(xpLevel));
            hasPendingLevelUp = true;
        }
        prevXpLevel = xpLevel;

        // biome change
        String biome = world.method_23753(pos).method_40230()
            .map(class_5321::method_29177)
            .map(class_2960::method_12832)
            .orElse("");
        // The prevBiome test keeps the first update, and any update following an empty lookup,
        // from reporting a change; underscores become spaces in the event text.
        if (!biome.equals(prevBiome) && !prevBiome.isEmpty()) {
            addEvent("entered new biome: %s".formatted(biome.replace("_", " ")));
            hasPendingBiomeChange = true;
        }
        prevBiome = biome;
    }

    // scores the significance of events flagged since the last check, then clears the flags
    public double computeSignificance(class_3222 player) {
        // Weights are 2.0 each for death and chat, 1.5, 1.0 or 0.4 for the damage tiers, 0.5 for a
        // heal of 4 or more, and 1.0 for each other flagged kind; e.g. a pending chat plus a
        // 5-point health loss with the damage trigger on scores 3.0.
        ModConfig cfg = ModConfig.getInstance();
        double score = 0.0;

        // player death
        if (deathsSinceLastCheck > 0 && cfg.triggerOnDeath) {
            // deathsSinceLastCheck is not cleared here, so one death adds 2.0 on every check until
            // resetPerCheckCounters runs.
            score += 2.0;
        }

        // chat message
        if (hasPendingChat) {
            score += 2.0;
        }

        // health change since the last check
        float hp = player.method_6032();
        // prevHealth is only updated here, so delta spans the health change between consecutive
        // computeSignificance calls rather than between behaviour updates.
        if (prevHealth >= 0f) {
            float delta = prevHealth - hp;
            // Every loss counts toward the "taking hits" lines of getBehaviorSummary.
            if (delta > 0f) damageTaken += (int) Math.ceil(delta);
            // The tiers are exclusive: a loss of 7.5 scores 1.5 only and adds its ceiling, 8, to
            // damageTaken, while losses under 4 add score but no event.
            if (delta >= 6.0f) {
                if (cfg.triggerOnDamage) score += 1.5;
                addEvent("took massive damage - lost %.0f HP (now %.0f)".formatted(delta, hp));
            } else if (delta >= 4.0f) {
                if (cfg.triggerOnDamage) score += 1.0;
                addEvent("took heavy hit - lost %.0f HP (now %.0f)".formatted(delta, hp));
            } else if (delta > 0f) {
                if (cfg.triggerOnDamage) score += 0.4;
            } else if (delta <= -4.0f) {
                // Healing is scored regardless of the trigger settings, and gains under 4 leave
                // the score unchanged.
                score += 0.5;
                addEvent("healed significantly - now at %.0f HP".formatted(hp));
            }
        }
        prevHealth = hp;

        // mob kill
        if (hasPendingKillEvent && cfg.triggerOnMobKill) {
            score += 1.0;
        }

        // ore mined
        if (hasPendingOreEvent && cfg.triggerOnOreMined) {
            score += 1.0;
        }

        // item crafted
        if (hasPendingCraftEvent && cfg.triggerOnCraft) {
            score += 1.0;
        }

        // biome entered
        if (hasPendingBiomeChange && cfg.triggerOnBiomeChange) {
            score += 1.0;
        }

        // environment events (darkness, underground)
        if (hasPendingEnvironmentEvent && cfg.triggerOnEnvironment) {
            score += 1.0;
        }

        // xp level up
        if (hasPendingLevelUp && cfg.triggerOnLevelUp) {
            score += 1.0;
        }

        // Flags are cleared even when their trigger setting is off, so an event that scored
        // nothing is not carried into later checks.
        hasPendingChat = false;
        hasPendingKillEvent = false;
        hasPendingOreEvent = false;
        hasPendingCraftEvent = false;
        hasPendingBiomeChange = false;
        hasPendingEnvironmentEvent = false;
        hasPendingLevelUp = false;

        return score;
    }

    // flags a chat message event for significance scoring
    public void flagChatPending() {
        this.hasPendingChat = true;
        markActivity();
    }

    public void recordKill(String mobName) {
        mobKills++;
        this.hasPendingKillEvent = true;
        markActivity();
        addEvent("killed a %s".formatted(mobName));
    }

    public void recordDeath() {
        deathsSinceLastCheck++;
        markActivity();
        addEvent("DIED and respawned - fresh start, shaken");
    }

    public void recordBlockMined(String blockName) {
        blocksMined++;
        markActivity();
        // Any name containing "ore" counts as an ore and only raises the flag without an event;
        // other blocks get an event only for the first three since the last counter reset.
        boolean isOre = blockName.contains("ore") || blockName.equals("ancient debris");
        if (isOre) {
            this.hasPendingOreEvent = true;
        } else if (blocksMined <= 3) {
            addEvent("mined %s".formatted(blockName));
        }
    }

    // snapshot-and-delta tracking for items crafted, ores mined and a few custom stats
    public void computeStatDeltas(class_3222 player) {
        class_3442 statHandler = player.method_14248();

        // check each craftable item
        for (String id : CRAFT_IDS) {
            class_1792 item = class_7923.field_41178.method_63535(class_2960.method_60655("minecraft", id));
            int current = statHandler.method_15024(class_3468.field_15370, item);
            String key = "c:" + id;
            // A key missing from the snapshot defaults to the current count, so the first pass
            // only records baselines; e.g. 3 stored and 5 now gives "crafted iron pickaxe x2".
            int prev = statSnapshot.getOrDefault(key, current);
            int delta = current - prev;
            if (delta > 0) {
                addEvent("crafted %s%s".formatted(id.replace("_", " "),
                    delta > 1 ? " x" + delta : ""));
                this.hasPendingCraftEvent = true;
            }
            statSnapshot.put(key, current);
        }

        // check mined ores
        for (String id : ORE_IDS) {
            class_2248 block = class_7923.field_41175.method_63535(class_2960.method_60655("minecraft", id));
            int current = statHandler.method_15024(class_3468.field_15427, block);
            String key = "m:" + id;
            int prev = statSnapshot.getOrDefault(key, current);
            int delta = current - prev;
            if (delta > 0) {
                addEvent("mined %s%s".formatted(id.replace("_", " "),
                    delta > 1 ? " x" + delta : ""));
            }
            statSnapshot.put(key, current);
        }

        // check fish caught
        addCustomStatDelta(statHandler, class_3468.field_15391, "caught a fish");

        // check villager trades
        addCustomStatDelta(statHandler, class_3468.field_15378, "traded with a villager");

        // check animals bred
        addCustomStatDelta(statHandler, class_3468.field_15410, "bred an animal");

        // check player kills
        addCustomStatDelta(statHandler, class_3468.field_15404, "killed another player");
    }

    private void addCustomStatDelta(class_3469 stats,
                                    class_2960 statId, String label) {
        // Reads the field_15419 statistic for statId and keys the snapshot with "cs:" plus the id
        // path, using the same baseline-then-delta rule as the loops in computeStatDeltas.
        int current = stats.method_15024(class_3468.field_15419, statId);
        String key = "cs:" + statId.method_12832();
        int prev = statSnapshot.getOrDefault(key, current);
        int delta = current - prev;
        if (delta > 0) {
            addEvent(label + (delta > 1 ? " x" + delta : ""));
        }
        statSnapshot.put(key, current);
    }

    /**
     * Appends at the end and evicts from the front, so the buffer holds the newest MAX_EVENTS
     * entries in arrival order.
     */
    private void addEvent(String event) {
        recentEvents.add(event);
        while (recentEvents.size() > MAX_EVENTS) {
            recentEvents.removeFirst();
        }
    }

    // returns a copy of the recent events and clears the buffer
    public List<String> consumeEvents() {
        // The returned list is unmodifiable and unaffected by clearing the buffer.
        List<String> copy = List.copyOf(recentEvents);
        recentEvents.clear();
        return copy;
    }

    /**
     * Clears damageTaken, which computeSignificance accumulates, along with the death count;
     * behaviour counters and pending flags are left as they are.
     */
    public void resetPerCheckCounters() {
        damageTaken = 0;
        mobKills = 0;
        deathsSinceLastCheck = 0;
        blocksMined = 0;
    }

    public boolean hasDiedRecently() {
        return deathsSinceLastCheck > 0;
    }

    // generates a text summary of the player's current behavior patterns
    public String getBehaviorSummary() {
        List<String> narrative = new ArrayList<>();

        // A recent death overrides every other observation and yields this fixed sentence.
        if (deathsSinceLastCheck > 0) {
            return "Just respawned after dying - vulnerable and disoriented";
        }

        if (checksSprinting > 3) {
            narrative.add("running - fleeing or rushing somewhere");
        } else if (checksSprinting > 0) {
            narrative.add("sprinting");
        }

        if (checksSneaking > 3) {
            narrative.add("creeping slowly - scared or hunting");
        } else if (checksSneaking > 0) {
            narrative.add("sneaking");
        }

        if (checksSwimming > 0) {
            narrative.add("swimming");
        }

        if (blocksMined > 10) {
            narrative.add("mining frantically (%d blocks)".formatted(blocksMined));
        } else if (blocksMined > 3) {
            narrative.add("mining steadily (%d blocks)".formatted(blocksMined));
        }

        if (mobKills > 2) {
            narrative.add("on a killing spree (%d kills)".formatted(mobKills));
        } else if (mobKills > 0) {
            narrative.add("just killed %d %s".formatted(mobKills,
                mobKills > 1 ? "creatures" : "creature"));
        }

        // The panic line needs damage, no more than two consecutive still updates and an ongoing
        // sprint; e.g. damageTaken 3, checksStandingStill 0 and checksSprinting 2 select it.
        if (damageTaken > 0 && checksStandingStill <= 2 && checksSprinting > 0) {
            narrative.add("taking damage while running - panicking");
        } else if (damageTaken > 0) {
            narrative.add("taking hits");
        }

        // With nothing noted the result is an empty string; otherwise the phrases are joined by ".
        // " with no closing period.
        return String.join(". ", narrative);
    }

    public long getIdleTimeMs() {
        // Zero means no activity was ever recorded, which is reported as no idle time instead of
        // the full clock value.
        if (lastActivityTime == 0) return 0;
        return System.currentTimeMillis() - lastActivityTime;
    }

    // marks the current time as player activity. call on significant player-initiated actions
    public void markActivity() {
        lastActivityTime = System.currentTimeMillis();
    }
}
