package callback;

import observer.ObserverRegistry;

/**
 * A listener type's dispatcher, for code that tells all registered listeners of one kind at
 * once (the reader's update state, a book note change …): {@link #get(Class)} gives an object of
 * that type whose calls go to every object registered with {@link ObserverRegistry} that
 * implements it.
 */
public final class CallbackDispatcher {

    private CallbackDispatcher() {
    }

    public static <T> T get(Class<T> type) {
        return ObserverRegistry.get(type);
    }
}
