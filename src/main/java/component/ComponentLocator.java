package component;

import locator.ServiceLocator;

/**
 * Finds the component registered for a type: the app's services and shared listeners, as they are
 * registered with {@link ServiceLocator}.
 */
public final class ComponentLocator {

    private ComponentLocator() {
    }

    /** The component registered for {@code type}, as {@link ServiceLocator#get} finds it. */
    public static <T> T get(Class<T> type) {
        return ServiceLocator.get(type);
    }

    public static <T> T getComponent(Class<T> type) {
        return get(type);
    }
}
