package callback;

import listener.ListenerRegistry;

/**
 * The community and reader views' listener registry: a view registers while shown, and
 * {@code get(Type.class).method(...)} reaches every registered listener of that type. The listeners
 * are those of {@link ListenerRegistry}.
 */
public final class CallbackRegistry {

    private CallbackRegistry() {
    }

    public static void register(Object listener) {
        ListenerRegistry.register(listener);
    }

    public static void unregister(Object listener) {
        ListenerRegistry.unregister(listener);
    }

    /** A dispatcher of the listener type: a call on it reaches each registered listener of it. */
    public static <T> T get(Class<T> type) {
        return ListenerRegistry.getDispatcher(type);
    }
}
