/*
 * Wires the mod into the server at startup and provides an /entity command tree for changing its
 * settings and firing its effects by hand. onInitialize calls ModConfig.load() first, prepares
 * prompts, skills and payload types, then registers listeners. Those listeners feed ticks,
 * disconnects and chat into EntityBrain, and feed mined blocks and kills into each player's
 * PlayerContext event tracker. The settings subcommands change the object returned by
 * ModConfig.get() and call ModConfig.save() afterwards; personality, reload and resetprompts also
 * clear the prompt caches and reset every session. The test subcommands put their arguments into a
 * JsonObject and pass it, with an action name, to ActionRouter.execute, either at once or through
 * ActionRouter.scheduleDelayed.
 */
package com.evvavik.theentity;

import com.google.gson.JsonObject;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.evvavik.theentity.action.ActionRouter;
import com.evvavik.theentity.ai.LlmClient;
import com.evvavik.theentity.ai.PromptBuilder;
import com.evvavik.theentity.config.ModConfig;
import com.evvavik.theentity.data.RegistryPromptHelper;
import com.evvavik.theentity.entity.EntityBrain;
import com.evvavik.theentity.network.EntityPayloads;
import com.evvavik.theentity.prompts.PromptLoader;
import com.evvavik.theentity.skill.SkillRegistry;
import com.evvavik.theentity.tracking.PlayerContext;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_12099;
import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabric entry point, used as a ModInitializer. Every field and helper here is static, so the
 * instance only supplies onInitialize and registerCommands.
 */
public class TheEntity implements ModInitializer {

    /**
     * Also names the SLF4J logger on the next line, so log lines from LOGGER carry this
     * identifier.
     */
    public static final String MOD_ID = "the-entity";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Static forwarder to EntityBrain.onPlayerTick. It keeps no state of its own, so any
     * per-player tick behaviour belongs in EntityBrain.
     */
    public static void onPlayerTick(class_3222 player) {
        EntityBrain.onPlayerTick(player);
    }

    /**
     * Startup sequence. It runs once: it loads config and prompt data, registers payloads and
     * event listeners, and finally hands the command tree builder to Fabric.
     */
    @Override
    public void onInitialize() {
        // Must stay first: the log statement right below already calls ModConfig.get(), and every
        // listener and command reads the loaded config later.
        ModConfig.load();
        LOGGER.info("The Entity loaded -- personality: {}",
                ModConfig.get().personality);

        // The same call runs again from /entity reload; /entity resetprompts uses
        // PromptLoader.resetToDefaults() instead.
        PromptLoader.ensureDefaults();
        SkillRegistry.init();

        // Register S2C payload types
        EntityPayloads.registerS2C();

        // The brain runs once per server tick, at the end of the tick. The server argument goes
        // unused; only the brain's own state drives it.
        ServerTickEvents.END_SERVER_TICK.register(server -> EntityBrain.onServerTick());

        // The server argument is ignored; only handler.field_14140 is passed to
        // EntityBrain.onPlayerDisconnect.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                EntityBrain.onPlayerDisconnect(handler.field_14140));

        // listenToChat is read on every message rather than once at registration. A change applied
        // through /entity reload therefore takes effect on the next chat line. While the flag is
        // false, chat never reaches EntityBrain.
        ServerMessageEvents.CHAT_MESSAGE.register((message, sender, params) -> {
            if (ModConfig.get().listenToChat) {
                EntityBrain.onPlayerChat(sender, message.method_44862());
            }
        });

        // Runs after a block is broken. A player that is not a class_3222 instance returns at
        // once, so nothing is recorded for it.
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, entity) -> {
            if (!(player instanceof class_3222 sp)) return;
            // The name comes from class_7923.field_41175 through method_10221 and method_12832,
            // and then every underscore becomes a space. For example, "deepslate_iron_ore" is
            // recorded as "deepslate iron ore".
            String block = class_7923.field_41175
                    .method_10221(state.method_26204())
                    .method_12832()
                    .replace("_", " ");
            // Keyed by sp.method_5667(), the same kind of key the kill listener below uses, so
            // mined blocks and kills go to the tracker of the same PlayerContext entry.
            PlayerContext.get(sp.method_5667())
                    .getEventTracker().recordBlockMined(block);
        });

        // A kill is credited only when source.method_5529() is a class_3222. Deaths with no such
        // attacker, or with any other kind of attacker, record nothing.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            net.minecraft.class_1297 attacker = source.method_5529();
            if (attacker instanceof class_3222 player) {
                // Same naming rule as mined blocks, here read from class_7923.field_41177:
                // "cave_spider" becomes "cave spider".
                String mob = class_7923.field_41177
                        .method_10221(entity.method_5864())
                        .method_12832()
                        .replace("_", " ");
                PlayerContext.get(player.method_5667())
                        .getEventTracker().recordKill(mob);
            }
        });

        // Called last. The lambda it registers runs later, whenever Fabric fires
        // CommandRegistrationCallback.EVENT, not during this call.
        registerCommands();
    }

    /**
     * Builds the whole /entity tree as one Brigadier expression. Optional trailing arguments work
     * by giving each argument node its own executes that fills in defaults for the arguments after
     * it. For example, "/entity test gaze zombie" stops at the entity node and runs testGaze(ctx,
     * "zombie", "behind", 12), while adding "left 20" reaches the dist node.
     */
    private void registerCommands() {
        // The requires check sits on the root literal, so it gates every subcommand below it. A
        // source that fails the hasPermission(class_12099.field_63210) check can neither run nor
        // complete anything under /entity.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
            dispatcher.register(class_2170.method_9247("entity")
                .requires(src -> src.method_75037().hasPermission(class_12099.field_63210))

                // ── /entity ─────────────────────────────────────────────────
                .executes(ctx -> {
                    // Bare /entity prints a summary panel. It reads the config when the command
                    // runs, so it shows the latest toggle, personality, interval and chat setting.
                    ModConfig c = ModConfig.get();
                    // bar is reused three times: as the top line, under the title and above the
                    // command hints.
                    String bar = "\u00a78\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550";
                    // The panel is one text joined with method_10852 onto an empty method_43473
                    // root, and each piece carries its own formatting. For enabled and
                    // listenToChat, the same flag picks both the word shown and its formatting.
                    ctx.getSource().method_9226(() ->
                        class_2561.method_43473()
                            .method_10852(class_2561.method_43470(bar + "\n"))
                            .method_10852(class_2561.method_43470(" The Entity")
                                    .method_27695(class_124.field_1065, class_124.field_1067))
                            .method_10852(class_2561.method_43470(" -- " + (c.enabled ? "ACTIVE" : "DISABLED"))
                                    .method_27692(c.enabled ? class_124.field_1060 : class_124.field_1061))
                            .method_10852(class_2561.method_43470("\n" + bar + "\n")
                                    .method_27692(class_124.field_1063))
                            .method_10852(class_2561.method_43470("  Personality  ").method_27692(class_124.field_1080))
                            .method_10852(class_2561.method_43470(c.personality + "\n")
                                    .method_27692(class_124.field_1068))
                            .method_10852(class_2561.method_43470("  Interval     ").method_27692(class_124.field_1080))
                            .method_10852(class_2561.method_43470(c.checkIntervalSeconds + "s\n")
                                    .method_27692(class_124.field_1068))
                            .method_10852(class_2561.method_43470("  Endpoint     ").method_27692(class_124.field_1080))
                            .method_10852(class_2561.method_43470(c.llamaEndpoint + "\n")
                                    .method_27692(class_124.field_1068))
                            .method_10852(class_2561.method_43470("  Model        ").method_27692(class_124.field_1080))
                            .method_10852(class_2561.method_43470(c.modelName + "\n")
                                    .method_27692(class_124.field_1068))
                            .method_10852(class_2561.method_43470("  Chat         ").method_27692(class_124.field_1080))
                            .method_10852(class_2561.method_43470((c.listenToChat ? "listening" : "off") + "\n")
                                    .method_27692(c.listenToChat ? class_124.field_1060 : class_124.field_1061))
                            .method_10852(class_2561.method_43470(bar + "\n").method_27692(class_124.field_1063))
                            .method_10852(class_2561.method_43470("  /entity toggle | personality | interval\n")
                                    .method_27692(class_124.field_1063))
                            .method_10852(class_2561.method_43470("  /entity status | reload | debug | test")
                                    .method_27692(class_124.field_1063))
                    , false);
                    // Brigadier treats the returned int as the command result. Every handler in
                    // this tree returns 1, whatever the outcome of its action.
                    return 1;
                })

                // ── /entity toggle ──────────────────────────────────────────
                .then(class_2170.method_9247("toggle")
                    .executes(ctx -> {
                        ModConfig c = ModConfig.get();
                        // Flips the flag in place and saves at once. The feedback supplier reads
                        // c.enabled after the flip, so it reports the new state.
                        c.enabled = !c.enabled;
                        ModConfig.save();
                        ctx.getSource().method_9226(() ->
                            class_2561.method_43470("The Entity " + (c.enabled ? "enabled" : "disabled"))
                                    .method_27692(c.enabled ? class_124.field_1060 : class_124.field_1061), true);
                        return 1;
                    }))

                // ── /entity personality <type> ───────────────────────────────
                .then(class_2170.method_9247("personality")
                    .then(class_2170.method_9244("type", StringArgumentType.word())
                            .suggests((ctx, builder) -> {
                                // Suggestions are rebuilt from PromptLoader on each completion
                                // request, and "custom" is always appended. They are only hints:
                                // word() accepts any unquoted word.
                                for (String p : PromptLoader.getAvailablePersonalities()) builder.suggest(p);
                                builder.suggest("custom");
                                return builder.buildFuture();
                            })
                            .executes(ctx -> {
                                // Stored exactly as typed, with no check against the available
                                // personalities, so an unknown word is saved and used as the
                                // personality.
                                String type = StringArgumentType.getString(ctx, "type");
                                ModConfig.get().personality = type;
                                ModConfig.save();
                                // The prompt caches and all sessions are cleared after the new
                                // value is saved, so later prompts are not served from caches
                                // filled under the previous personality.
                                PromptLoader.clearCache();
                                PromptBuilder.clearCache();
                                RegistryPromptHelper.clearCache();
                                PlayerContext.resetAllSessions();
                                ctx.getSource().method_9226(() ->
                                    class_2561.method_43470("Personality set to: " + type + " (session reset)")
                                            .method_27692(class_124.field_1065), true);
                                return 1;
                            })))

                // ── /entity interval <seconds> ───────────────────────────────
                .then(class_2170.method_9247("interval")
                    .then(class_2170.method_9244("seconds", IntegerArgumentType.integer(5, 300))
                            .executes(ctx -> {
                                // The argument node accepts only 5 to 300, so Brigadier rejects
                                // "/entity interval 3" before this code runs, and sec is always
                                // inside that range.
                                int sec = IntegerArgumentType.getInteger(ctx, "seconds");
                                // Here the new interval is only written to the config and saved;
                                // nothing in this handler calls EntityBrain.
                                ModConfig.get().checkIntervalSeconds = sec;
                                ModConfig.save();
                                ctx.getSource().method_9226(() ->
                                    class_2561.method_43470("Interval set to " + sec + "s")
                                            .method_27692(class_124.field_1065), true);
                                return 1;
                            })))

                // ── /entity reload ───────────────────────────────────────────
                .then(class_2170.method_9247("reload")
                    .executes(ctx -> {
                        // Re-reads the config, clears both prompt caches, runs ensureDefaults as
                        // at startup, clears RegistryPromptHelper and resets every session. Unlike
                        // the setting commands, it does not call ModConfig.save().
                        ModConfig.load();
                        PromptLoader.clearCache();
                        PromptBuilder.clearCache();
                        PromptLoader.ensureDefaults();
                        RegistryPromptHelper.clearCache();
                        PlayerContext.resetAllSessions();
                        ctx.getSource().method_9226(() ->
                            class_2561.method_43470("Config reloaded, sessions reset")
                                    .method_27692(class_124.field_1060), false);
                        return 1;
                    }))

                // ── /entity resetprompts ─────────────────────────────────────
                .then(class_2170.method_9247("resetprompts")
                    .executes(ctx -> {
                        // The caches and sessions are cleared whether or not the reset succeeds;
                        // only the message text and its formatting depend on ok.
                        boolean ok = PromptLoader.resetToDefaults();
                        PromptBuilder.clearCache();
                        RegistryPromptHelper.clearCache();
                        PlayerContext.resetAllSessions();
                        ctx.getSource().method_9226(() ->
                            class_2561.method_43470(ok ? "Prompts reset to bundled defaults" : "Failed to reset prompts -- check log")
                                    .method_27692(ok ? class_124.field_1060 : class_124.field_1061), true);
                        return 1;
                    }))

                // ── /entity status ───────────────────────────────────────────
                .then(class_2170.method_9247("status")
                    .executes(ctx -> {
                        // src is captured by both async callbacks below. Their replies still go to
                        // whoever ran the command after this handler has already returned 1.
                        class_2168 src = ctx.getSource();
                        ModConfig c = ModConfig.get();
                        src.method_9226(() -> class_2561.method_43470(
                                "Pinging " + c.llamaEndpoint + " ...")
                                .method_27692(class_124.field_1054), false);
                        // testConnection and fetchModels start independently and neither waits for
                        // the other, so the ping line and the model lines can arrive in either
                        // order. Each callback passes its work to src.method_9211().execute before
                        // sending feedback.
                        LlmClient.testConnection(c.llamaEndpoint, c.apiKey)
                                .thenAccept(result -> src.method_9211().execute(() -> {
                                    // Success is judged only by the reply starting with
                                    // "Connected". Any other text, such as an error string, is
                                    // shown with the cross mark and field_1061 formatting.
                                    boolean ok = result.startsWith("Connected");
                                    src.method_9226(() -> class_2561.method_43470("  " + (ok ? "✔ " : "✘ ") + result)
                                            .method_27692(ok ? class_124.field_1060 : class_124.field_1061), false);
                                }));
                        LlmClient.fetchModels(c.llamaEndpoint, c.apiKey)
                                .thenAccept(models -> src.method_9211().execute(() -> {
                                    // An empty model list prints nothing. The Active line with the
                                    // configured model name prints in every case, even when that
                                    // name is missing from the list.
                                    if (!models.isEmpty())
                                        src.method_9226(() -> class_2561.method_43470(
                                                "  Models: " + String.join(", ", models))
                                                .method_27692(class_124.field_1080), false);
                                    src.method_9226(() -> class_2561.method_43470(
                                            "  Active: " + c.modelName)
                                            .method_27692(class_124.field_1065), false);
                                }));
                        return 1;
                    }))

                // ── /entity debug ────────────────────────────────────────────
                .then(class_2170.method_9247("debug")
                    .executes(ctx -> {
                        // The "Sending" line goes out before runDebugTest is called, so it always
                        // comes first. Any later output depends on EntityBrain.runDebugTest, which
                        // receives src to reply through.
                        class_2168 src = ctx.getSource();
                        class_3222 player = src.method_9207();
                        ModConfig c = ModConfig.get();
                        src.method_9226(() -> class_2561.method_43470(
                                "Sending test request to " + c.llamaEndpoint + " ...")
                                .method_27692(class_124.field_1054), false);
                        EntityBrain.runDebugTest(player, src);
                        return 1;
                    })
                    .then(class_2170.method_9247("log")
                        .executes(ctx -> {
                            ModConfig c = ModConfig.get();
                            // The log, prompts and history subcommands each flip one separate flag
                            // and save it immediately; they differ only in which field they change
                            // and which label they print.
                            c.debugLogging = !c.debugLogging;
                            ModConfig.save();
                            ctx.getSource().method_9226(() ->
                                class_2561.method_43470("Debug logging " + (c.debugLogging ? "ENABLED" : "DISABLED"))
                                        .method_27692(c.debugLogging ? class_124.field_1060 : class_124.field_1061), false);
                            return 1;
                        }))
                    .then(class_2170.method_9247("prompts")
                        .executes(ctx -> {
                            ModConfig c = ModConfig.get();
                            c.debugLogPrompts = !c.debugLogPrompts;
                            ModConfig.save();
                            ctx.getSource().method_9226(() ->
                                class_2561.method_43470("Prompt logging " + (c.debugLogPrompts ? "ENABLED" : "DISABLED"))
                                        .method_27692(c.debugLogPrompts ? class_124.field_1060 : class_124.field_1061), false);
                            return 1;
                        }))
                    .then(class_2170.method_9247("history")
                        .executes(ctx -> {
                            ModConfig c = ModConfig.get();
                            c.debugLogHistory = !c.debugLogHistory;
                            ModConfig.save();
                            ctx.getSource().method_9226(() ->
                                class_2561.method_43470("History logging " + (c.debugLogHistory ? "ENABLED" : "DISABLED"))
                                        .method_27692(c.debugLogHistory ? class_124.field_1060 : class_124.field_1061), false);
                            return 1;
                        })))

                // ── /entity test ─────────────────────────────────────────────
                // Most sub-tests run a single action immediately for in-game checking.
                .then(class_2170.method_9247("test")

                    // /entity test dsound [sound] [dir] [dist]
                    .then(class_2170.method_9247("dsound")
                        .executes(ctx -> testDsound(ctx, "entity.creeper.primed", "behind", 10))
                        .then(class_2170.method_9244("sound", StringArgumentType.word())
                                .suggests((ctx, b) -> { for (String s : DSOUND_SUGGESTIONS) b.suggest(s); return b.buildFuture(); })
                                .executes(ctx -> testDsound(ctx, StringArgumentType.getString(ctx, "sound"), "behind", 10))
                                .then(class_2170.method_9244("dir", StringArgumentType.word())
                                        .suggests((ctx, b) -> { for (String d : DIR_SUGGESTIONS) b.suggest(d); return b.buildFuture(); })
                                        .executes(ctx -> testDsound(ctx, StringArgumentType.getString(ctx, "sound"), StringArgumentType.getString(ctx, "dir"), 10))
                                        .then(class_2170.method_9244("dist", IntegerArgumentType.integer(3, 30))
                                                .executes(ctx -> testDsound(ctx, StringArgumentType.getString(ctx, "sound"), StringArgumentType.getString(ctx, "dir"), IntegerArgumentType.getInteger(ctx, "dist")))))))

                    // /entity test gaze [entity] [dir] [dist]
                    .then(class_2170.method_9247("gaze")
                        .executes(ctx -> testGaze(ctx, "skeleton", "behind", 12))
                        .then(class_2170.method_9244("entity", StringArgumentType.word())
                                .suggests((ctx, b) -> { for (String e : MOB_SUGGESTIONS) b.suggest(e); return b.buildFuture(); })
                                .executes(ctx -> testGaze(ctx, StringArgumentType.getString(ctx, "entity"), "behind", 12))
                                .then(class_2170.method_9244("dir", StringArgumentType.word())
                                        .suggests((ctx, b) -> { for (String d : DIR_SUGGESTIONS) b.suggest(d); return b.buildFuture(); })
                                        .executes(ctx -> testGaze(ctx, StringArgumentType.getString(ctx, "entity"), StringArgumentType.getString(ctx, "dir"), 12))
                                        .then(class_2170.method_9244("dist", IntegerArgumentType.integer(6, 25))
                                                .executes(ctx -> testGaze(ctx, StringArgumentType.getString(ctx, "entity"), StringArgumentType.getString(ctx, "dir"), IntegerArgumentType.getInteger(ctx, "dist")))))))

                    // /entity test lure [entity] [dir] [dist]
                    .then(class_2170.method_9247("lure")
                        .executes(ctx -> testLure(ctx, "zombie", "in-front", 20))
                        .then(class_2170.method_9244("entity", StringArgumentType.word())
                                .suggests((ctx, b) -> { for (String e : MOB_SUGGESTIONS) b.suggest(e); return b.buildFuture(); })
                                .executes(ctx -> testLure(ctx, StringArgumentType.getString(ctx, "entity"), "in-front", 20))
                                .then(class_2170.method_9244("dir", StringArgumentType.word())
                                        .suggests((ctx, b) -> { for (String d : DIR_SUGGESTIONS) b.suggest(d); return b.buildFuture(); })
                                        .executes(ctx -> testLure(ctx, StringArgumentType.getString(ctx, "entity"), StringArgumentType.getString(ctx, "dir"), 20))
                                        .then(class_2170.method_9244("dist", IntegerArgumentType.integer(8, 25))
                                                .executes(ctx -> testLure(ctx, StringArgumentType.getString(ctx, "entity"), StringArgumentType.getString(ctx, "dir"), IntegerArgumentType.getInteger(ctx, "dist")))))))

                    // /entity test mimic [type]
                    .then(class_2170.method_9247("mimic")
                        .executes(ctx -> testMimic(ctx, "footsteps"))
                        .then(class_2170.method_9244("type", StringArgumentType.word())
                                .suggests((ctx, b) -> { for (String t : new String[]{"footsteps","breathing","eating","digging","hurt","splash"}) b.suggest(t); return b.buildFuture(); })
                                .executes(ctx -> testMimic(ctx, StringArgumentType.getString(ctx, "type")))))

                    // /entity test jumpscare [type]
                    .then(class_2170.method_9247("jumpscare")
                        .executes(ctx -> testJumpscare(ctx, "dark"))
                        .then(class_2170.method_9244("type", StringArgumentType.word())
                                .suggests((ctx, b) -> { for (String t : new String[]{"dark","flash","creep","static"}) b.suggest(t); return b.buildFuture(); })
                                .executes(ctx -> testJumpscare(ctx, StringArgumentType.getString(ctx, "type")))))

                    // /entity test shake [intensity] [duration]
                    .then(class_2170.method_9247("shake")
                        .executes(ctx -> testShake(ctx, 0.6f, 20))
                        .then(class_2170.method_9244("intensity", FloatArgumentType.floatArg(0.1f, 1.0f))
                                .suggests((ctx, b) -> { for (String v : new String[]{"0.3","0.5","0.7","1.0"}) b.suggest(v); return b.buildFuture(); })
                                .executes(ctx -> testShake(ctx, FloatArgumentType.getFloat(ctx, "intensity"), 20))
                                .then(class_2170.method_9244("duration", IntegerArgumentType.integer(5, 60))
                                        .executes(ctx -> testShake(ctx, FloatArgumentType.getFloat(ctx, "intensity"), IntegerArgumentType.getInteger(ctx, "duration"))))))

                    // /entity test soundscape [mood]
                    .then(class_2170.method_9247("soundscape")
                        .executes(ctx -> testSoundscape(ctx, "eerie"))
                        .then(class_2170.method_9244("mood", StringArgumentType.word())
                                .suggests((ctx, b) -> { for (String m : SOUNDSCAPE_MOODS) b.suggest(m); return b.buildFuture(); })
                                .executes(ctx -> testSoundscape(ctx, StringArgumentType.getString(ctx, "mood")))))

                    // /entity test presence [dir]
                    .then(class_2170.method_9247("presence")
                        .executes(ctx -> testPresence(ctx, "behind"))
                        .then(class_2170.method_9244("dir", StringArgumentType.word())
                                .suggests((ctx, b) -> { for (String d : DIR_SUGGESTIONS) b.suggest(d); return b.buildFuture(); })
                                .executes(ctx -> testPresence(ctx, StringArgumentType.getString(ctx, "dir")))))

                    // /entity test apparition [dir] [dist]
                    .then(class_2170.method_9247("apparition")
                        .executes(ctx -> testApparition(ctx, "behind", 35))
                        .then(class_2170.method_9244("dir", StringArgumentType.word())
                                .suggests((ctx, b) -> { for (String d : DIR_SUGGESTIONS) b.suggest(d); return b.buildFuture(); })
                                .executes(ctx -> testApparition(ctx, StringArgumentType.getString(ctx, "dir"), 35))
                                .then(class_2170.method_9244("dist", IntegerArgumentType.integer(25, 60))
                                        .executes(ctx -> testApparition(ctx, StringArgumentType.getString(ctx, "dir"), IntegerArgumentType.getInteger(ctx, "dist"))))))

                    // /entity test omen  (fires the full dread sequence)
                    .then(class_2170.method_9247("omen")
                        .executes(ctx -> testOmen(ctx)))

                    // /entity test whisper <text>
                    .then(class_2170.method_9247("whisper")
                        .then(class_2170.method_9244("text", StringArgumentType.greedyString())
                                .executes(ctx -> testWhisper(ctx, StringArgumentType.getString(ctx, "text")))))

                    // /entity test distort <sound> [intensity]
                    .then(class_2170.method_9247("distort")
                        .then(class_2170.method_9244("sound", StringArgumentType.word())
                                .suggests((ctx, b) -> { for (String s : DSOUND_SUGGESTIONS) b.suggest(s); return b.buildFuture(); })
                                .executes(ctx -> testDistort(ctx, StringArgumentType.getString(ctx, "sound"), 1))
                                .then(class_2170.method_9244("intensity", IntegerArgumentType.integer(1, 3))
                                        .executes(ctx -> testDistort(ctx, StringArgumentType.getString(ctx, "sound"), IntegerArgumentType.getInteger(ctx, "intensity"))))))

                    // /entity test overlay <type> [duration]
                    .then(class_2170.method_9247("overlay")
                        .then(class_2170.method_9244("type", StringArgumentType.word())
                                .suggests((ctx, b) -> { for (String t : OVERLAY_TYPES) b.suggest(t); return b.buildFuture(); })
                                .executes(ctx -> testOverlay(ctx, StringArgumentType.getString(ctx, "type"), 4))
                                .then(class_2170.method_9244("duration", IntegerArgumentType.integer(1, 10))
                                        .executes(ctx -> testOverlay(ctx, StringArgumentType.getString(ctx, "type"), IntegerArgumentType.getInteger(ctx, "duration"))))))

                    // /entity test all  (cycles through every action with delays)
                    .then(class_2170.method_9247("all")
                        .executes(ctx -> {
                            // Runs eight actions on the player who typed the command. Steps 1 and
                            // 2 run at once, and steps 3 to 8 go through
                            // ActionRouter.scheduleDelayed with 40, 100, 160, 300, 360 and 420
                            // ticks. The step comments read these as 2, 5, 8, 15, 18 and 21
                            // seconds, which is 20 ticks per second.
                            class_2168 src = ctx.getSource();
                            class_3222 player = src.method_9207();
                            // player and world are captured by every delayed lambda below, so the
                            // later steps act on the same player and world that were current when
                            // the command was typed.
                            class_3218 world  = player.method_51469();
                            src.method_9226(() -> class_2561.method_43470("§e§l-- Running all psych tests --"), false);

                            // Step 1 -- dsound creeper hiss behind
                            JsonObject dsound = new JsonObject();
                            dsound.addProperty("sound", "entity.creeper.primed");
                            dsound.addProperty("dir", "behind");
                            dsound.addProperty("dist", 10);
                            ActionRouter.execute("DIRECTIONALSOUND", dsound, player, world);
                            // The two immediate steps report through src. The delayed steps report
                            // through player.method_7353, because they run after this handler has
                            // returned.
                            src.method_9226(() -> class_2561.method_43470("§7 1/8 dsound -- creeper hiss behind"), false);

                            // Step 2 -- mimic footsteps
                            JsonObject mimic = new JsonObject();
                            mimic.addProperty("type", "footsteps");
                            ActionRouter.execute("MIMIC", mimic, player, world);
                            src.method_9226(() -> class_2561.method_43470("§7 2/8 mimic -- footsteps nearby"), false);

                            // Step 3 after 2s -- gaze skeleton left
                            ActionRouter.scheduleDelayed(40, () -> {
                                JsonObject gaze = new JsonObject();
                                gaze.addProperty("entity", "skeleton");
                                gaze.addProperty("dir", "left");
                                gaze.addProperty("dist", 14);
                                ActionRouter.execute("GAZE", gaze, player, world);
                                player.method_7353(class_2561.method_43470("§7 3/8 gaze -- skeleton to your left, look at it"), false);
                            });

                            // Step 4 after 5s -- shake
                            ActionRouter.scheduleDelayed(100, () -> {
                                JsonObject shake = new JsonObject();
                                // These values, intensity 0.5 and duration 15, differ from the 0.6
                                // and 20 that bare /entity test shake uses.
                                shake.addProperty("intensity", 0.5);
                                shake.addProperty("duration", 15);
                                ActionRouter.execute("SHAKE", shake, player, world);
                                player.method_7353(class_2561.method_43470("§7 4/8 shake -- camera tremor"), false);
                            });

                            // Step 5 after 8s -- lure zombie
                            ActionRouter.scheduleDelayed(160, () -> {
                                JsonObject lure = new JsonObject();
                                lure.addProperty("entity", "zombie");
                                lure.addProperty("dir", "in-front");
                                lure.addProperty("dist", 18);
                                ActionRouter.execute("LURE", lure, player, world);
                                player.method_7353(class_2561.method_43470("§7 5/8 lure -- zombie approaching from in-front"), false);
                            });

                            // Step 6 after 15s -- jumpscare dark
                            ActionRouter.scheduleDelayed(300, () -> {
                                JsonObject scare = new JsonObject();
                                scare.addProperty("type", "dark");
                                // Same fixed duration of 4 that testJumpscare always sends.
                                scare.addProperty("duration", 4);
                                ActionRouter.execute("JUMPSCARE", scare, player, world);
                                player.method_7353(class_2561.method_43470("§7 6/8 jumpscare -- dark flash"), false);
                            });

                            // Step 7 after 18s -- distort enderman stare
                            ActionRouter.scheduleDelayed(360, () -> {
                                JsonObject distort = new JsonObject();
                                distort.addProperty("sound", "entity.enderman.stare");
                                distort.addProperty("intensity", 2);
                                ActionRouter.execute("DISTORT", distort, player, world);
                                player.method_7353(class_2561.method_43470("§7 7/8 distort -- detuned enderman stare"), false);
                            });

                            // Step 8 after 21s -- overlay shadow
                            ActionRouter.scheduleDelayed(420, () -> {
                                JsonObject overlay = new JsonObject();
                                overlay.addProperty("type", "shadow");
                                // This is the longest delay, 420 ticks. The closing message below
                                // states 21 seconds, so the two must change together.
                                overlay.addProperty("duration", 4);
                                ActionRouter.execute("OVERLAY", overlay, player, world);
                                player.method_7353(class_2561.method_43470("§7 8/8 overlay -- shadow veil"), false);
                            });

                            // Sent right after queueing, before any delayed step runs, so it
                            // appears directly after the step 2 line.
                            src.method_9226(() -> class_2561.method_43470("§eTests queued over 21 seconds -- watch and listen"), false);
                            return 1;
                        })))

                ));
    }


    /**
     * These arrays are only suggestion lists. The arguments that use them are word() nodes, which
     * accept any unquoted word of letters, digits, _, -, . and +. That is why "in-front" and
     * "entity.creeper.primed" parse, while a word containing a colon does not. Being static, these
     * arrays are set when the class loads, before any command lambda reads them.
     */
    private static final String[] DIR_SUGGESTIONS = {"behind","left","right","in-front","above"};
    /**
     * Read by the entity suggestions of both gaze and lure.
     */
    private static final String[] MOB_SUGGESTIONS = {"skeleton","zombie","creeper","enderman","spider","blaze","witch","pillager","phantom","stray","drowned","husk","vindicator"};
    /**
     * Read only by the soundscape mood suggestions.
     */
    private static final String[] SOUNDSCAPE_MOODS = {"eerie","peaceful","tension","deep","forest","storm","haunted","decay"};
    /**
     * Read only by the overlay type suggestions.
     */
    private static final String[] OVERLAY_TYPES = {"blood","shadow","static","fog","void"};
    /**
     * Shared by the dsound and distort sound suggestions.
     */
    private static final String[] DSOUND_SUGGESTIONS = {"entity.creeper.primed","entity.enderman.stare","entity.warden.ambient","entity.ghast.scream","entity.bat.ambient","entity.witch.ambient","entity.stray.ambient","entity.phantom.ambient","block.portal.ambient","entity.enderman.scream","ambient.cave","entity.warden.heartbeat"};

    /**
     * One body serves all four dsound forms, because the command nodes supply the defaults. It
     * always receives a sound, a direction and either a typed distance of 3 to 30 or 10. It sends
     * DIRECTIONALSOUND with keys sound, dir and dist, then echoes them, for example "[dsound]
     * entity.creeper.primed | behind | 10m". CommandSyntaxException is declared rather than
     * caught, so a failure propagates to Brigadier.
     */
    private static int testDsound(com.mojang.brigadier.context.CommandContext<class_2168> ctx, String sound, String dir, int dist) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        class_3218 world = player.method_51469();
        JsonObject data = new JsonObject();
        data.addProperty("sound", sound);
        data.addProperty("dir", dir);
        data.addProperty("dist", dist);
        ActionRouter.execute("DIRECTIONALSOUND", data, player, world);
        ctx.getSource().method_9226(() -> class_2561.method_43470("§a[dsound] " + sound + " | " + dir + " | " + dist + "m"), false);
        return 1;
    }

    /**
     * Same pattern as testDsound, with action GAZE and keys entity, dir and dist. A typed dist is
     * 6 to 25, otherwise 12. The entity word is passed unchecked, so a name outside
     * MOB_SUGGESTIONS still reaches ActionRouter.
     */
    private static int testGaze(com.mojang.brigadier.context.CommandContext<class_2168> ctx, String entity, String dir, int dist) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        class_3218 world = player.method_51469();
        JsonObject data = new JsonObject();
        data.addProperty("entity", entity);
        data.addProperty("dir", dir);
        data.addProperty("dist", dist);
        ActionRouter.execute("GAZE", data, player, world);
        ctx.getSource().method_9226(() -> class_2561.method_43470("§a[gaze] " + entity + " | " + dir + " | " + dist + "m -- look at it"), false);
        return 1;
    }

    /**
     * Sends LURE with entity, dir and dist. The defaults are zombie, in-front and 20, and a typed
     * dist is 8 to 25.
     */
    private static int testLure(com.mojang.brigadier.context.CommandContext<class_2168> ctx, String entity, String dir, int dist) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        class_3218 world = player.method_51469();
        JsonObject data = new JsonObject();
        data.addProperty("entity", entity);
        data.addProperty("dir", dir);
        data.addProperty("dist", dist);
        ActionRouter.execute("LURE", data, player, world);
        ctx.getSource().method_9226(() -> class_2561.method_43470("§a[lure] " + entity + " | " + dir + " | " + dist + "m"), false);
        return 1;
    }

    /**
     * Sends MIMIC with only a type key. The command suggests types from an inline array rather
     * than a shared constant, and default is footsteps.
     */
    private static int testMimic(com.mojang.brigadier.context.CommandContext<class_2168> ctx, String type) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        class_3218 world = player.method_51469();
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        ActionRouter.execute("MIMIC", data, player, world);
        ctx.getSource().method_9226(() -> class_2561.method_43470("§a[mimic] " + type), false);
        return 1;
    }

    /**
     * Duration is fixed at 4 in the payload. The jumpscare command has no duration argument,
     * unlike overlay and shake.
     */
    private static int testJumpscare(com.mojang.brigadier.context.CommandContext<class_2168> ctx, String type) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        class_3218 world = player.method_51469();
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        data.addProperty("duration", 4);
        ActionRouter.execute("JUMPSCARE", data, player, world);
        ctx.getSource().method_9226(() -> class_2561.method_43470("§a[jumpscare] " + type), false);
        return 1;
    }

    /**
     * intensity arrives already bounded to 0.1 to 1.0 by FloatArgumentType, and duration to 5 to
     * 60. The echo labels duration with t; for example, bare /entity test shake echoes "[shake]
     * 0.6 | 20t".
     */
    private static int testShake(com.mojang.brigadier.context.CommandContext<class_2168> ctx, float intensity, int duration) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        class_3218 world = player.method_51469();
        JsonObject data = new JsonObject();
        data.addProperty("intensity", intensity);
        data.addProperty("duration", duration);
        ActionRouter.execute("SHAKE", data, player, world);
        ctx.getSource().method_9226(() -> class_2561.method_43470("§a[shake] " + intensity + " | " + duration + "t"), false);
        return 1;
    }

    /**
     * Sends SOUNDSCAPE with a single mood key. Default is eerie, and any word is passed through
     * even if it is not in SOUNDSCAPE_MOODS.
     */
    private static int testSoundscape(com.mojang.brigadier.context.CommandContext<class_2168> ctx, String mood) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        class_3218 world = player.method_51469();
        JsonObject data = new JsonObject();
        data.addProperty("mood", mood);
        ActionRouter.execute("SOUNDSCAPE", data, player, world);
        ctx.getSource().method_9226(() -> class_2561.method_43470("§a[soundscape] " + mood), false);
        return 1;
    }

    /**
     * PRESENCE carries only dir; no distance is sent, unlike the other direction-based tests.
     */
    private static int testPresence(com.mojang.brigadier.context.CommandContext<class_2168> ctx, String dir) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        class_3218 world = player.method_51469();
        JsonObject data = new JsonObject();
        data.addProperty("dir", dir);
        ActionRouter.execute("PRESENCE", data, player, world);
        ctx.getSource().method_9226(() -> class_2561.method_43470("§a[presence] " + dir), false);
        return 1;
    }

    /**
     * Sends APPARITION with dir and dist. A typed dist is 25 to 60, default 35, which is a larger
     * range than the dsound, gaze and lure tests allow.
     */
    private static int testApparition(com.mojang.brigadier.context.CommandContext<class_2168> ctx, String dir, int dist) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        class_3218 world = player.method_51469();
        JsonObject data = new JsonObject();
        data.addProperty("dir", dir);
        data.addProperty("dist", dist);
        ActionRouter.execute("APPARITION", data, player, world);
        ctx.getSource().method_9226(() -> class_2561.method_43470("§a[apparition] " + dir + " | " + dist + "m -- look that way"), false);
        return 1;
    }

    /**
     * OMEN receives an empty JsonObject, so the payload sets none of its behaviour. The 6 second
     * figure in the echo is message text only; it is not sent.
     */
    private static int testOmen(com.mojang.brigadier.context.CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        class_3218 world = player.method_51469();
        ActionRouter.execute("OMEN", new JsonObject(), player, world);
        ctx.getSource().method_9226(() -> class_2561.method_43470("§a[omen] dread sequence -- 6 second escalation then silence"), false);
        return 1;
    }

    /**
     * greedyString takes the rest of the line, spaces included, and sends it under the key message
     * rather than text. For example, "/entity test whisper behind you" sends message "behind you".
     */
    private static int testWhisper(com.mojang.brigadier.context.CommandContext<class_2168> ctx, String text) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        class_3218 world = player.method_51469();
        JsonObject data = new JsonObject();
        data.addProperty("message", text);
        ActionRouter.execute("WHISPER", data, player, world);
        ctx.getSource().method_9226(() -> class_2561.method_43470("§a[whisper] " + text), false);
        return 1;
    }

    /**
     * Sends DISTORT with sound and an intensity of 1 to 3, default 1. Unlike dsound, the sound
     * argument has no default, so bare "/entity test distort" has no executes and does not run.
     */
    private static int testDistort(com.mojang.brigadier.context.CommandContext<class_2168> ctx, String sound, int intensity) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        class_3218 world = player.method_51469();
        JsonObject data = new JsonObject();
        data.addProperty("sound", sound);
        data.addProperty("intensity", intensity);
        ActionRouter.execute("DISTORT", data, player, world);
        ctx.getSource().method_9226(() -> class_2561.method_43470("§a[distort] " + sound + " | intensity " + intensity), false);
        return 1;
    }

    /**
     * Sends OVERLAY with type and a duration of 1 to 10, default 4. Here the echo labels duration
     * in seconds, while the shake echo uses t.
     */
    private static int testOverlay(com.mojang.brigadier.context.CommandContext<class_2168> ctx, String type, int duration) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        class_3218 world = player.method_51469();
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        data.addProperty("duration", duration);
        ActionRouter.execute("OVERLAY", data, player, world);
        ctx.getSource().method_9226(() -> class_2561.method_43470("§a[overlay] " + type + " | " + duration + "s"), false);
        return 1;
    }

}
