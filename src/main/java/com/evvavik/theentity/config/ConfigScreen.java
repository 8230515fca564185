/*
 * Builds the client-side settings screen for the mod with the Cloth Config API and returns it as a
 * screen whose parent is the caller's screen. create loads the live ModConfig, builds a second
 * ModConfig only for default values, and briefly probes the configured LLM endpoint for a status
 * line and model list. It then passes one ConfigBuilder and its entry builder through five tab
 * builders. Each entry starts from a field of the live config and, through its save consumer,
 * writes the edited value back into that same object. The builder's saving runnable then persists
 * it with ModConfig.save.
 */
package com.evvavik.theentity.config;

import com.evvavik.theentity.ai.LlmClient;
import com.evvavik.theentity.prompts.PromptLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;
import me.shedaniel.clothconfig2.impl.builders.SubCategoryBuilder;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class ConfigScreen {

    /**
     * Only static members are used, so no instance is ever created.
     */
    private ConfigScreen() {}

    // ── Helpers ────────────────────────────────────────────────────────────────

    private static class_2561 label(String key) {
        // Label keys all share the "the-entity.config." prefix, so label("enabled") gives the key
        // "the-entity.config.enabled", and renaming a key here changes which text is looked up.
        return class_2561.method_43471("the-entity.config." + key);
    }

    private static class_2561 tip(String key) {
        // Tooltip keys add a ".tooltip" suffix to the label key, so tip("enabled") gives
        // "the-entity.config.enabled.tooltip".
        return class_2561.method_43471("the-entity.config." + key + ".tooltip");
    }

    // ── Screen factory ─────────────────────────────────────────────────────────

    public static class_437 create(class_437 parent) {
        // Every save consumer below captures this cfg instance, so edits land in the object that
        // ModConfig.save writes out.
        ModConfig cfg  = ModConfig.get();
        // A newly constructed ModConfig is never saved; its field values supply the
        // reset-to-default value for nearly every entry.
        ModConfig defs = new ModConfig();

        // Query the endpoint status and model list for the connection tab
        CompletableFuture<String> connFuture = LlmClient.testConnection(cfg.llamaEndpoint, cfg.apiKey);
        // Both requests start before any waiting, so they run concurrently. They use the endpoint
        // and key already saved, so editing those fields here affects the probe only when the
        // screen is next opened.
        CompletableFuture<List<String>> modelsFuture = LlmClient.fetchModels(cfg.llamaEndpoint, cfg.apiKey);
        // Both locals are assigned in the try and again in the catch, so they are definitely set
        // before the tab builders use them.
        String connectionStatus;
        List<String> remoteModels;
        // The get call blocks the thread that opens the screen for up to two seconds. Slow
        // endpoints therefore delay the screen rather than leaving it without data.
        try {
            // Wait at most two seconds for both requests; take whatever has completed
            CompletableFuture.allOf(connFuture, modelsFuture)
                    .get(2, TimeUnit.SECONDS);
            // Once allOf has returned, both futures are complete, so these fallbacks apply only in
            // the catch path.
            connectionStatus = connFuture.getNow("Unable to reach endpoint");
            remoteModels = modelsFuture.getNow(List.of());
        } catch (Exception ignored) {
            // A timeout lands here. Any future that is still pending yields its fallback, so a
            // status that arrives in time is still shown even if the model list does not.
            connectionStatus = connFuture.getNow("Unable to reach endpoint");
            remoteModels     = modelsFuture.getNow(List.of());
        }

        // The saving runnable reloads nothing. It only persists whatever the save consumers have
        // already written into cfg.
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(label("title"))
                .setSavingRunnable(ModConfig::save);

        // One entry builder is shared by all tab builders, and each receives the same cfg and defs
        // pair.
        ConfigEntryBuilder e = builder.entryBuilder();

        // Categories are created in this call order, which is also the order the tabs appear in.
        buildGeneral(builder, e, cfg, defs);
        buildConnection(builder, e, cfg, defs, connectionStatus, remoteModels);
        buildBehavior(builder, e, cfg, defs);
        buildCapabilities(builder, e, cfg, defs);
        buildDebug(builder, e, cfg, defs);

        return builder.build();
    }

    // ── General tab ────────────────────────────────────────────────────────────

    private static void buildGeneral(ConfigBuilder builder, ConfigEntryBuilder e,
                                     ModConfig cfg, ModConfig defs) {
        // getOrCreateCategory returns the existing category if one with this title already exists,
        // so entries for the same title accumulate in one tab.
        ConfigCategory cat = builder.getOrCreateCategory(label("category.general"));

        cat.addEntry(e.startBooleanToggle(label("enabled"), cfg.enabled)
                .setDefaultValue(defs.enabled)
                .setSaveConsumer(v -> cfg.enabled = v)
                .setTooltip(tip("enabled"))
                .build());

        // The selector needs at least one available personality, since the first one is read
        // whenever the saved name is not in the list.
        List<String> personalities = PromptLoader.getAvailablePersonalities();
        String[] persArray = personalities.toArray(new String[0]);
        // A saved personality that is no longer available falls back to the first listed one. For
        // example, a saved name "old" with available [a, b] starts the selector on "a".
        String activePers = personalities.contains(cfg.personality)
                ? cfg.personality : persArray[0];
        cat.addEntry(e.startSelector(label("personality"), persArray, activePers)
                .setDefaultValue(defs.personality)
                .setSaveConsumer(v -> cfg.personality = v)
                .setTooltip(tip("personality"))
                .build());

        cat.addEntry(e.startStrField(label("customSystemPrompt"), cfg.customSystemPrompt)
                .setDefaultValue(defs.customSystemPrompt)
                .setSaveConsumer(v -> cfg.customSystemPrompt = v)
                .setTooltip(tip("customSystemPrompt"))
                .build());

        // The interval slider spans 5 to 300 seconds.
        cat.addEntry(e.startIntSlider(label("checkInterval"), cfg.checkIntervalSeconds, 5, 300)
                .setDefaultValue(defs.checkIntervalSeconds)
                .setSaveConsumer(v -> cfg.checkIntervalSeconds = v)
                .setTooltip(tip("checkInterval"))
                .build());

        // Reset prompts button — saving with it toggled on triggers the reset action
        cat.addEntry(e.startBooleanToggle(label("resetPrompts"), false)
                .setDefaultValue(false)
                .setSaveConsumer(v -> { if (v) PromptLoader.resetToDefaults(); })
                .setTooltip(tip("resetPrompts"))
                .build());
    }

    // ── Connection tab ─────────────────────────────────────────────────────────

    private static void buildConnection(ConfigBuilder builder, ConfigEntryBuilder e,
                                        ModConfig cfg, ModConfig defs,
                                        String connectionStatus,
                                        List<String> remoteModels) {
        // The connection tab shows the probe result above the fields that control the probe.
        ConfigCategory cat = builder.getOrCreateCategory(label("category.connection"));

        // Connection status — green when connected, red otherwise
        boolean connected = connectionStatus.startsWith("Connected");
        // Only a status beginning with "Connected" gets the first color. The fallback "Unable to
        // reach endpoint", and any other text, gets the second.
        class_124 color = connected ? class_124.field_1060 : class_124.field_1061;
        // The description is read-only and fixed when the screen is built. It does not change
        // while the endpoint field is edited.
        cat.addEntry(e.startTextDescription(
                class_2561.method_43470("Status: ").method_27692(class_124.field_1080)
                        .method_10852(class_2561.method_43470(connectionStatus).method_27692(color))
        ).build());

        cat.addEntry(e.startStrField(label("endpoint"), cfg.llamaEndpoint)
                .setDefaultValue(defs.llamaEndpoint)
                .setSaveConsumer(v -> cfg.llamaEndpoint = v)
                .setTooltip(tip("endpoint"))
                .build());

        // A dropdown is offered only when more than one model was fetched. With zero or one,
        // including after a timeout, a plain text field is used.
        if (remoteModels.size() > 1) {
            // The fetched list is copied before being modified, so the list returned by the fetch
            // is left untouched.
            List<String> modelList = new ArrayList<>(remoteModels);
            // The saved model is put first if the endpoint did not report it, so it stays
            // selectable. For example, remote [a, b] with saved "c" becomes [c, a, b].
            if (!modelList.contains(cfg.modelName)) modelList.add(0, cfg.modelName);
            cat.addEntry(e.startStringDropdownMenu(label("modelName"), cfg.modelName)
                    .setDefaultValue(defs.modelName)
                    .setSelections(modelList)
                    .setSuggestionMode(true)
                    .setSaveConsumer(v -> cfg.modelName = v)
                    .setTooltip(tip("modelName"))
                    .build());
        } else {
            cat.addEntry(e.startStrField(label("modelName"), cfg.modelName)
                    .setDefaultValue(defs.modelName)
                    .setSaveConsumer(v -> cfg.modelName = v)
                    .setTooltip(tip("modelName"))
                    .build());
        }

        // The key is edited in a plain string field like the other text settings.
        cat.addEntry(e.startStrField(label("apiKey"), cfg.apiKey)
                .setDefaultValue(defs.apiKey)
                .setSaveConsumer(v -> cfg.apiKey = v)
                .setTooltip(tip("apiKey"))
                .build());

        // Temperature is bounded to the range 0.0 to 2.0 by the field's minimum and maximum.
        cat.addEntry(e.startDoubleField(label("temperature"), cfg.temperature)
                .setDefaultValue(defs.temperature)
                .setMin(0.0).setMax(2.0)
                .setSaveConsumer(v -> cfg.temperature = v)
                .setTooltip(tip("temperature"))
                .build());

        // The request timeout slider spans 5 to 120 seconds.
        cat.addEntry(e.startIntSlider(label("requestTimeout"), cfg.requestTimeoutSeconds, 5, 120)
                .setDefaultValue(defs.requestTimeoutSeconds)
                .setSaveConsumer(v -> cfg.requestTimeoutSeconds = v)
                .setTooltip(tip("requestTimeout"))
                .build());
    }

    // ── Behavior tab ───────────────────────────────────────────────────────────

    private static void buildBehavior(ConfigBuilder builder, ConfigEntryBuilder e,
                                      ModConfig cfg, ModConfig defs) {
        // The behavior tab groups its entries into four sub-categories. Each sub-category is added
        // to the tab only after all its entries are built.
        ConfigCategory cat = builder.getOrCreateCategory(label("category.behavior"));

        // ── Chat ──
        SubCategoryBuilder chat = e.startSubCategory(label("sub.chat"));
        // The chat sub-category has no setExpanded call, so it opens in the library's default
        // state.
        chat.add(e.startBooleanToggle(label("listenToChat"), cfg.listenToChat)
                .setDefaultValue(defs.listenToChat)
                .setSaveConsumer(v -> cfg.listenToChat = v)
                .setTooltip(tip("listenToChat"))
                .build());
        chat.add(e.startBooleanToggle(label("directChat"), cfg.directChatEnabled)
                .setDefaultValue(defs.directChatEnabled)
                .setSaveConsumer(v -> cfg.directChatEnabled = v)
                .setTooltip(tip("directChat"))
                .build());
        // The chat rate limit slider spans 2 to 60 seconds.
        chat.add(e.startIntSlider(label("chatRateLimit"), cfg.chatRateLimitSeconds, 2, 60)
                .setDefaultValue(defs.chatRateLimitSeconds)
                .setSaveConsumer(v -> cfg.chatRateLimitSeconds = v)
                .setTooltip(tip("chatRateLimit"))
                .build());
        // The message cooldown allows 0 turns, the lowest value on its slider.
        chat.add(e.startIntSlider(label("messageCooldown"), cfg.messageCooldownTurns, 0, 10)
                .setDefaultValue(defs.messageCooldownTurns)
                .setSaveConsumer(v -> cfg.messageCooldownTurns = v)
                .setTooltip(tip("messageCooldown"))
                .build());
        // A sub-category becomes a single entry of the tab, so its position among the tab's
        // entries follows this call order.
        cat.addEntry(chat.build());

        // ── Triggers ──
        SubCategoryBuilder trig = e.startSubCategory(label("sub.triggers"));
        // Each label, upper-cased, must equal a trigger mode enum constant name. "Both" is stored
        // as "BOTH".
        String[] triggerModes = {"Periodic", "Events", "Both", "Random"};
        // The enum name is capitalized so it matches one of the labels above. For example,
        // PERIODIC becomes "Periodic".
        String activeMode = capitalize(cfg.getTriggerMode().name());
        // The default "Both" is written here directly instead of being read from defs. The save
        // consumer stores the upper-cased label as a string in cfg.triggerMode.
        trig.add(e.startSelector(label("triggerMode"), triggerModes, activeMode)
                .setDefaultValue("Both")
                .setSaveConsumer(v -> cfg.triggerMode = v.toUpperCase(Locale.ROOT))
                .setTooltip(tip("triggerMode"))
                .build());
        // The random trigger chance slider spans 1 to 100.
        trig.add(e.startIntSlider(label("randomTriggerChance"), cfg.randomTriggerChance, 1, 100)
                .setDefaultValue(defs.randomTriggerChance)
                .setSaveConsumer(v -> cfg.randomTriggerChance = v)
                .setTooltip(tip("randomTriggerChance"))
                .build());
        // The event debounce slider spans 1 to 30 seconds.
        trig.add(e.startIntSlider(label("eventDebounce"), cfg.eventDebounceSec, 1, 30)
                .setDefaultValue(defs.eventDebounceSec)
                .setSaveConsumer(v -> cfg.eventDebounceSec = v)
                .setTooltip(tip("eventDebounce"))
                .build());
        cat.addEntry(trig.build());

        // ── Trigger Events ──
        SubCategoryBuilder events = e.startSubCategory(label("sub.triggerEvents"));
        // This sub-category and the ones that call setExpanded(false) after it start collapsed.
        events.setExpanded(false);
        events.add(e.startBooleanToggle(label("triggerOnDeath"), cfg.triggerOnDeath)
                .setDefaultValue(defs.triggerOnDeath)
                .setSaveConsumer(v -> cfg.triggerOnDeath = v)
                .setTooltip(tip("triggerOnDeath"))
                .build());
        events.add(e.startBooleanToggle(label("triggerOnDamage"), cfg.triggerOnDamage)
                .setDefaultValue(defs.triggerOnDamage)
                .setSaveConsumer(v -> cfg.triggerOnDamage = v)
                .setTooltip(tip("triggerOnDamage"))
                .build());
        events.add(e.startBooleanToggle(label("triggerOnMobKill"), cfg.triggerOnMobKill)
                .setDefaultValue(defs.triggerOnMobKill)
                .setSaveConsumer(v -> cfg.triggerOnMobKill = v)
                .setTooltip(tip("triggerOnMobKill"))
                .build());
        events.add(e.startBooleanToggle(label("triggerOnOreMined"), cfg.triggerOnOreMined)
                .setDefaultValue(defs.triggerOnOreMined)
                .setSaveConsumer(v -> cfg.triggerOnOreMined = v)
                .setTooltip(tip("triggerOnOreMined"))
                .build());
        events.add(e.startBooleanToggle(label("triggerOnCraft"), cfg.triggerOnCraft)
                .setDefaultValue(defs.triggerOnCraft)
                .setSaveConsumer(v -> cfg.triggerOnCraft = v)
                .setTooltip(tip("triggerOnCraft"))
                .build());
        events.add(e.startBooleanToggle(label("triggerOnBiomeChange"), cfg.triggerOnBiomeChange)
                .setDefaultValue(defs.triggerOnBiomeChange)
                .setSaveConsumer(v -> cfg.triggerOnBiomeChange = v)
                .setTooltip(tip("triggerOnBiomeChange"))
                .build());
        events.add(e.startBooleanToggle(label("triggerOnEnvironment"), cfg.triggerOnEnvironment)
                .setDefaultValue(defs.triggerOnEnvironment)
                .setSaveConsumer(v -> cfg.triggerOnEnvironment = v)
                .setTooltip(tip("triggerOnEnvironment"))
                .build());
        events.add(e.startBooleanToggle(label("triggerOnLevelUp"), cfg.triggerOnLevelUp)
                .setDefaultValue(defs.triggerOnLevelUp)
                .setSaveConsumer(v -> cfg.triggerOnLevelUp = v)
                .setTooltip(tip("triggerOnLevelUp"))
                .build());
        cat.addEntry(events.build());

        // ── Pacing ──
        SubCategoryBuilder pacing = e.startSubCategory(label("sub.pacing"));
        pacing.setExpanded(false);
        // The full-detail turns slider spans 1 to 20.
        pacing.add(e.startIntSlider(label("fullDetailTurns"), cfg.fullDetailTurns, 1, 20)
                .setDefaultValue(defs.fullDetailTurns)
                .setSaveConsumer(v -> cfg.fullDetailTurns = v)
                .setTooltip(tip("fullDetailTurns"))
                .build());
        // The adaptive interval maximum and the multi-action limit both use sliders from 1 to 10.
        pacing.add(e.startIntSlider(label("adaptiveIntervalMax"), cfg.adaptiveIntervalMax, 1, 10)
                .setDefaultValue(defs.adaptiveIntervalMax)
                .setSaveConsumer(v -> cfg.adaptiveIntervalMax = v)
                .setTooltip(tip("adaptiveIntervalMax"))
                .build());
        pacing.add(e.startIntSlider(label("maxMultiActions"), cfg.maxMultiActions, 1, 10)
                .setDefaultValue(defs.maxMultiActions)
                .setSaveConsumer(v -> cfg.maxMultiActions = v)
                .setTooltip(tip("maxMultiActions"))
                .build());
        // The narrative length slider spans 200 to 4000.
        pacing.add(e.startIntSlider(label("maxNarrativeLength"), cfg.maxNarrativeLength, 200, 4000)
                .setDefaultValue(defs.maxNarrativeLength)
                .setSaveConsumer(v -> cfg.maxNarrativeLength = v)
                .setTooltip(tip("maxNarrativeLength"))
                .build());
        cat.addEntry(pacing.build());
    }

    // ── Capabilities tab ───────────────────────────────────────────────────────

    private static void buildCapabilities(ConfigBuilder builder, ConfigEntryBuilder e,
                                          ModConfig cfg, ModConfig defs) {
        // Skill entries are built from a fixed id list rather than from individual config fields.
        ConfigCategory cat = builder.getOrCreateCategory(label("category.capabilities"));

        // ── Skills ──
        SubCategoryBuilder skills = e.startSubCategory(label("sub.skills"));
        // Each id is a key into cfg.skillToggles and is also passed to PromptLoader.loadSkillset
        // for the tooltip text.
        List<String> skillIds = List.of(
                "atmosphere", "guardian", "trickery", "communion",
                "nature", "bounty", "phantom", "dread", "puppeteer"
        );
        // Each iteration has its own id, so each save consumer writes only its own key in
        // skillToggles.
        for (String id : skillIds) {
            // A skill absent from the map counts as enabled, matching the fixed default of true
            // below.
            boolean on = cfg.skillToggles.getOrDefault(id, true);
            // The name shown is the literal id with its first letter upper-cased, for example
            // "guardian" becomes "Guardian". It is not looked up by key like the other labels.
            String name = id.substring(0, 1).toUpperCase() + id.substring(1);
            // A null or empty skillset text falls back to the generic tooltip on the toggle.
            String desc = PromptLoader.loadSkillset(id);
            skills.add(e.startBooleanToggle(class_2561.method_43470(name), on)
                    .setDefaultValue(true)
                    .setSaveConsumer(v -> cfg.skillToggles.put(id, v))
                    .setTooltip(class_2561.method_43470(desc != null && !desc.isEmpty() ? desc : "Toggle this skill on or off"))
                    .build());
        }
        // The skills sub-category has no setExpanded call, unlike the limits and permissions
        // groups that follow.
        cat.addEntry(skills.build());

        // ── Limits ──
        SubCategoryBuilder limits = e.startSubCategory(label("sub.limits"));
        limits.setExpanded(false);
        // The spawn limit slider spans 1 to 10 mobs.
        limits.add(e.startIntSlider(label("maxMobsPerSpawn"), cfg.maxMobsPerSpawn, 1, 10)
                .setDefaultValue(defs.maxMobsPerSpawn)
                .setSaveConsumer(v -> cfg.maxMobsPerSpawn = v)
                .setTooltip(tip("maxMobsPerSpawn"))
                .build());
        // The effect duration slider spans 1 to 120.
        limits.add(e.startIntSlider(label("maxEffectDuration"), cfg.maxEffectDuration, 1, 120)
                .setDefaultValue(defs.maxEffectDuration)
                .setSaveConsumer(v -> cfg.maxEffectDuration = v)
                .setTooltip(tip("maxEffectDuration"))
                .build());
        // The effect amplifier slider starts at 0 and goes up to 5.
        limits.add(e.startIntSlider(label("maxEffectAmplifier"), cfg.maxEffectAmplifier, 0, 5)
                .setDefaultValue(defs.maxEffectAmplifier)
                .setSaveConsumer(v -> cfg.maxEffectAmplifier = v)
                .setTooltip(tip("maxEffectAmplifier"))
                .build());
        // The item limit slider spans 1 to 64.
        limits.add(e.startIntSlider(label("maxItemsPerGive"), cfg.maxItemsPerGive, 1, 64)
                .setDefaultValue(defs.maxItemsPerGive)
                .setSaveConsumer(v -> cfg.maxItemsPerGive = v)
                .setTooltip(tip("maxItemsPerGive"))
                .build());
        cat.addEntry(limits.build());

        // ── Permissions ──
        SubCategoryBuilder perms = e.startSubCategory(label("sub.permissions"));
        // All permission toggles take their defaults from defs and write back to a field of the
        // same name, except the XP toggle.
        perms.setExpanded(false);
        perms.add(e.startBooleanToggle(label("allowSpawning"), cfg.allowSpawning)
                .setDefaultValue(defs.allowSpawning)
                .setSaveConsumer(v -> cfg.allowSpawning = v)
                .setTooltip(tip("allowSpawning"))
                .build());
        perms.add(e.startBooleanToggle(label("allowEffects"), cfg.allowEffects)
                .setDefaultValue(defs.allowEffects)
                .setSaveConsumer(v -> cfg.allowEffects = v)
                .setTooltip(tip("allowEffects"))
                .build());
        perms.add(e.startBooleanToggle(label("allowWeather"), cfg.allowWeather)
                .setDefaultValue(defs.allowWeather)
                .setSaveConsumer(v -> cfg.allowWeather = v)
                .setTooltip(tip("allowWeather"))
                .build());
        perms.add(e.startBooleanToggle(label("allowTimeChange"), cfg.allowTimeChange)
                .setDefaultValue(defs.allowTimeChange)
                .setSaveConsumer(v -> cfg.allowTimeChange = v)
                .setTooltip(tip("allowTimeChange"))
                .build());
        perms.add(e.startBooleanToggle(label("allowLightning"), cfg.allowLightning)
                .setDefaultValue(defs.allowLightning)
                .setSaveConsumer(v -> cfg.allowLightning = v)
                .setTooltip(tip("allowLightning"))
                .build());
        perms.add(e.startBooleanToggle(label("allowPlaceBlock"), cfg.allowPlaceBlock)
                .setDefaultValue(defs.allowPlaceBlock)
                .setSaveConsumer(v -> cfg.allowPlaceBlock = v)
                .setTooltip(tip("allowPlaceBlock"))
                .build());
        perms.add(e.startBooleanToggle(label("allowRemoveBlock"), cfg.allowRemoveBlock)
                .setDefaultValue(defs.allowRemoveBlock)
                .setSaveConsumer(v -> cfg.allowRemoveBlock = v)
                .setTooltip(tip("allowRemoveBlock"))
                .build());
        perms.add(e.startBooleanToggle(label("allowItemGiving"), cfg.allowItemGiving)
                .setDefaultValue(defs.allowItemGiving)
                .setSaveConsumer(v -> cfg.allowItemGiving = v)
                .setTooltip(tip("allowItemGiving"))
                .build());
        perms.add(e.startBooleanToggle(label("allowExplosion"), cfg.allowExplosion)
                .setDefaultValue(defs.allowExplosion)
                .setSaveConsumer(v -> cfg.allowExplosion = v)
                .setTooltip(tip("allowExplosion"))
                .build());
        perms.add(e.startBooleanToggle(label("allowFire"), cfg.allowFire)
                .setDefaultValue(defs.allowFire)
                .setSaveConsumer(v -> cfg.allowFire = v)
                .setTooltip(tip("allowFire"))
                .build());
        perms.add(e.startBooleanToggle(label("allowTeleport"), cfg.allowTeleport)
                .setDefaultValue(defs.allowTeleport)
                .setSaveConsumer(v -> cfg.allowTeleport = v)
                .setTooltip(tip("allowTeleport"))
                .build());
        // The label and tooltip key "allowXp" differ from the field name allowXpGrant, so renaming
        // one does not rename the other.
        perms.add(e.startBooleanToggle(label("allowXp"), cfg.allowXpGrant)
                .setDefaultValue(defs.allowXpGrant)
                .setSaveConsumer(v -> cfg.allowXpGrant = v)
                .setTooltip(tip("allowXp"))
                .build());
        perms.add(e.startBooleanToggle(label("allowHeal"), cfg.allowHeal)
                .setDefaultValue(defs.allowHeal)
                .setSaveConsumer(v -> cfg.allowHeal = v)
                .setTooltip(tip("allowHeal"))
                .build());
        cat.addEntry(perms.build());
    }

    // ── Debug tab ──────────────────────────────────────────────────────────────

    private static void buildDebug(ConfigBuilder builder, ConfigEntryBuilder e,
                                   ModConfig cfg, ModConfig defs) {
        // The debug tab holds three independent toggles with no sub-categories.
        ConfigCategory cat = builder.getOrCreateCategory(label("category.debug"));

        cat.addEntry(e.startBooleanToggle(label("debugLogging"), cfg.debugLogging)
                .setDefaultValue(defs.debugLogging)
                .setSaveConsumer(v -> cfg.debugLogging = v)
                .setTooltip(tip("debugLogging"))
                .build());

        cat.addEntry(e.startBooleanToggle(label("debugLogPrompts"), cfg.debugLogPrompts)
                .setDefaultValue(defs.debugLogPrompts)
                .setSaveConsumer(v -> cfg.debugLogPrompts = v)
                .setTooltip(tip("debugLogPrompts"))
                .build());

        cat.addEntry(e.startBooleanToggle(label("debugLogHistory"), cfg.debugLogHistory)
                .setDefaultValue(defs.debugLogHistory)
                .setSaveConsumer(v -> cfg.debugLogHistory = v)
                .setTooltip(tip("debugLogHistory"))
                .build());
    }

    /**
     * Null or empty input is returned unchanged. Otherwise the first character is upper-cased and
     * the rest lower-cased with Locale.ROOT, so "RANDOM" becomes "Random". This matches the
     * toUpperCase(Locale.ROOT) in the trigger mode save consumer, so the label round-trips to the
     * same name.
     */
    private static String capitalize(String s) {
        if (s == null || s.isEmpty()) return s;
        return s.substring(0, 1).toUpperCase(Locale.ROOT) + s.substring(1).toLowerCase(Locale.ROOT);
    }
}
