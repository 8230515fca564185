// Stand-in for Minecraft's MinecraftClient (class_310): the client, whose tasks run on its tick.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    /** getInstance() */
    public static class_310 method_1551() { return INSTANCE; }

    /** Queues a task for the client thread; it runs on the next client tick. */
    public void execute(Runnable task) { tasks.add(task); }

    /** Runs the queued tasks, as the client does at the start of its tick. */
    public void runTasks() {
        Runnable r;
        while ((r = tasks.poll()) != null) r.run();
    }
}
