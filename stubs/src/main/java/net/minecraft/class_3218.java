// Stand-in for Minecraft's ServerWorld (class_3218): the server's world, with weather, time and particles.
package net.minecraft;

import net.minecraft.server.MinecraftServer;
import standin.Out;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;

    public class_3218(MinecraftServer server) { this.server = server; }

    /** getServer() */
    public MinecraftServer method_8503() { return server; }

    /** setWeather(clearTicks, rainTicks, raining, thundering) */
    public void method_27910(int clearTicks, int rainTicks, boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = thundering;
        this.rainTicks = raining ? rainTicks : 0;
        Out.line("[weather] " + (raining ? (thundering ? "thunder " : "rain ") + rainTicks : "clear " + clearTicks) + "t");
    }

    /** setTimeOfDay(time) */
    public void method_29199(long time) {
        timeOfDay = time;
        Out.line("[time] " + time);
    }

    /** spawnParticles(effect, x, y, z, count, dx, dy, dz, speed): returns how many players see them. */
    public int method_65096(class_2394 effect, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        Out.line("[particle] " + class_7923.field_41180.method_10221(effect.getType()) + " x" + count + " at " + class_1297.pos(x, y, z));
        return getPlayers().size();
    }

    /** One game tick: the time moves on, rain counts down (clearing when it ends), every entity ticks. */
    public void tick() {
        timeOfDay++;
        if (raining && --rainTicks <= 0) {
            raining = thundering = false;
            Out.line("[weather] clear");
        }
        for (class_1297 e : getEntities()) if (e.inWorld) e.method_5773();
    }
}
