package eventregistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The listeners of one kind of web container event (the key is the events interface, such as
 * PageLoadEvents), kept per container: the web plugins register theirs on attach and unregister on
 * detach, and the container reads the listeners it must tell. A container that is gone drops its
 * listeners with it.
 */
public final class ListenerRegistry {
    private static final Map<Class<?>, ListenerRegistry> REGISTRIES = new ConcurrentHashMap<>();

    private final Map<Object, List<Object>> listeners = new WeakHashMap<>();

    private ListenerRegistry() {
    }

    /** The registry of this event kind, made on first use. */
    public static ListenerRegistry of(Class<?> events) {
        return REGISTRIES.computeIfAbsent(events, key -> new ListenerRegistry());
    }

    /** The registry of this event kind; the same as {@link #of(Class)}. */
    public static ListenerRegistry get(Class<?> events) {
        return of(events);
    }

    /** Adds the listener for events of this container; a listener is kept once. */
    public synchronized void register(Object container, Object listener) {
        if (container == null || listener == null) {
            return;
        }
        List<Object> list = listeners.get(container);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(container, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    /** Removes the listener from this container's listeners. */
    public synchronized void unregister(Object container, Object listener) {
        if (container == null || listener == null) {
            return;
        }
        List<Object> list = listeners.get(container);
        if (list != null) {
            list.remove(listener);
            if (list.isEmpty()) {
                listeners.remove(container);
            }
        }
    }

    /** A copy of the listeners registered for this container, in registration order. */
    public synchronized List<Object> getListeners(Object container) {
        List<Object> list = container == null ? null : listeners.get(container);
        return list == null ? Collections.emptyList() : new ArrayList<>(list);
    }
}
