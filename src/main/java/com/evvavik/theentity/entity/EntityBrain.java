/*
 * Decides on each player tick whether to ask a language-model client for actions, then parses,
 * validates, optionally corrects and runs the actions that come back. The static entry points
 * forward to one shared instance that owns the client, so every player's requests go through the
 * same client. Each player's PlayerContext carries an in-flight flag: markRequestStart is set
 * before the asynchronous call, and every later path ends in markRequestDone, either directly or
 * through recordNone or executeActions. All work that touches the player or the context after a
 * reply is handed back to the server's executor. Chat only records messages for later prompts, and
 * the debug test echoes a prompt and its reply to a command source without running anything.
 */
package com.evvavik.theentity.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evvavik.theentity.action.ActionRouter;
import com.evvavik.theentity.action.ActionSummarizer;
import com.evvavik.theentity.action.ActionValidator;
import com.evvavik.theentity.ai.LlmClient;
import com.evvavik.theentity.ai.PromptBuilder;
import com.evvavik.theentity.ai.ResponseParser;
import com.evvavik.theentity.config.ModConfig;
import com.evvavik.theentity.config.TriggerMode;
import com.evvavik.theentity.tracking.PlayerContext;
import com.evvavik.theentity.tracking.PlayerStateBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Central orchestrator. Decides WHEN to query the LLM, sends prompts,
 * validates responses, and routes actions. Handles adaptive timing,
 * hybrid triggering, action validation, and chat handling.
 */
public final class EntityBrain {

    /**
     * Shares the mod's logger name, so debug output from this class sits alongside the mod's other
     * log lines.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("the-entity");
    /**
     * Created eagerly when the class loads; every static entry point routes to this object.
     */
    private static final EntityBrain INSTANCE = new EntityBrain();
    private final LlmClient llmClient;
    /**
     * Shared by all players and threads, and bumped once per action request to number the log tag;
     * %04d pads to four digits, so the third request reads C0003.
     */
    private static final AtomicInteger cycleCounter = new AtomicInteger(0);

    private EntityBrain() {
        this.llmClient = new LlmClient();
    }

    /** Convenience: get the MinecraftServer from a player entity. */
    private static MinecraftServer serverOf(class_3222 player) {
        // Reaches the server through the player's world; callbacks use it to get back onto the
        // server executor.
        return player.method_51469().method_8503();
    }

    // =====================================================================
    // Static API
    // =====================================================================

    public static void onServerTick() {
        // Only forwards the server tick to ActionRouter; no per-player evaluation happens here.
        ActionRouter.onServerTick();
    }

    public static void onPlayerTick(class_3222 player) {
        INSTANCE.tickPlayer(player);
    }

    public static void onPlayerChat(class_3222 player, String message) {
        INSTANCE.handleChat(player, message);
    }

    public static void onPlayerDisconnect(class_3222 player) {
        // Drops the player's context by the id from method_5667, so a reconnect builds a new one
        // through getOrCreate.
        PlayerContext.remove(player.method_5667());
    }

    public static void runDebugTest(class_3222 player, class_2168 source) {
        INSTANCE.debugTest(player, source);
    }

    // =====================================================================
    // Main Tick Logic
    // =====================================================================

    /**
     * Evaluates triggering conditions and sends the action request.
     */
    private void tickPlayer(class_3222 player) {
        ModConfig cfg = ModConfig.getInstance();
        // Returns early when the mod is disabled or either player check is true, before any
        // context is created.
        if (!cfg.enabled || player.method_68878() || player.method_7325()) return;

        PlayerContext ctx = PlayerContext.getOrCreate(player);

        // While a reply or correction is pending, nothing else happens for this player, not even
        // tracking updates, so requests never overlap.
        if (ctx.isRequestInFlight()) return;

        // Update tracking state
        ctx.updateTracking(player);

        // --- Evaluate Trigger Conditions ---
        double eventScore = ctx.getEventTracker().computeSignificance(player);
        long now = System.currentTimeMillis();
        // Time elapsed since the context's last recorded check; both the interval and the debounce
        // tests measure from it.
        long timeSinceLastCheck = now - ctx.getLastCheckTime();
        long baseIntervalMs = (long) cfg.checkIntervalSeconds * 1000L;
        // The context may stretch or shrink the configured base; a setting of 30 seconds starts as
        // 30000 ms before that adjustment.
        long effectiveIntervalMs = ctx.getEffectiveIntervalMs(baseIntervalMs);

        boolean timeToCheck = timeSinceLastCheck >= effectiveIntervalMs;
        long debounceMs = (long) cfg.eventDebounceSec * 1000;
        // An event fires only when significance reaches 1.0 and the debounce has passed; a score
        // of 1.4 with a 10-second debounce waits until at least 10000 ms have elapsed.
        boolean eventTriggered = eventScore >= 1.0 && timeSinceLastCheck >= debounceMs;

        TriggerMode mode = cfg.getTriggerMode();
        // In RANDOM mode the elapsed interval only opens a roll of 0 to 99: with a chance of 25,
        // values 0 to 24 pass, about one time in four. An event trigger still fires regardless of
        // the roll.
        boolean shouldTrigger = switch (mode) {
            case PERIODIC -> timeToCheck;
            case EVENTS -> eventTriggered;
            case BOTH -> timeToCheck || eventTriggered;
            case RANDOM -> {
                boolean randomTrigger = timeToCheck
                        && ThreadLocalRandom.current().nextInt(100) < cfg.randomTriggerChance;
                yield randomTrigger || eventTriggered;
            }
        };

        // When no trigger applies, the context and counters stay as they are and the next tick
        // tries again.
        if (!shouldTrigger) return;

        // --- Dead Zone Check ---
        long idleMs = ctx.getEventTracker().getIdleTimeMs();
        // After more than a minute idle, a timer-only trigger is treated as handled without a
        // query: start and done are marked back to back. An event trigger bypasses this check.
        if (idleMs > 60_000 && !eventTriggered) {
            ctx.markRequestStart(now);
            ctx.markRequestDone();
            return;
        }

        // Determine what triggered this cycle for logging
        String triggerReason = eventTriggered
                ? String.format("Event-Driven (Score: %.1f)", eventScore)
                : mode == TriggerMode.RANDOM ? "Random" : "Periodic";

        // Check personality rotation
        ctx.checkPersonalitySwitch(cfg.personality);

        // Tick message cooldown
        ctx.tickMessageCooldown();

        // Gather player state
        String rawNarrative = PlayerStateBuilder.gatherFullState(player, ctx);
        // Caps the narrative sent to the model; with a maximum of 2000 and a 2500-character state,
        // the first 2000 characters plus "..." are kept.
        String narrative = rawNarrative.length() > cfg.maxNarrativeLength
                ? rawNarrative.substring(0, cfg.maxNarrativeLength) + "..." : rawNarrative;

        // From here on every path must reach markRequestDone: a null reply, an exception,
        // recordNone (NONE, a failed correction or a null correction), or executeActions.
        ctx.markRequestStart(now);

        // --- Action Request ---
        JsonArray messages = PromptBuilder.buildActionRequest(narrative, ctx, timeSinceLastCheck);
        // Tag format is cycle number and player name, used to group every log line of one request
        // and its correction.
        String tag = "C%04d/%s".formatted(cycleCounter.incrementAndGet(), player.method_5477().getString());
        // Logged before sending, so the prompt shows up even if the call never returns.
        if (cfg.debugLogging) logPrompt(tag, triggerReason, messages);

        // The callback runs on whichever thread completes the future, so the null branch still
        // hops to the server executor to clear the in-flight flag.
        llmClient.chatCompletion(messages).thenAccept(actionResponse -> {
            if (actionResponse == null) {
                serverOf(player).execute(() -> {
                    ctx.markRequestDone();
                    if (cfg.debugLogging) LOGGER.warn("{} LLM returned null", tag);
                });
                return;
            }
            // Only the raw text is logged here, off the server thread; parsing and validation wait
            // for the hand-off below.
            if (cfg.debugLogging) logResponse(tag, actionResponse);

            // Handled on the server thread because validation and execution read and change the
            // player and world.
            serverOf(player).execute(() ->
                handleActionResponse(player, ctx, narrative, actionResponse, cfg, tag));
        });
    }

    /**
     * Parses, validates (with correction hook), and executes the action response.
     */
    private void handleActionResponse(class_3222 player, PlayerContext ctx,
                                       String narrative, String response, ModConfig cfg, String tag) {
        // Any exception from parsing, validation or execution is caught below and clears the
        // in-flight flag, so one bad reply cannot block the player for good.
        try {
            // Parse
            var parseResult = ResponseParser.parse(response);
            // parse also returns lines it could not read; those are logged and kept on the context
            // as well as the actions.
            List<ResponseParser.LlmAction> actions = parseResult.actions();

            if (cfg.debugLogging) {
                LOGGER.info("{} -- PARSED {} action(s) -- [{}]", tag, actions.size(),
                    actions.stream().map(a -> a.action() + " " + a.data())
                        .collect(Collectors.joining(", ")));
                if (!parseResult.droppedLines().isEmpty()) {
                    LOGGER.info("{} -- DROPPED {} line(s): {}", tag,
                        parseResult.droppedLines().size(), parseResult.droppedLines());
                }
            }
            // store dropped lines
            ctx.setLastDroppedLines(parseResult.droppedLines());

            // NONE action
            if (actions.isEmpty() || actions.stream().allMatch(a -> a.action().equals("NONE"))) {
                // An empty list, or one with only NONE entries, is recorded as a turn with no
                // thought and no actions.
                recordNone(ctx, narrative);
                return;
            }

            // Validate actions (context-aware)
            List<ResponseParser.LlmAction> validActions = new ArrayList<>();
            // Errors are joined with trailing spaces and passed back to the model as correction
            // feedback.
            StringBuilder validationErrors = new StringBuilder();

            for (ResponseParser.LlmAction action : actions) {
                // The spawn and explosion context checks run only when basic validation passed, so
                // each action contributes at most one error.
                String validationError = ActionValidator.validate(action.action(), action.data(), player, cfg);
                // context-aware spatial check for spawns
                if (validationError == null && (action.action().equals("SPAWN_ENTITY") || action.action().equals("STALK"))) {
                    validationError = ActionValidator.validateSpawnContext(action.data(), player);
                }
                // context-aware explosion check
                if (validationError == null && action.action().equals("EXPLOSION")) {
                    validationError = ActionValidator.validateExplosionContext(player);
                }

                // An invalid action is skipped while the valid ones are kept, so a partly valid
                // reply is executed without a correction round.
                if (validationError != null) {
                    validationErrors.append(validationError).append(" ");
                    if (cfg.debugLogging) {
                        LOGGER.info("{} Skipping invalid action {}: {}", tag, action.action(), validationError);
                    }
                    continue;
                }
                validActions.add(action);
            }

            // A correction is asked for only when no action at all survived validation.
            if (validActions.isEmpty()) {
                if (cfg.debugLogging) {
                    LOGGER.info("{} All actions invalid, requesting correction: {}", tag, validationErrors);
                }
                // Returning here leaves the in-flight flag set; requestCorrection clears it once
                // its own reply is handled.
                requestCorrection(player, ctx, narrative, response, validationErrors.toString(), cfg, tag);
                return;
            }

            // Execute
            executeActions(player, ctx, narrative, response, validActions, tag);

        } catch (Exception e) {
            // Failures are logged even when debug logging is off.
            LOGGER.error("{} Error handling AI response", tag, e);
            ctx.markRequestDone();
        }
    }

    /**
     * Correction hook: re-queries the LLM once with validation feedback.
     * If the correction also fails, logs the error and skips the turn.
     */
    private void requestCorrection(class_3222 player, PlayerContext ctx,
                                    String narrative, String originalResponse,
                                    String errorFeedback, ModConfig cfg, String tag) {
        // The prompt carries the narrative, the rejected reply and the collected errors, so the
        // model can see what it got wrong.
        JsonArray correctionMessages = PromptBuilder.buildCorrectionRequest(
            narrative, originalResponse, errorFeedback, ctx);

        // Only one correction round is made; its reply is either executed or dropped, never
        // corrected again.
        llmClient.chatCompletion(correctionMessages).thenAccept(correctedResponse -> {
            if (correctedResponse == null) {
                // A null correction still goes through recordNone, which writes an empty turn and
                // clears the flag.
                serverOf(player).execute(() -> recordNone(ctx, narrative));
                return;
            }

            serverOf(player).execute(() -> {
                try {
                    // parseResponse yields the action list only, so dropped lines from the
                    // correction are not stored on the context.
                    List<ResponseParser.LlmAction> correctedActions =
                        ResponseParser.parseResponse(correctedResponse);

                    // quick validate pass
                    boolean allValid = true;
                    // The correction is all-or-nothing: one invalid action rejects the whole
                    // reply, unlike the first pass, which keeps the valid ones.
                    for (ResponseParser.LlmAction action : correctedActions) {
                        String error = ActionValidator.validate(action.action(), action.data(), player, cfg);
                        if (error != null) {
                            allValid = false;
                            break;
                        }
                    }

                    // An empty corrected list counts as a failure too, so it ends the turn the
                    // same way.
                    if (allValid && !correctedActions.isEmpty()) {
                        executeActions(player, ctx, narrative, correctedResponse, correctedActions, tag);
                    } else {
                        // give up
                        if (cfg.debugLogging) LOGGER.info("{} Correction also failed, skipping turn", tag);
                        recordNone(ctx, narrative);
                    }
                } catch (Exception e) {
                    LOGGER.error("{} Error handling corrected response", tag, e);
                    ctx.markRequestDone();
                }
            });
        });
    }

    /**
     * Routes valid actions to the ActionRouter and records the turn.
     */
    private void executeActions(class_3222 player, PlayerContext ctx,
                                 String narrative, String rawResponse,
                                 List<ResponseParser.LlmAction> actions, String tag) {
        // One world lookup serves every action in the list.
        class_3218 world = player.method_51469();

        // Execute each action
        StringBuilder actionSummary = new StringBuilder();
        // Read fresh from the config, so a change to the cooldown takes effect on the next batch.
        ModConfig pacingCfg = ModConfig.getInstance();
        // A narrative containing this marker means the player spoke, and messages then skip the
        // cooldown.
        boolean isResponseToPlayer = narrative.contains("[COMMUNICATION]");

        for (ResponseParser.LlmAction action : actions) {
            // message cooldown
            if ((action.action().equals("SEND_MESSAGE") || action.action().equals("WHISPER"))
                    && !isResponseToPlayer) {
                // A message held back by the cooldown is not executed, summarized or counted.
                if (!ctx.canSendMessage(pacingCfg.messageCooldownTurns)) continue;
            }

            // Actions run in the order the model listed them.
            ActionRouter.execute(action.action(), action.data(), player, world);

            // summarize the action for history
            String summary = ActionSummarizer.summarize(action.action(), action.data());

            // Summaries are joined with "; ", for example "first; second".
            if (actionSummary.length() > 0) actionSummary.append("; ");
            actionSummary.append(summary);

            // track message sent for cooldown
            if (action.action().equals("SEND_MESSAGE") || action.action().equals("WHISPER")) {
                // Messages are counted even when they bypassed the cooldown as replies, so they
                // still push back the next unprompted message.
                ctx.recordMessageSent();
            }
        }

        // Extract the entity's internal monologue
        String monologue = extractMonologue(rawResponse);

        // Record turn to history
        String actionBrief = actionSummary.toString();
        // Stores the untruncated monologue and the summary, so later prompts see what happened
        // this turn.
        ctx.addTurn(narrative, monologue, actionBrief);

        // Reset per-check event counters
        ctx.getEventTracker().resetPerCheckCounters();
        // Cleared last, after the history and counters are updated, so the next trigger sees the
        // finished turn.
        ctx.markRequestDone();

        ModConfig cfg = ModConfig.getInstance();
        if (cfg.debugLogging) {
            LOGGER.info("{} -- EXECUTED -- {}", tag, actionSummary);
        }
    }

    private static String extractMonologue(String rawResponse) {
        // (?s) lets the lazy match cross line breaks, removing each think block separately rather
        // than everything between the first and last tags.
        String cleaned = rawResponse.replaceAll("(?s)<think>.*?</think>", "").trim();

        // Both headers are matched in place, as an upper-cased copy can be longer than the text
        // (ß becomes SS).
        int thoughtIdx = 0;
        // Scans position by position with a case-insensitive match of the 8-character header, so
        // "Thought:" is found as well.
        while (thoughtIdx < cleaned.length()
                && !cleaned.regionMatches(true, thoughtIdx, "THOUGHT:", 0, 8)) thoughtIdx++;
        // Reaching the end means no header, marked by -1.
        if (thoughtIdx == cleaned.length()) thoughtIdx = -1;
        int actionsIdx = ResponseParser.lastActionsHeader(cleaned);

        // For "Thought: watching\nACTIONS: ...", the text between the headers gives "watching";
        // with no thought header, the text before a later actions header is used; otherwise the
        // result is empty.
        if (thoughtIdx >= 0 && actionsIdx > thoughtIdx) {
            return cleaned.substring(thoughtIdx + 8, actionsIdx).trim();
        } else if (actionsIdx > 0) {
            return cleaned.substring(0, actionsIdx).trim();
        }

        return "";
    }

    /**
     * Records a NONE/empty turn to history.
     */
    private void recordNone(PlayerContext ctx, String narrative) {
        // Empty thought and action strings mark a turn in which nothing happened.
        ctx.addTurn(narrative, "", "");
        ctx.getEventTracker().resetPerCheckCounters();
        // Like executeActions, it resets the per-check counters before releasing the flag.
        ctx.markRequestDone();
    }

    // =====================================================================
    // Chat Handling
    // =====================================================================

    /**
     * Handles incoming chat messages.
     * Records them in PlayerContext so the LLM can see them in the prompt.
     */
    private void handleChat(class_3222 player, String message) {
        ModConfig cfg = ModConfig.getInstance();
        // Both switches must be on; otherwise the message is not stored at all.
        if (!cfg.enabled || !cfg.listenToChat) return;

        PlayerContext ctx = PlayerContext.getOrCreate(player);
        // Storing the message sends no request; it waits for the next trigger.
        ctx.addChatMessage(message);

        if (cfg.debugLogging) {
            LOGGER.info("Chat from {}: '{}'", player.method_5477().getString(), message);
        }
    }

    // =====================================================================
    // Debug Test
    // =====================================================================

    private void debugTest(class_3222 player, class_2168 source) {
        // Runs regardless of the enabled flag and the in-flight state, and never marks a request
        // start, so it can overlap a normal cycle.
        PlayerContext ctx = PlayerContext.getOrCreate(player);
        String narrative = PlayerStateBuilder.gatherFullState(player, ctx);

        // Section-sign codes in the literals style the text; the state itself is shown in a
        // separate child component.
        source.method_9226(() -> class_2561.method_43470("\u00a7e\u00a7l-- Player State --")
            .method_10852(class_2561.method_43470("\n" + narrative).method_27692(class_124.field_1080)), false);

        // Elapsed time is passed as zero, as no real check interval applies here.
        JsonArray messages = PromptBuilder.buildActionRequest(narrative, ctx, 0L);
        source.method_9226(() -> class_2561.method_43470("\u00a76Sending " + messages.size() + " messages to LLM..."), false);

        for (int i = 0; i < messages.size(); i++) {
            JsonObject msg = messages.get(i).getAsJsonObject();
            String role = msg.get("role").getAsString().toUpperCase();
            String content = msg.get("content").getAsString();
            // Each message is shortened to 200 characters plus "..." so chat is not flooded.
            String preview = content.length() > 200
                ? content.substring(0, 200) + "..." : content;
            String line = "\u00a77[" + role + "] " + preview;
            source.method_9226(() -> class_2561.method_43470(line), false);
        }

        // Send the action request
        llmClient.chatCompletion(messages).thenAccept(actionResponse -> {
            // Back on the server thread before writing to the source; the reply is shown and
            // parsed but never executed or recorded.
            serverOf(player).execute(() -> {
                if (actionResponse == null) {
                    source.method_9226(() -> class_2561.method_43470("\u00a7c\u00a7lLLM returned null! Check endpoint/API key."), false);
                } else {
                    source.method_9226(() -> class_2561.method_43470("\u00a7a\u00a7l-- LLM Response --"), false);
                    // Splits long replies into pieces; a 1900-character reply is sent as 800, 800
                    // and 300 characters.
                    int chunkSize = 800;
                    for (int i = 0; i < actionResponse.length(); i += chunkSize) {
                        String chunk = actionResponse.substring(i, Math.min(i + chunkSize, actionResponse.length()));
                        source.method_9226(() -> class_2561.method_43470(chunk).method_27692(class_124.field_1060), false);
                    }

                    // Parsed only to list the actions; nothing here validates them.
                    List<ResponseParser.LlmAction> actions = ResponseParser.parseResponse(actionResponse);
                    source.method_9226(() -> class_2561.method_43470("\u00a7b\u00a7l-- Parsed " + actions.size() + " action(s) --"), false);
                    for (ResponseParser.LlmAction action : actions) {
                        source.method_9226(() -> class_2561.method_43470("\u00a7b  " + action.action() + " \u00a77" + action.data()), false);
                    }
                }
            });
        });
    }

    // =====================================================================
    // Debug Logging Helpers
    // =====================================================================

    /** Logs the system prompt and user prompt(s) for a single request. */
    private static void logPrompt(String tag, String triggerReason, JsonArray messages) {
        ModConfig cfg = ModConfig.getInstance();
        boolean showPrompts = cfg.debugLogPrompts;
        boolean showPastHistory = cfg.debugLogHistory;

        LOGGER.info("{} -- PROMPT ({}) --", tag, triggerReason);

        // Marks messages that are neither system prompts nor the final message as past history.
        boolean inHistoryRegion = false;
        for (int i = 0; i < messages.size(); i++) {
            JsonObject msg = messages.get(i).getAsJsonObject();
            String role = msg.get("role").getAsString().toUpperCase();
            String content = msg.get("content").getAsString();

            // The last message is always treated as the current prompt and printed whenever it is
            // not a hidden system message.
            boolean isLatestUser = (i == messages.size() - 1);
            boolean isSystem = role.equals("SYSTEM");

            if (!isSystem && !isLatestUser) {
                inHistoryRegion = true;
            } else {
                inHistoryRegion = false;
            }

            if (isSystem && !showPrompts) {
                LOGGER.info("{} [{}] ({} chars)", tag, role, content.length());
            } else if (inHistoryRegion && !showPastHistory) {
                // The summary line is printed once, at index 1; with 8 messages it reports (8 - 2)
                // / 2 = 3 turns.
                if (i == 1) {
                    int omitted = (messages.size() - 2) / 2;
                    LOGGER.info("{} [HISTORY] ({} turn(s) omitted -- enable debugLogHistory to show)", tag, omitted);
                }
            } else {
                LOGGER.info("{} [{}] {}", tag, role, content);
            }
        }
    }

    /** Logs the raw response from the LLM line by line. */
    private static void logResponse(String tag, String raw) {
        LOGGER.info("{} -- RESPONSE --", tag);
        // Logs each line under the tag; String.split drops trailing empty lines.
        for (String line : raw.split("\n")) {
            LOGGER.info("{}   {}", tag, line);
        }
    }
}
