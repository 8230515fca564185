// Stand-in for Minecraft's ServerPlayerEntity (class_3222): a player on the server, with the PlayerEntity members.
package net.minecraft;

import net.minecraft.server.MinecraftServer;
import standin.Out;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class class_3222 extends class_1309 {
    public static final double SPAWN_X = 0.5, SPAWN_Y = 64, SPAWN_Z = 0.5;

    private final MinecraftServer server;
    private final String name;
    private final class_1661 inventory = new class_1661();
    private final class_1702 hungerManager = new class_1702();
    private final class_3442 statHandler = new class_3442();
    /** experienceLevel */
    public int field_7520;
    private int experiencePoints; // points towards the next level
    private int permissionLevel = 4;
    private boolean creative, spectator;
    /** Where a host applies what the mod's mixins inject (stand-ins apply no mixins): tick() TAIL, onDeath HEAD. */
    public static java.util.function.Consumer<class_3222> tickTail = p -> {};
    public static java.util.function.BiConsumer<class_3222, class_1282> deathHead = (p, s) -> {};

    /** A player (an operator, at the spawn point) in world; join it with server.addPlayer(player). */
    public class_3222(MinecraftServer server, class_3218 world, String name) {
        super(class_1299.get("player"), world);
        this.server = server;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.x = SPAWN_X;
        this.y = SPAWN_Y;
        this.z = SPAWN_Z;
    }

    public MinecraftServer getServer() { return server; }

    /** getServerWorld() */
    public class_3218 method_51469() { return (class_3218) world; }

    /** getName() */
    public class_2561 method_5477() { return class_2561.method_43470(name); }

    @Override public String describe() { return name; }

    @Override protected double getEyeHeight() { return 1.62; }

    /** getInventory() */
    public class_1661 method_31548() { return inventory; }

    /** getHungerManager() */
    public class_1702 method_7344() { return hungerManager; }

    /** getStatHandler() */
    public class_3442 method_14248() { return statHandler; }

    public int getPermissionLevel() { return permissionLevel; }

    /** isCreative() */
    public boolean method_68878() { return creative; }

    /** isSpectator() */
    @Override public boolean method_7325() { return spectator; }

    /** The main hand holds the inventory's selected hotbar slot. */
    @Override public class_1799 method_6118(class_1304 slot) {
        return slot == class_1304.MAINHAND ? inventory.method_5438(inventory.selectedSlot) : super.method_6118(slot);
    }

    @Override public void method_5673(class_1304 slot, class_1799 stack) {
        if (slot == class_1304.MAINHAND) inventory.setStack(inventory.selectedSlot, stack);
        else super.method_5673(slot, stack);
    }

    /** sendMessage(text, overlay): chat, or the action bar above the hotbar. */
    public void method_7353(class_2561 text, boolean overlay) {
        Out.line((overlay ? "[actionbar] " : "[chat] ") + plain(text));
    }

    @Override public void method_6033(float h) {
        float old = health;
        super.method_6033(h);
        if (health != old) Out.line("[health] " + num(old) + " -> " + num(health));
    }

    /** addExperience(points): levels go up (or down, for negative points) as the points fill them. */
    public void method_7255(int points) {
        Out.line("[xp] " + (points >= 0 ? "+" : "") + points);
        experiencePoints += points;
        while (experiencePoints < 0 && field_7520 > 0) experiencePoints += pointsForLevel(--field_7520);
        if (experiencePoints < 0) experiencePoints = 0;
        while (experiencePoints >= pointsForLevel(field_7520)) experiencePoints -= pointsForLevel(field_7520++);
    }

    private static int pointsForLevel(int level) {
        return level >= 30 ? 112 + (level - 30) * 9 : level >= 15 ? 37 + (level - 15) * 5 : 7 + level * 2;
    }

    @Override public void method_5639(float seconds) {
        super.method_5639(seconds);
        Out.line("[fire] " + num(seconds) + "s");
    }

    @Override public boolean method_48105(class_3218 target, double x, double y, double z, java.util.Set<?> flags, float yaw, float pitch, boolean resetCamera) {
        boolean moved = super.method_48105(target, x, y, z, flags, yaw, pitch, resetCamera);
        Out.line("[teleport] " + pos(x, y, z));
        return moved;
    }

    /** The player's own movement is input, not something shown: it prints nothing. */
    @Override protected void moveTo(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** tick(): as a living entity, plus breath: air runs out under water (2 damage each second at none) and refills above. */
    @Override public void method_5773() {
        if (!method_5805()) return;
        super.method_5773();
        if (method_5869()) {
            if (--air <= -20) {
                air = 0;
                damage(new class_1282(null), 2);
            }
        } else {
            air = Math.min(method_5748(), air + 4);
        }
        tickTail.accept(this);
    }

    /** onDeath(source): the player stays in the world, dead, until respawn(). */
    @Override public void method_6078(class_1282 source) {
        deathHead.accept(this, source);
        class_1297 attacker = source == null ? null : source.method_5529();
        Out.line("[death] " + name + (attacker != null ? " killed by " + attacker.describe() : ""));
    }

    /** Back at the spawn point with full health, food and air, no fire and no effects. */
    public void respawn() {
        health = maxHealth;
        hungerManager.setFoodLevel(20);
        air = method_5748();
        fireTicks = 0;
        method_6012();
        moveTo(SPAWN_X, SPAWN_Y, SPAWN_Z);
        Out.line("[respawn] at " + pos(x, y, z));
    }
}
