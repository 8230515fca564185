// Stand-in for Fabric API's Event: holds an event's listeners and an invoker that calls each of them.
package net.fabricmc.fabric.api.event;

import java.util.Arrays;
import java.util.function.Function;
import java.util.function.IntFunction;

public final class Event<T> {
    private final Function<T[], T> invokerFactory;
    private T[] listeners;
    private volatile T invoker;

    /**
     * @param newArray       makes a listener array of a given length
     * @param invokerFactory makes, from the listeners, the invoker that calls each of them in order
     */
    public Event(IntFunction<T[]> newArray, Function<T[], T> invokerFactory) {
        this.invokerFactory = invokerFactory;
        this.listeners = newArray.apply(0);
        this.invoker = invokerFactory.apply(listeners);
    }

    public synchronized void register(T listener) {
        listeners = Arrays.copyOf(listeners, listeners.length + 1);
        listeners[listeners.length - 1] = listener;
        invoker = invokerFactory.apply(listeners.clone());
    }

    /** The listener that calls every registered listener, in the order registered. */
    public T invoker() { return invoker; }
}
