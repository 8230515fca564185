package com.evvavik.theentity;

import com.evvavik.theentity.config.ModConfig;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import standin.Out;
import standin.StartServer;

/**
 * The start program's host, booted once per test JVM (the mod initialises once, as in the game),
 * with the lines it prints caught. The test thread acts as the server thread.
 */
public final class TestHost {
    private static StartServer host;
    private static final List<String> LINES = new CopyOnWriteArrayList<>();
    private static final Path CONFIG = Path.of("config", "the-entity", "config.json");

    private TestHost() {}

    public static synchronized StartServer host() {
        if (host == null) {
            Out.setSink(LINES::add);
            try {
                // the player's join asks the LLM: the test JVM's first config points where nothing listens
                Files.createDirectories(CONFIG.getParent());
                Files.writeString(CONFIG, "{\"llamaEndpoint\": \"" + closedEndpoint() + "\"}");
                host = new StartServer();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return host;
    }

    /** Runs each console line, then one tick; returns what was printed meanwhile. */
    public static List<String> run(String... input) {
        host();
        LINES.clear();
        for (String line : input) host.handle(line);
        host.tick();
        return List.copyOf(LINES);
    }

    /** Ticks (about 100 a second) until a printed line matches, or fails after the timeout; returns the lines printed. */
    public static List<String> tickUntil(Predicate<String> match, long timeoutMs) throws InterruptedException {
        host();
        long end = System.currentTimeMillis() + timeoutMs;
        while (LINES.stream().noneMatch(match)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no matching line in " + LINES);
            host.tick();
            Thread.sleep(10);
        }
        return List.copyOf(LINES);
    }

    public static void clearLines() { LINES.clear(); }

    /** An endpoint on this machine where nothing listens: a port just bound and let go. */
    private static String closedEndpoint() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + s.getLocalPort();
        }
    }

    /** Back to the default config.json, loaded as the mod loads it, then saved with an endpoint where nothing listens. */
    public static void resetConfig() throws Exception {
        host();
        Files.deleteIfExists(CONFIG);
        ModConfig.load();
        ModConfig.get().llamaEndpoint = closedEndpoint();
        ModConfig.save();
    }
}
