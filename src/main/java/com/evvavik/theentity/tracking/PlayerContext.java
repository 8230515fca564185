package com.evvavik.theentity.tracking;

import com.evvavik.theentity.config.ModConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// per-player mutable state: rate limiting, inventory tracking, conversation history
public class PlayerContext {

    private static final Logger LOGGER = LoggerFactory.getLogger("the-entity");
    /**
     * Contexts live until remove is called; get recreates a fresh one for an id afterwards.
     */
    private static final Map<UUID, PlayerContext> CONTEXTS = new ConcurrentHashMap<>();

    // guards the history, chat buffer, summary and related shared state
    private final Object lock = new Object();

    // rate limiting + adaptive backoff
    private long lastCheckTime;
    /**
     * Read and written outside lock; volatile makes the flag visible across threads.
     */
    private volatile boolean requestInFlight;

    // conversation history - last N turns preserved in full detail,
    // older turns get condensed to a compact summary
    private final Deque<TurnEntry> turnHistory = new ArrayDeque<>();

    // buffered chat messages, drained by consumeChatMessages
    private final Deque<String> recentChatMessages = new ArrayDeque<>();
    private static final int MAX_CHAT_MESSAGES = 10;

    // timestamp of last chat sub-trigger. rate-limited so only one chat
    // fires every <chatRateLimitSeconds> seconds even if many messages come in
    private long lastChatTriggerTime;

    private final EventTracker eventTracker = new EventTracker();

    // tracks the last personality to detect prompt swaps and reset history
    private String activePersonality = "";

    // snapshots to suppress unchanged data
    private String prevHotbar = "";
    private String prevNearbyBlocks = "";

    // adaptive interval - ticks up when a turn has no action, snaps back on action
    private int consecutiveNoneCount;

    // counts turns since last sent message
    private int turnsSinceLastMessage = 999;

    // condensed summary of turns that have been evicted from full history.
    private String sessionSummary = "";

    // lines dropped by the trimmer last turn
    private List<String> lastDroppedLines = List.of();

    public static PlayerContext get(UUID playerId) {
        return CONTEXTS.computeIfAbsent(playerId, k -> new PlayerContext());
    }

    public static PlayerContext getOrCreate(class_3222 player) {
        return get(player.method_5667());
    }

    public static void remove(UUID playerId) {
        CONTEXTS.remove(playerId);
    }

    public EventTracker getEventTracker() {
        return eventTracker;
    }

    // switches the session to the personality if it changed and resets the
    // session history. returns true if a switch happened
    public boolean checkPersonalitySwitch(String personality) {
        // The first call only adopts the personality without resetting, since there is no history
        // to discard yet.
        if (activePersonality.isEmpty()) {
            activePersonality = personality;
            return false;
        }
        if (!activePersonality.equals(personality)) {
            LOGGER.info("Personality switched from '{}' to '{}', resetting session",
                        activePersonality, personality);
            resetSession();
            activePersonality = personality;
            return true;
        }
        return false;
    }

    // clear per-player history state
    public void resetSession() {
        synchronized (lock) {
            // activePersonality, lastCheckTime, requestInFlight, lastDroppedLines and the event
            // tracker survive a reset.
            turnHistory.clear();
            sessionSummary = "";
            consecutiveNoneCount = 0;
            // 999 makes the first turn eligible to send for any cooldown up to 999.
            turnsSinceLastMessage = 999;
            prevHotbar = "";
            prevNearbyBlocks = "";
            recentChatMessages.clear();
            // 0 lets the next chat message flag immediately.
            lastChatTriggerTime = 0L;
        }
    }

    public static void resetAllSessions() {
        for (PlayerContext ctx : CONTEXTS.values()) {
            ctx.resetSession();
        }
    }

    public long getLastCheckTime() {
        synchronized (lock) {
            return lastCheckTime;
        }
    }

    public boolean isRequestInFlight() {
        return requestInFlight;
    }

    // sets inFlight +  records request start
    public void markRequestStart(long now) {
        synchronized (lock) {
            lastCheckTime = now;
        }
        requestInFlight = true;
    }

    public void markRequestDone() {
        requestInFlight = false;
    }

    public void updateTracking(class_3222 player) {
        eventTracker.updateBehavior(player);
    }

    // jittered + adaptive backoff: escalates the interval by 50% per consecutive
    // turn without action, up to the configured max multiplier, and resets on any real action.
    // also adds random ±30% jitter
    public long getEffectiveIntervalMs(long baseMs) {
        ModConfig config = ModConfig.getInstance();

        // Uniform in [0.7, 1.3).
        double jitter = 0.7 + ThreadLocalRandom.current().nextDouble() * 0.6;

        if (consecutiveNoneCount <= 1) {
            return (long) (baseMs * jitter);
        }

        // Count 3 gives 1 + 2 * 0.5 = 2.0, capped at adaptiveIntervalMax. With base 10000 ms that
        // is 14000 to 26000 ms after jitter. A count of 0 or 1 skips the multiplier and gives 7000
        // to 13000 ms.
        double multiplier = Math.min(1.0 + (consecutiveNoneCount - 1) * 0.5, config.adaptiveIntervalMax);

        return (long) (baseMs * multiplier * jitter);
    }

    public void addChatMessage(String message) {
        synchronized (lock) {
            // Messages are buffered even when direct chat is disabled; only the significance flag
            // depends on config.
            recentChatMessages.addLast(message);
            while (recentChatMessages.size() > MAX_CHAT_MESSAGES) {
                recentChatMessages.removeFirst();
            }
        }
        ModConfig cfg = ModConfig.getInstance();
        if (!cfg.directChatEnabled) return;
        long now = System.currentTimeMillis();
        int rateLimitMs = cfg.chatRateLimitSeconds * 1000;
        // At most one flag per window, e.g. with 5 s, messages at 0 s and 3 s flag once; one at 6
        // s flags again.
        if (now - lastChatTriggerTime >= rateLimitMs) {
            lastChatTriggerTime = now;
            eventTracker.flagChatPending();
        }
    }

    // returns and clears all buffered chat messages
    public List<String> consumeChatMessages() {
        synchronized (lock) {
            List<String> copy = List.copyOf(recentChatMessages);
            recentChatMessages.clear();
            return copy;
        }
    }

    // bumps proactive cooldown counter by one turn
    public void tickMessageCooldown() {
        turnsSinceLastMessage++;
    }

    // true if this turn is eligible to fire a proactive message
    public boolean canSendMessage(int cooldownTurns) {
        return turnsSinceLastMessage >= cooldownTurns;
    }

    // resets the message cooldown after a message was sent
    public void recordMessageSent() {
        turnsSinceLastMessage = 0;
    }

    // returns the hotbar if it changed since last check, or empty string
    public String getHotbarIfChanged(String hotbar) {
        // An empty return means unchanged, so a caller cannot tell an unchanged hotbar from an
        // empty one.
        if (hotbar.equals(prevHotbar)) return "";
        prevHotbar = hotbar;
        return hotbar;
    }

    // returns the nearby blocks if they changed since last check, or empty string
    public String getNearbyBlocksIfChanged(String nearby) {
        if (nearby.equals(prevNearbyBlocks)) return "";
        prevNearbyBlocks = nearby;
        return nearby;
    }

    // adds a turn to history - full detail for the last fullDetailTurns turns,
    // then evicted detail is compressed into the summary
    public void addTurn(String state, String monologue, String action) {
        ModConfig config = ModConfig.getInstance();
        synchronized (lock) {
            turnHistory.addLast(new TurnEntry(state, monologue, action));

            // if over capacity, compress the oldest turn
            while (turnHistory.size() > config.fullDetailTurns) {
                // With fullDetailTurns at 0 or below, every new turn is evicted straight into the
                // summary.
                TurnEntry evicted = turnHistory.removeFirst();
                appendSummary(evicted);
            }

            // adaptive interval: track consecutive turns without action
            boolean didSomething = !action.isEmpty();
            // Any non-empty action resets the backoff in getEffectiveIntervalMs to the base
            // interval.
            if (didSomething) {
                consecutiveNoneCount = 0;
            } else {
                consecutiveNoneCount++;
            }
        }
    }

    public boolean hasHistory() {
        synchronized (lock) {
            return !turnHistory.isEmpty();
        }
    }

    public List<TurnEntry> getTurnHistory() {
        synchronized (lock) {
            return List.copyOf(turnHistory);
        }
    }

    public record TurnEntry(String state, String monologue, String actionBrief) {}

    // rolls one turn worth of full detail into the compact summary string,
    // trims the oldest entries if the summary grows too long
    private void appendSummary(TurnEntry entry) {
        // Caller must hold lock. Turns with no action leave no trace in the summary.
        if (entry.actionBrief().isEmpty()) return;

        // first sentence of the state, at most 80 chars
        String state = entry.state();
        // A dot at index 0 is treated as no dot, so the first 80 chars are used. E.g. "Night fell.
        // Zombies near" -> "Night fell".
        int dot = state.indexOf('.');
        String brief = dot > 0 ? state.substring(0, Math.min(dot, 80))
                : state.substring(0, Math.min(state.length(), 80));
        if (!entry.monologue().isEmpty()) {
            String trimmedThought = entry.monologue();
            if (trimmedThought.length() > 50) trimmedThought = trimmedThought.substring(0, 50);
            brief = brief + " (" + trimmedThought + ")";
        }
        brief = brief + " -> " + entry.actionBrief();

        // cap each entry at 180 chars
        String capped = brief.length() > 180 ? brief.substring(0, 180) : brief;

        // drop the oldest entry once the summary would exceed 800 chars
        if (sessionSummary.length() + capped.length() > 800) {
            // Drops everything up to the first separator at index 50 or later, which can be more
            // than one short entry. Only one cut per append, and nothing is dropped if no
            // separator is found.
            int cut = sessionSummary.indexOf("; ", 50);
            if (cut > 0) {
                sessionSummary = sessionSummary.substring(cut + 2);
            }
        }

        if (!sessionSummary.isEmpty()) sessionSummary += "; ";
        sessionSummary += capped;
    }

    // returns the session summary (all compressed turns)
    public String getSessionSummary() {
        synchronized (lock) {
            return sessionSummary;
        }
    }

    // returns the non-empty action briefs of the turns kept in full detail
    public List<String> getRecentActionBriefs() {
        synchronized (lock) {
            // A new mutable list, built under lock so it matches one consistent history.
            List<String> briefs = new ArrayList<>();
            for (TurnEntry entry : turnHistory) {
                if (!entry.actionBrief().isEmpty()) {
                    briefs.add(entry.actionBrief());
                }
            }
            return briefs;
        }
    }

    // stores trimmed observation lines
    public void setLastDroppedLines(List<String> dropped) {
        synchronized (lock) {
            lastDroppedLines = dropped;
        }
    }

    // returns observation lines trimmed in the previous turn
    public List<String> getLastDroppedLines() {
        synchronized (lock) {
            return lastDroppedLines;
        }
    }
}
