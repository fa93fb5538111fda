package listener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners of app-wide events, registered as whole objects. getDispatcher(Type) gives a Type
 * whose every call goes to each registered object that implements Type, in the order they were
 * registered; a call that returns a value answers the last listener's result (or the type's
 * default when nobody listens).
 */
public final class ListenerRegistry {

    private static final List<Object> LISTENERS = new CopyOnWriteArrayList<>();

    private ListenerRegistry() {
    }

    public static void register(Object listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void unregister(Object listener) {
        LISTENERS.remove(listener);
    }

    /** A view registers while it is shown, like any other listener. */
    public static void registerView(Object view) {
        register(view);
    }

    public static void unregisterView(Object view) {
        unregister(view);
    }

    /** The dispatcher of the listener type: see {@link #getDispatcher(Class)}. */
    public static <T> T get(Class<T> type) {
        return getDispatcher(type);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getDispatcher(final Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return objectMethod(proxy, method, args);
                    }
                    Object result = null;
                    for (Object listener : LISTENERS) {
                        if (type.isInstance(listener)) {
                            try {
                                result = method.invoke(listener, args);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                        }
                    }
                    return result != null ? result : defaultValue(method.getReturnType());
                });
    }

    private static Object objectMethod(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            default:
                return "ListenerRegistry.Dispatcher";
        }
    }

    private static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return '\0';
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        return 0;
    }
}
