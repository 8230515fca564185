/*
 * Builds the chat message arrays sent to the model: one for a normal turn, and one for retrying a
 * rejected answer. Both start with the same system prompt, which is assembled from the loaded
 * rules, the chosen personality or custom text, the active skills and the registry reference. That
 * prompt is held in static fields until the personality key or the config version changes. Each
 * call then replays the player's stored turns as user and assistant pairs before adding the new
 * input.
 */
package com.evvavik.theentity.ai;

import com.google.gson.JsonArray;
import com.evvavik.theentity.config.ModConfig;
import com.evvavik.theentity.data.RegistryPromptHelper;
import com.evvavik.theentity.prompts.PromptLoader;
import com.evvavik.theentity.prompts.PromptYaml;
import com.evvavik.theentity.skill.SkillRegistry;
import com.evvavik.theentity.tracking.PlayerContext;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Assembles LLM prompt arrays from YAML files, config, and player context.
 * System prompt is cached and only rebuilt when the personality or config version changes.
 * A custom system prompt (ModConfig.customSystemPrompt) overrides the YAML personality.
 */
public final class PromptBuilder {

    private PromptBuilder() {}

    /**
     * The assembled system prompt is only reused while the personality key and config version
     * stored beside it still match the current config.
     */
    private static String cachedSystemPrompt = null;
    private static String cachedPersonalityName = null;
    private static long cachedConfigVersion;

    /**
     * Nulling only the prompt forces a rebuild on the next request, because the cache check fails
     * whenever the prompt is null, whatever key and version are stored.
     */
    public static void clearCache() {
        cachedSystemPrompt = null;
    }

    /**
     * Produces the system message, then alternating user and assistant history, then one user
     * message for the current state; elapsedMs is the time since the previous turn.
     */
    public static JsonArray buildActionRequest(String playerState, PlayerContext ctx, long elapsedMs) {
        JsonArray messages = new JsonArray();

        String systemPrompt = buildFullSystemPrompt();

        String summary = ctx.getSessionSummary();
        if (!summary.isEmpty()) {
            // The summary is appended to a local copy, so it never enters the cached prompt and
            // can change every turn without a rebuild.
            systemPrompt += "\n\nSESSION CONTEXT (prior events, already handled)\n" + summary;
        }

        messages.add(LlmClient.message("system", systemPrompt));

        List<PlayerContext.TurnEntry> history = ctx.getTurnHistory();
        for (PlayerContext.TurnEntry turn : history) {
            messages.add(LlmClient.message("user", turn.state()));
            // An empty monologue is replaced so every replayed turn still has assistant content
            // and the roles keep alternating.
            String assistantContent = turn.monologue().isEmpty() ? "Observing." : turn.monologue();
            messages.add(LlmClient.message("assistant", assistantContent));
        }

        StringBuilder userContent = new StringBuilder();

        if (!ctx.hasHistory()) {
            userContent.append("This player just entered your world.\n");
        }
        userContent.append(playerState);

        // Gaps under five seconds are left out; longer ones are shown in whole seconds by integer
        // division, e.g. 7800 ms becomes "(7s since your last turn)".
        if (ctx.hasHistory() && elapsedMs >= 5000) {
            userContent.append(" (%ds since your last turn)".formatted(elapsedMs / 1000));
        }

        List<String> recentActions = ctx.getRecentActionBriefs();
        if (!recentActions.isEmpty()) {
            userContent.append("\nRecently done, vary your approach:\n");
            for (String brief : recentActions) {
                userContent.append("- ").append(brief).append("\n");
            }
        }

        // Lines from the previous reply that did not start with a command keyword are echoed back,
        // so the model sees what was ignored.
        List<String> dropped = ctx.getLastDroppedLines();
        if (!dropped.isEmpty()) {
            userContent.append("\nDid not work last time:\n");
            for (String line : dropped) {
                userContent.append("- ").append(line).append("\n");
            }
        }

        messages.add(LlmClient.message("user", userContent.toString()));

        return messages;
    }

    /**
     * Uses the cached system prompt without the session summary, then replays the history, the
     * state, the rejected reply as the assistant's turn, and finally the correction text built
     * from errorFeedback.
     */
    public static JsonArray buildCorrectionRequest(String playerState, String previousResponse,
                                                    String errorFeedback, PlayerContext ctx) {
        JsonArray messages = new JsonArray();

        messages.add(LlmClient.message("system", buildFullSystemPrompt()));

        List<PlayerContext.TurnEntry> history = ctx.getTurnHistory();
        for (PlayerContext.TurnEntry turn : history) {
            messages.add(LlmClient.message("user", turn.state()));
            String assistantContent = turn.monologue().isEmpty() ? "Observing." : turn.monologue();
            messages.add(LlmClient.message("assistant", assistantContent));
        }

        messages.add(LlmClient.message("user", playerState));
        messages.add(LlmClient.message("assistant", previousResponse));

        messages.add(LlmClient.message("user",
                "Correction needed: " + errorFeedback + "\n" +
                "Fix your response. Use ONLY IDs from the valid identifiers in the system prompt. " +
                "Return ONLY the corrected action lines under ACTIONS:"));

        return messages;
    }

    private static String buildFullSystemPrompt() {
        ModConfig cfg = ModConfig.getInstance();

        // The sentinel key makes a switch between custom text and a named personality miss the
        // cache, even when the personality field itself is unchanged.
        String currentPersonality = (cfg.customSystemPrompt != null && !cfg.customSystemPrompt.isBlank())
                ? "__custom__" : cfg.personality;
        long currentVersion = cfg.getConfigVersion();

        if (cachedSystemPrompt != null
                && currentPersonality.equals(cachedPersonalityName)
                && currentVersion == cachedConfigVersion) {
            return cachedSystemPrompt;
        }

        PromptYaml.PersonalityData personality;
        if (cfg.customSystemPrompt != null && !cfg.customSystemPrompt.isBlank()) {
            // Custom text carries no skillsets, so the capability and skill-command sections are
            // left out for it.
            personality = new PromptYaml.PersonalityData(List.of(), cfg.customSystemPrompt);
        } else {
            personality = PromptLoader.loadPersonality(cfg.personality);
        }

        // Skills with no toggle entry count as enabled; only an explicit false removes one.
        List<String> activeSkills = personality.skillsets().stream()
                .filter(s -> cfg.skillToggles.getOrDefault(s, true))
                .toList();

        Set<String> disabledCaps = buildDisabledCapabilities(cfg);

        PromptYaml.RulesData rules = PromptLoader.loadRules();
        // The registry reference gets the same disabled set as the command list below.
        String registryRef = RegistryPromptHelper.build(disabledCaps);

        StringBuilder sb = new StringBuilder();

        if (!rules.identity().isEmpty()) {
            sb.append(rules.identity()).append("\n\n");
        }

        sb.append("PERSONALITY\n");
        sb.append(personality.prompt()).append("\n\n");

        if (!activeSkills.isEmpty()) {
            String capabilities = SkillRegistry.buildCapabilitiesPrompt(activeSkills);
            if (!capabilities.isEmpty()) {
                sb.append(capabilities);
            }
        }

        sb.append(rules.format()).append("\n\n");
        sb.append(rules.principles()).append("\n\n");

        sb.append("COMMANDS\n");
        for (PromptYaml.CommandDef cmd : rules.commands()) {
            // A command is hidden only when its requirement names a disabled capability; commands
            // with no requirement are listed.
            if (cmd.requires() != null && disabledCaps.contains(cmd.requires())) {
                continue;
            }
            sb.append(cmd.syntax());
            if (cmd.note() != null && !cmd.note().isEmpty()) {
                // Pads so the note starts at column 40, e.g. a 28-character syntax gets 12 spaces;
                // a syntax of 39 or more characters still gets one space.
                int pad = Math.max(1, 40 - cmd.syntax().length());
                sb.append(" ".repeat(pad)).append(cmd.note());
            }
            sb.append("\n");
        }

        sb.append("\n").append(rules.directions()).append("\n");

        if (!activeSkills.isEmpty()) {
            String skillCmds = SkillRegistry.buildSkillCommandReference(activeSkills);
            if (!skillCmds.isEmpty()) {
                sb.append("\nSkill Commands\n");
                sb.append(skillCmds);
            }
        }

        sb.append("\n").append(registryRef);

        cachedSystemPrompt = sb.toString();
        cachedPersonalityName = currentPersonality;
        cachedConfigVersion = currentVersion;
        return cachedSystemPrompt;
    }

    /**
     * Collects the config field name of each capability switch that is off; these strings are what
     * command requirements are compared against.
     */
    private static Set<String> buildDisabledCapabilities(ModConfig cfg) {
        Set<String> disabled = new HashSet<>();
        if (!cfg.allowSpawning) disabled.add("allowSpawning");
        if (!cfg.allowEffects) disabled.add("allowEffects");
        if (!cfg.allowWeather) disabled.add("allowWeather");
        if (!cfg.allowTimeChange) disabled.add("allowTimeChange");
        if (!cfg.allowLightning) disabled.add("allowLightning");
        if (!cfg.allowPlaceBlock) disabled.add("allowPlaceBlock");
        if (!cfg.allowRemoveBlock) disabled.add("allowRemoveBlock");
        if (!cfg.allowItemGiving) disabled.add("allowItemGiving");
        if (!cfg.allowExplosion) disabled.add("allowExplosion");
        if (!cfg.allowFire) disabled.add("allowFire");
        if (!cfg.allowTeleport) disabled.add("allowTeleport");
        if (!cfg.allowXpGrant) disabled.add("allowXpGrant");
        if (!cfg.allowHeal) disabled.add("allowHeal");
        return disabled;
    }
}
