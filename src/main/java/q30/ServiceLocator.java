package q30;

import listener.ListenerRegistry;

/**
 * The listener side of the platform's service locator:
 * {@link #registerListener(Object)} registers an object as a listener of every listener type it implements, and
 * {@link #getDispatcher(Class)} gives a dispatcher of a listener type whose every call goes to each registered
 * listener of that type. The listeners are those of {@link ListenerRegistry}.
 */
public final class ServiceLocator {

    private ServiceLocator() {
    }

    /** Registers the object as a listener; registering it again has no effect. */
    public static void registerListener(Object listener) {
        ListenerRegistry.register(listener);
    }

    /** A dispatcher of the listener type: each call reaches every registered listener of it. */
    public static <T> T getDispatcher(Class<T> type) {
        return ListenerRegistry.getDispatcher(type);
    }
}
