// Stand-in for Minecraft's StatHandler (class_3469): a player's statistic counters.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_3469 {
    private final Map<class_3448<?>, Map<Object, Integer>> counters = new HashMap<>();

    /** getStat(type, key): 0 for a stat never counted. */
    public <T> int method_15024(class_3448<T> type, T key) {
        return counters.getOrDefault(type, Map.of()).getOrDefault(key, 0);
    }

    /** Adds amount to the stat, e.g. increment(class_3468.field_15370, item, 1) for one crafted item. */
    public <T> void increment(class_3448<T> type, T key, int amount) {
        counters.computeIfAbsent(type, t -> new HashMap<>()).merge(key, amount, Integer::sum);
    }
}
