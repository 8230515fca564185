// Stand-in for Minecraft's MinecraftServer: holds the overworld and the players, and runs queued tasks on its thread.
package net.minecraft.server;

import net.minecraft.class_3218;
import net.minecraft.class_3222;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class MinecraftServer {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final List<class_3222> players = new CopyOnWriteArrayList<>();
    private final class_3218 overworld;

    /** A server with a new flat overworld and no players. */
    public MinecraftServer() { overworld = new class_3218(this); }

    /** Queues a task for the server thread; runTasks() runs it. Safe from any thread. */
    public void execute(Runnable task) { tasks.add(task); }

    /** Runs the queued tasks (including ones they queue), on the calling (server) thread. */
    public void runTasks() {
        Runnable r;
        while ((r = tasks.poll()) != null) r.run();
    }

    public class_3218 getOverworld() { return overworld; }

    /** The player joins: listed here and added to its world (it gets the next entity id). */
    public void addPlayer(class_3222 player) {
        players.add(player);
        player.method_51469().addEntity(player);
    }

    /** The player leaves: unlisted and taken out of its world. */
    public void removePlayer(class_3222 player) {
        players.remove(player);
        player.method_51469().removeEntity(player);
    }
}
