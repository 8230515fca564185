// Stand-in for Minecraft's World (class_1937): a flat world of stored blocks and a list of entities.
package net.minecraft;

import standin.Out;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class class_1937 implements class_1922 {
    public static final int BOTTOM_Y = -64, SURFACE_Y = 63;

    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private int highestStoredY = SURFACE_Y;
    private final List<class_1297> entities = new ArrayList<>();
    private int nextEntityId = 1;
    protected long timeOfDay = 1000;
    protected boolean raining, thundering;
    protected int rainTicks;

    /** getBlockState(pos): a stored block, else the flat world's: stone below y 63, grass_block at 63, air above. */
    @Override public class_2680 method_8320(class_2338 pos) {
        class_2680 stored = blocks.get(pos);
        if (stored != null) return stored;
        int y = pos.method_10264();
        return y < BOTTOM_Y || y > SURFACE_Y ? AIR : y == SURFACE_Y ? GRASS_BLOCK : STONE;
    }

    private static final class_2680 AIR = defaultState("air"), GRASS_BLOCK = defaultState("grass_block"), STONE = defaultState("stone");

    private static class_2680 defaultState(String id) { return class_7923.field_41175.method_63535(class_2960.method_60656(id)).method_9564(); }

    /** isAir(pos) */
    public boolean method_22347(class_2338 pos) { return method_8320(pos).method_26215(); }

    /** setBlockState(pos, state): false when the block was already that. */
    public boolean method_8501(class_2338 pos, class_2680 state) {
        if (method_8320(pos) == state) return false;
        blocks.put(pos, state);
        highestStoredY = Math.max(highestStoredY, pos.method_10264());
        Out.line("[block] " + pos + " " + class_7923.field_41175.method_10221(state.method_26204()));
        return true;
    }

    /** A player breaks the block: it becomes air and counts in the player's MINED stat. Returns the old state. */
    public class_2680 breakBlock(class_2338 pos, class_3222 player) {
        class_2680 old = method_8320(pos);
        method_8501(pos, class_2246.field_10124.method_9564());
        if (player != null && !old.method_26215()) player.method_14248().increment(class_3468.field_15427, old.method_26204(), 1);
        return old;
    }

    /**
     * getLightLevel(type, pos). SKY: 15 when no block with collision is above pos in its column (up to the
     * highest block ever placed), else 0; the time of day does not change it. BLOCK: the brightest light-giving
     * block's luminance minus its distance in blocks (x + y + z steps), walls ignored, at least 0.
     */
    public int method_8314(class_1944 type, class_2338 pos) {
        if (type == class_1944.field_9284) {
            for (int y = pos.method_10264() + 1; y <= highestStoredY; y++) {
                if (!method_8320(pos.method_33096(y)).method_26220(this, pos).method_1110()) return 0;
            }
            return 15;
        }
        int best = 0;
        for (Map.Entry<class_2338, class_2680> e : blocks.entrySet()) {
            int lum = e.getValue().method_26204().luminance;
            if (lum == 0) continue;
            class_2338 p = e.getKey();
            int dist = Math.abs(p.method_10263() - pos.method_10263()) + Math.abs(p.method_10264() - pos.method_10264())
                    + Math.abs(p.method_10260() - pos.method_10260());
            best = Math.max(best, lum - dist);
        }
        return best;
    }

    /** The biome of a position (the stand-in world is all plains, named by its key). */
    public record Biome() {}

    private static final class_6880<Biome> PLAINS = new class_6880.class_6883<>(
            class_5321.of(class_2960.method_60656("worldgen/biome"), class_2960.method_60656("plains")), new Biome());

    /** getBiome(pos) */
    public class_6880<Biome> method_23753(class_2338 pos) { return PLAINS; }

    private static final class_5321<class_1937> OVERWORLD =
            class_5321.of(class_2960.method_60656("dimension"), class_2960.method_60656("overworld"));

    /** getRegistryKey(): the dimension. */
    public class_5321<class_1937> method_27983() { return OVERWORLD; }

    /** spawnEntity(entity): adds it with the next id. */
    public boolean method_8649(class_1297 e) {
        if (e.inWorld) return false;
        addEntity(e);
        if (e instanceof class_1538) Out.line("[lightning] at " + class_1297.pos(e.x, e.y, e.z));
        else Out.line("[spawn] " + e.describe() + " at " + class_1297.pos(e.x, e.y, e.z));
        return true;
    }

    /** Adds an entity with the next id, showing nothing (players joining use this). */
    public void addEntity(class_1297 e) {
        if (e.method_5628() == 0) e.setId(nextEntityId++);
        e.world = this;
        e.inWorld = true;
        entities.add(e);
    }

    /** Takes an entity out of the world, showing nothing. */
    public void removeEntity(class_1297 e) {
        entities.remove(e);
        e.inWorld = false;
    }

    /** getEntityById(id): null when no entity in the world has it. */
    public class_1297 method_8469(int id) {
        for (class_1297 e : entities) if (e.method_5628() == id) return e;
        return null;
    }

    /** getEntitiesByClass(class, box, predicate): the entities of that class whose box meets box. */
    public <T extends class_1297> List<T> method_8390(Class<T> cls, class_238 box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (class_1297 e : entities) {
            if (cls.isInstance(e) && e.method_5829().intersects(box) && predicate.test(cls.cast(e))) out.add(cls.cast(e));
        }
        return out;
    }

    public List<class_1297> getEntities() { return List.copyOf(entities); }

    public List<class_3222> getPlayers() {
        return entities.stream().filter(e -> e instanceof class_3222).map(e -> (class_3222) e).toList();
    }

    /** playSound(except, x, y, z, sound, category, volume, pitch): heard by every player but except. */
    public void method_43128(class_3222 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        if (getPlayers().stream().allMatch(p -> p == except)) return;
        Out.line("[sound] " + sound.getId() + " at " + class_1297.pos(x, y, z) + " volume " + Math.round(volume * 100) / 100.0
                + " pitch " + Math.round(pitch * 100) / 100.0);
    }

    /** createExplosion(entity, x, y, z, power, createFire, sourceType): this source type breaks no blocks. */
    public void method_8537(class_1297 entity, double x, double y, double z, float power, boolean createFire, class_7867 type) {
        Out.line("[explosion] at " + class_1297.pos(x, y, z) + " power " + class_1297.num(power));
    }

    public boolean method_8419() { return raining; }               // isRaining
    public boolean method_8546() { return raining && thundering; } // isThundering
    public long method_8532() { return timeOfDay; }                 // getTimeOfDay

    /** Stand-in for World.ExplosionSourceType (class_1937.class_7867). */
    public enum class_7867 {
        field_40888 // breaks no blocks
    }
}
