/*
 * Keeps one shared list of weakly held observers and, for each interface, builds a proxy whose
 * calls are replayed on every live registered object of that type. register and unregister change
 * the list under its own lock. The proxy's handler takes a snapshot of the matching observers and
 * invokes the method on each in registration order. A missing result becomes the return type's
 * default, and an exception thrown by an observer reaches the caller unwrapped.
 */
package dispatch;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Delivers events to observers by interface: an object registers itself, and
 * {@code get(SomeObserver.class).onEvent(...)} calls onEvent on every registered object that
 * implements SomeObserver. Observers are held weakly, so one that is gone drops out.
 */
public final class EventDispatcher {

    /**
     * Guarded by its own monitor; entries whose referent has been collected stay here until an
     * unregister call prunes them.
     */
    private static final List<WeakReference<Object>> OBSERVERS = new ArrayList<>();

    private EventDispatcher() {
    }

    public static void register(Object observer) {
        if (observer == null) {
            return;
        }
        // The duplicate check is by identity, not equals, so registering the same object twice
        // adds nothing and it still gets one call per proxy call.
        synchronized (OBSERVERS) {
            for (WeakReference<Object> ref : OBSERVERS) {
                if (ref.get() == observer) {
                    return;
                }
            }
            OBSERVERS.add(new WeakReference<>(observer));
        }
    }

    public static void unregister(Object observer) {
        synchronized (OBSERVERS) {
            Iterator<WeakReference<Object>> iterator = OBSERVERS.iterator();
            while (iterator.hasNext()) {
                Object current = iterator.next().get();
                // Collected references are removed here too, so any unregister call also prunes
                // the list.
                if (current == null || current == observer) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * A proxy of the observer interface: a call on it goes to every registered observer of that
     * type. A call that returns a value answers with the last observer's result, or the type's
     * default when there is none.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> observerType) {
        return (T) Proxy.newProxyInstance(observerType.getClassLoader(), new Class<?>[]{observerType},
                (proxy, method, args) -> {
                    // Object methods are answered by the proxy itself and never reach observers:
                    // equality and hash go by proxy identity, and toString gives the interface
                    // name plus the identity hash.
                    if (method.getDeclaringClass() == Object.class) {
                        if (method.getName().equals("equals")) {
                            return proxy == args[0];
                        }
                        if (method.getName().equals("hashCode")) {
                            return System.identityHashCode(proxy);
                        }
                        return observerType.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
                    }
                    Object result = null;
                    // The snapshot is walked outside the lock, so an observer may register or
                    // unregister during the call; an exception from one observer stops delivery to
                    // those after it.
                    for (Object observer : observersOf(observerType)) {
                        result = call(method, observer, args);
                    }
                    // With no observers the result is null, which would fail unboxing for a
                    // primitive return, so a default is used instead; for example an int method
                    // answers 0 and a boolean one false.
                    return result != null ? result : defaultValue(method.getReturnType());
                });
    }

    /** The same proxy as {@link #get}. */
    public static <T> T getObserver(Class<T> observerType) {
        return get(observerType);
    }

    private static List<Object> observersOf(Class<?> type) {
        List<Object> result = new ArrayList<>();
        synchronized (OBSERVERS) {
            for (WeakReference<Object> ref : OBSERVERS) {
                Object observer = ref.get();
                // isInstance is false for a collected, null referent, so observers that are gone
                // are skipped.
                if (type.isInstance(observer)) {
                    result.add(observer);
                }
            }
        }
        return result;
    }

    private static Object call(Method method, Object target, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Rethrows the observer's own exception rather than the reflection wrapper.
            throw e.getCause() != null ? e.getCause() : e;
        }
    }

    private static Object defaultValue(Class<?> type) {
        // Reference types and void get null; each other primitive gets its zero, and int falls
        // through to the last return.
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return Boolean.FALSE;
        }
        if (type == char.class) {
            return (char) 0;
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
