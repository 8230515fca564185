// Stand-in for the host of a Fabric mod: a Minecraft server (with its client, as in single-player) that loads
// the mods on the class path as Fabric does, with one operator player and a console.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.terraformersmc.modmenu.api.ModMenuApi;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_2168;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_332;
import net.minecraft.class_3730;
import net.minecraft.class_7471;
import net.minecraft.class_7923;
import net.minecraft.class_9779;
import net.minecraft.server.MinecraftServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public final class StartServer {
    public final MinecraftServer server = new MinecraftServer();
    public final class_3218 world = server.getOverworld();
    public final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    public final class_3222 player;
    private final List<ModMenuApi> modMenus = new ArrayList<>();
    private ClothConfigScreen configScreen;
    private final Method hasShake, getShakeOffset;
    private String hudState = "";
    private boolean shaking;
    private volatile boolean running = true;

    /** Loads the mods as Fabric does, registers their commands, then the player joins. */
    public StartServer() throws Exception {
        List<Object> clients = new ArrayList<>();
        Enumeration<URL> mods = Thread.currentThread().getContextClassLoader().getResources("fabric.mod.json");
        List<ModInitializer> mains = new ArrayList<>();
        while (mods.hasMoreElements()) {
            JsonObject mod;
            try (var in = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                mod = JsonParser.parseReader(in).getAsJsonObject();
            }
            JsonObject entrypoints = mod.has("entrypoints") ? mod.getAsJsonObject("entrypoints") : new JsonObject();
            for (Object o : create(entrypoints, "main")) mains.add((ModInitializer) o);
            clients.addAll(create(entrypoints, "client"));
            for (Object o : create(entrypoints, "modmenu")) modMenus.add((ModMenuApi) o);
        }
        for (ModInitializer m : mains) m.onInitialize();
        for (Object c : clients) ((ClientModInitializer) c).onInitializeClient();
        applyMixins();
        Class<?> screenEffects = Class.forName("com.evvavik.theentity.client.ScreenEffects");
        hasShake = screenEffects.getMethod("hasShake");
        getShakeOffset = screenEffects.getMethod("getShakeOffset");
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher,
                new CommandRegistrationCallback.RegistryAccess(), CommandRegistrationCallback.RegistrationEnvironment.INTEGRATED);
        player = new class_3222(server, world, "Player");
        server.addPlayer(player);
    }

    private static List<Object> create(JsonObject entrypoints, String key) throws Exception {
        List<Object> out = new ArrayList<>();
        if (!entrypoints.has(key)) return out;
        for (JsonElement e : entrypoints.getAsJsonArray(key)) {
            // Each entrypoint must be a plain class name, built with its no-argument constructor;
            // Fabric also takes Class::member references and objects naming a language adapter,
            // which fail here.
            out.add(Class.forName(e.getAsString()).getDeclaredConstructor().newInstance());
        }
        return out;
    }

    /**
     * Stand-ins apply no mixins, so the host calls what the mod's mixins inject, at their points:
     * the player's tick (TAIL) and death (HEAD), and the camera shake read each frame.
     */
    private static void applyMixins() throws Exception {
        Method onTick = Class.forName("com.evvavik.theentity.TheEntity").getMethod("onPlayerTick", class_3222.class);
        Method context = Class.forName("com.evvavik.theentity.tracking.PlayerContext").getMethod("get", java.util.UUID.class);
        class_3222.tickTail = p -> invoke(onTick, null, p);
        class_3222.deathHead = (p, source) -> {
            Object ctx = invoke(context, null, p.method_5667());
            Object tracker = invoke(method(ctx, "getEventTracker"), ctx);
            invoke(method(tracker, "recordDeath"), tracker);
        };
    }

    private static Method method(Object target, String name) {
        try {
            return target.getClass().getMethod(name);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object invoke(Method m, Object target, Object... args) {
        try {
            return m.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
        }
    }

    /** One tick: server tasks, END_SERVER_TICK, the world (the player included), then the client's tick and one frame. */
    public void tick() {
        server.runTasks();
        // END_SERVER_TICK fires here before the world and player tick, and START_SERVER_TICK never
        // fires, whereas Fabric fires the end event after the game's worlds have ticked.
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        world.tick();
        class_310 client = class_310.method_1551();
        client.runTasks();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        // One HUD frame is drawn per tick at a fixed 854 by 480, while the game draws frames at
        // its own rate and window size.
        render();
    }

    private void render() {
        class_332 draw = new class_332();
        HudRenderCallback.EVENT.invoker().onHudRender(draw, new class_9779());
        // One line when the fill starts, changes kind or colour band (alpha in steps of 32), or clears.
        List<class_332.Fill> fills = draw.getFills();
        String state = fills.stream().map(f -> {
            int rgb = f.argb() & 0xFFFFFF;
            boolean grey = (rgb >> 16) == (rgb & 0xFF) && ((rgb >> 8) & 0xFF) == (rgb & 0xFF);
            return f.x1() + "," + f.y1() + "," + f.x2() + "," + f.y2() + (grey ? "grey" : rgb) + "/" + (f.argb() >>> 29);
        }).collect(Collectors.joining(";"));
        if (!state.equals(hudState)) {
            hudState = state;
            Out.line(fills.isEmpty() ? "[hud] clear" : "[hud] " + fills.stream()
                    .map(f -> "fill %d,%d %dx%d #%08X".formatted(f.x1(), f.y1(), f.x2() - f.x1(), f.y2() - f.y1(), f.argb()))
                    .collect(Collectors.joining(" + ")));
        }
        boolean shake = (Boolean) invoke(hasShake, null);
        if (shake != shaking) {
            shaking = shake;
            Out.line(shake ? "[camera] shake starts, offset %.2f".formatted((Float) invoke(getShakeOffset, null))
                    : "[camera] shake ends");
        }
    }

    /** Runs one console line, on the server thread. */
    public void handle(String line) {
        String[] w = line.strip().split("\\s+", 2);
        String rest = line.stripLeading();
        String raw = rest.indexOf(' ') < 0 ? "" : rest.substring(rest.indexOf(' ') + 1);
        String arg = raw.strip();
        try {
            switch (w[0].startsWith("/") ? "/" : w[0]) {
                case "" -> { }
                case "/" -> dispatcher.execute(line.strip().substring(1), new class_2168(player));
                case "complete" -> Out.line("[complete] " + dispatcher.getCompletionSuggestions(raw.replaceFirst("^/", ""), new class_2168(player))
                        .join().getList().stream().map(Suggestion::getText).collect(Collectors.joining(", ")));
                case "say" -> {
                    Out.line("[chat] <Player> " + arg);
                    // Only CHAT_MESSAGE fires; Fabric's ALLOW_CHAT_MESSAGE, which can block a
                    // message, is never called.
                    ServerMessageEvents.CHAT_MESSAGE.invoker().onChatMessage(new class_7471(arg), player, new ServerMessageEvents.Parameters());
                }
                case "mine" -> mine(arg);
                case "kill" -> kill(arg);
                case "hurt" -> player.damage(new class_1282(null), Float.parseFloat(arg));
                case "die" -> {
                    player.damage(new class_1282(null), player.method_6032());
                    // The player respawns at once, where in the game a dead player stays dead
                    // until choosing to respawn on the death screen.
                    player.respawn();
                }
                case "look" -> {
                    String[] a = arg.split("\\s+");
                    player.method_5808(player.method_23317(), player.method_23318(), player.method_23321(), Float.parseFloat(a[0]), Float.parseFloat(a[1]));
                }
                case "move" -> {
                    String[] a = arg.split("\\s+");
                    player.method_5808(Double.parseDouble(a[0]), Double.parseDouble(a[1]), Double.parseDouble(a[2]), player.method_36454(), player.method_36455());
                }
                case "config" -> config(arg);
                case "quit" -> quit();
                default -> Out.line("[error] Unknown input: " + w[0]);
            }
        } catch (CommandSyntaxException e) {
            Out.line("[error] " + e.getRawMessage().getString());
            if (e.getContext() != null) Out.line("[error] " + e.getContext());
        } catch (RuntimeException e) {
            Out.line("[error] " + e.getMessage());
        }
    }

    private static class_2960 id(String name) {
        class_2960 id = class_2960.method_12829(name.contains(":") ? name : "minecraft:" + name);
        if (id == null) throw new IllegalArgumentException("Not an id: " + name);
        return id;
    }

    /** Breaks the nearest block of that kind within 4 blocks; with none, one is set beside the player first. */
    private void mine(String name) {
        class_2960 id = id(name);
        if (!class_7923.field_41175.method_10250(id)) throw new IllegalArgumentException("Unknown block: " + name);
        class_2248 block = class_7923.field_41175.method_63535(id);
        class_2338 at = player.method_24515();
        class_2338 found = null;
        for (int dx = -4; dx <= 4; dx++)
            for (int dy = -4; dy <= 4; dy++)
                for (int dz = -4; dz <= 4; dz++) {
                    class_2338 pos = at.method_10069(dx, dy, dz);
                    if (world.method_8320(pos).method_26204() == block
                            && (found == null || pos.method_10262(at) < found.method_10262(at))) found = pos;
                }
        if (found == null) {
            found = at.method_10078();
            world.method_8501(found, block.method_9564());
        }
        class_2680 state = world.breakBlock(found, player);
        // Only the AFTER event fires, with a null block entity; Fabric's BEFORE event, which can
        // cancel a break, is not called.
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, player, found, state, null);
    }

    /** A mob of that type appears beside the player and dies by the player's hand. */
    private void kill(String name) {
        class_2960 id = id(name);
        if (!class_7923.field_41177.method_10250(id)) throw new IllegalArgumentException("Unknown entity: " + name);
        class_1299<?> type = class_7923.field_41177.method_63535(id);
        class_1297 mob = type.method_47821(world, player.method_24515().method_10078().method_10078(), class_3730.field_16462);
        if (!(mob instanceof class_1309 living)) throw new IllegalArgumentException("Not a mob: " + name);
        class_1282 source = new class_1282(player);
        living.damage(source, Float.MAX_VALUE);
        if (!living.method_5805()) ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(living, source);
    }

    /** The Mod Menu screen of the first mod that has one: list it, set an entry, or save. */
    private void config(String arg) {
        String[] a = arg.split("\\s+", 3);
        if (configScreen == null || a[0].isEmpty()) {
            if (modMenus.isEmpty()) throw new IllegalStateException("No mod has a config screen");
            configScreen = (ClothConfigScreen) modMenus.getFirst().getModConfigScreenFactory().create(null);
        }
        switch (a[0].toLowerCase(Locale.ROOT)) {
            case "" -> configScreen.lines().forEach(l -> Out.line("[config] " + l));
            case "set" -> {
                if (a.length < 3) throw new IllegalArgumentException("Usage: config set <key> <value>");
                Out.line("[config] " + configScreen.set(a[1], a[2]));
            }
            case "save" -> {
                configScreen.save();
                configScreen = null;
                Out.line("[config] saved");
            }
            default -> throw new IllegalArgumentException("Usage: config | config set <key> <value> | config save");
        }
    }

    /** The player leaves (DISCONNECT), then the server stops. */
    public void quit() {
        if (!running) return;
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_3244(player), server);
        server.removePlayer(player);
        // The server stops without firing ServerLifecycleEvents' SERVER_STOPPING or
        // SERVER_STOPPED, which Fabric fires when a game server shuts down.
        running = false;
    }

    public static void main(String[] args) throws Exception {
        StartServer host = new StartServer();
        Out.line("[server] started: " + host.player.method_5477().getString() + " joined at 0.5 64.0 0.5; type /entity, complete, say, mine, kill, hurt, die, look, move, config, quit");
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while (host.running && (line = in.readLine()) != null) {
                    String l = line;
                    host.server.execute(() -> host.handle(l));
                }
            } catch (Exception e) {
                Out.line("[error] console: " + e);
            }
            host.server.execute(host::quit);
        }, "console");
        console.setDaemon(true);
        console.start();
        long next = System.nanoTime();
        while (host.running) {
            host.tick();
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            // Ticks aim at 20 a second as in Minecraft, but a late loop runs every missed tick
            // back to back, where the game skips them once it falls far behind.
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        }
        Out.line("[server] stopped");
        System.exit(0);
    }
}
