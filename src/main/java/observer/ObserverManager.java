/*
 * Keeps one process-wide list of registered objects and builds java.lang.reflect.Proxy objects
 * over it. Every interface call on such a proxy runs the private dispatch, which invokes the same
 * method on each registered instance of the interface, in registration order. The list is read at
 * call time, so objects registered after a proxy was obtained still receive its calls. Because the
 * list is copy-on-write, a listener that registers or unregisters during a dispatch does not
 * disturb the loop in progress, which keeps walking the snapshot it started from.
 */
package observer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The community pages' observers: a page registers itself, and {@code get(Listener.class)} (also
 * named getObserver, getDispatcher, dispatch) returns a stand-in of the listener interface that
 * forwards each call to every registered object implementing it. A call returns the value of the
 * first implementer, or the type's default (null, 0, false) when none is registered.
 */
public final class ObserverManager {

    private static final List<Object> SERVICES = new CopyOnWriteArrayList<>();

    private ObserverManager() {
    }

    public static void register(Object service) {
        // contains compares with equals, so an object equal to one already registered is not added
        // a second time.
        if (service != null && !SERVICES.contains(service)) {
            SERVICES.add(service);
        }
    }

    public static void unregister(Object service) {
        if (service != null) {
            SERVICES.remove(service);
        }
    }

    /** The stand-in that forwards calls of the interface to every registered implementer. */
    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type) {
        // Proxy can only implement interfaces, so a class is rejected here with a clear message
        // instead of failing inside newProxyInstance.
        if (type == null || !type.isInterface()) {
            throw new IllegalArgumentException("ObserverManager serves interfaces only: " + type);
        }
        // A new proxy is made on each call, but it holds no state, so any proxy for the same type
        // behaves the same.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> dispatch(type, proxy, method, args));
    }

    public static <T> T getObserver(Class<T> type) {
        return get(type);
    }

    public static <T> T getDispatcher(Class<T> type) {
        return get(type);
    }

    public static <T> T dispatch(Class<T> type) {
        return get(type);
    }

    private static Object dispatch(Class<?> type, Object proxy, Method method, Object[] args)
            throws Throwable {
        // Proxy also routes hashCode, equals and toString to the handler, so they are answered
        // here and never reach listeners; equals is true only for the same proxy instance.
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "hashCode":
                    return System.identityHashCode(type);
                case "equals":
                    return args != null && args.length == 1 && args[0] == proxy;
                default:
                    return "ObserverManager(" + type.getName() + ")";
            }
        }
        Object result = null;
        boolean answered = false;
        // Every implementer is invoked, even after one has answered; only the first value is kept.
        for (Object service : SERVICES) {
            if (!type.isInstance(service)) {
                continue;
            }
            try {
                Object value = method.invoke(service, args);
                if (!answered) {
                    result = value;
                    answered = true;
                }
            } catch (InvocationTargetException e) {
                // Unwraps the listener's own exception for the caller; listeners later in the list
                // are not called.
                throw e.getCause() != null ? e.getCause() : e;
            }
        }
        // A null return for a primitive result would make the proxy throw NullPointerException, so
        // a zero value of the right type is returned instead.
        return answered ? result : defaultValue(method.getReturnType());
    }

    private static Object defaultValue(Class<?> type) {
        // Object and void results take null.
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
        // Only int is left at this point.
        return 0;
    }
}
