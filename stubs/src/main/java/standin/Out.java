package standin;

import java.util.function.Consumer;

/**
 * Stand-in output for what a player would see or hear. The stand-in Minecraft members that change
 * the world report here, one line each; the start program prints them and tests can catch them.
 */
public final class Out {
    private static volatile Consumer<String> sink = System.out::println;

    private Out() {}

    public static void line(String text) {
        sink.accept(text);
    }

    public static void setSink(Consumer<String> newSink) {
        sink = newSink;
    }
}
