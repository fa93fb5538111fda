package observer;

import listener.ListenerRegistry;

/**
 * Observers of app-wide events, registered as whole objects (pages and views register themselves
 * while attached). get(Type) / broadcast(Type) / getObserver(Type) give a Type whose every call
 * reaches each registered object implementing it. The observers are those of
 * {@link ListenerRegistry}, so the platform's other listener lookups see the same objects.
 */
public final class ObserverRegistry {

    private ObserverRegistry() {
    }

    public static void register(Object observer) {
        ListenerRegistry.register(observer);
    }

    public static void unregister(Object observer) {
        ListenerRegistry.unregister(observer);
    }

    public static <T> T get(Class<T> type) {
        return ListenerRegistry.getDispatcher(type);
    }

    public static <T> T broadcast(Class<T> type) {
        return get(type);
    }

    public static <T> T getObserver(Class<T> type) {
        return get(type);
    }
}
