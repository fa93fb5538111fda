package locator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Looks up the app's services by the interface they provide. A service registers itself once
 * (under every interface it implements) and is found by any of them; the registry behind it is the
 * module service registry {@link com.uc.base.module.service.ServiceLocator}, shared with
 * {@link appservice.ServiceLocator}.
 *
 * <p>A service may also be given as a factory ({@link #registerFactory}); a lookup of a type that has
 * no registered instance asks its factory for a new one each time.
 *
 * <p>Objects registered whole ({@link #register(Object)}) are also listeners: when two or more of
 * them implement the interface asked for, and no service was registered for it by type, the lookup
 * gives a dispatcher whose every call reaches each of them.
 *
 * <p>The find / lookup forms answer null for a service nobody registered; the require forms throw.
 */
public final class ServiceLocator {

    /** Builds a service instance on demand. */
    public interface ServiceFactory {
        Object create();
    }

    /** Builds a service instance on demand. */
    public interface Provider {
        Object create();
    }

    /** Receives the result of a service's asynchronous request. */
    public interface Callback<T> {
        void onResult(T result);
    }

    /** True in a debuggable build. */
    public static final boolean DEBUG = appcontext.AppContextHolder.isDebug;

    /** The scope every service is registered in. */
    public static final String defaultScope = "default";

    private static final Map<Class<?>, app.locator.ServiceLocator> sFactories = new ConcurrentHashMap<>();

    /** The objects registered whole, in the order they came. */
    private static final List<Object> sRegistered = new CopyOnWriteArrayList<>();

    /** The types that have a service registered by type. */
    private static final Set<Class<?>> sByType = ConcurrentHashMap.newKeySet();

    private ServiceLocator() {
    }

    /** True in a debuggable build. */
    public static boolean isDebug() {
        return DEBUG;
    }

    /** Registers the instance as the service of this type, replacing an earlier one. */
    public static <T> void register(Class<T> type, T service) {
        com.uc.base.module.service.ServiceLocator.register(type, service);
        if (type != null) {
            if (service == null) {
                sByType.remove(type);
            } else {
                sByType.add(type);
            }
        }
    }

    /**
     * Registers a factory for this type: a lookup that finds no registered instance asks the
     * factory for a new one each time (nothing is kept). A null factory removes the earlier one.
     */
    public static void registerFactory(Class<?> type, app.locator.ServiceLocator factory) {
        if (type == null) {
            return;
        }
        if (factory == null) {
            sFactories.remove(type);
        } else {
            sFactories.put(type, factory);
        }
    }

    /** Registers the object as the service for every interface it implements. */
    public static void register(Object service) {
        appservice.ServiceLocator.register(service);
        if (service != null && !sRegistered.contains(service)) {
            sRegistered.add(service);
        }
    }

    /** Removes the object from every interface it is still registered for. */
    public static void unregister(Object service) {
        appservice.ServiceLocator.unregister(service);
        sRegistered.remove(service);
    }

    /** Same as {@link #unregister(Object)}. */
    public static void unRegister(Object service) {
        unregister(service);
    }

    /** The registered service of this type, else a new one from its factory, else null. */
    public static <T> T get(Class<T> type) {
        if (type != null && type.isInterface() && !sByType.contains(type) && countRegistered(type) >= 2) {
            return dispatcher(type);
        }
        T service = com.uc.base.module.service.ServiceLocator.get(type);
        if (service != null || type == null) {
            return service;
        }
        app.locator.ServiceLocator factory = sFactories.get(type);
        if (factory == null) {
            return null;
        }
        Object created = factory.getService(type);
        return type.isInstance(created) ? type.cast(created) : null;
    }

    /** The service of this type in the given scope, or null; only {@link #defaultScope} has any. */
    public static <T> T getService(String scope, Class<T> type) {
        return defaultScope.equals(scope) ? get(type) : null;
    }

    public static <T> T getOrNull(Class<T> type) {
        return get(type);
    }

    public static <T> T getService(Class<T> type) {
        return get(type);
    }

    public static <T> T getApi(Class<T> type) {
        return get(type);
    }

    public static <T> T find(Class<T> type) {
        return get(type);
    }

    public static <T> T findService(Class<T> type) {
        return get(type);
    }

    public static <T> T lookup(Class<T> type) {
        return get(type);
    }

    public static <T> T obtain(Class<T> type) {
        return get(type);
    }

    public static <T> T obtainService(Class<T> type) {
        return get(type);
    }

    /** The registered service as a plain object handle, or null. */
    public static Object getHandle(Class<?> type) {
        return get(type);
    }

    /** The registered service of this type; throws when nobody registered one. */
    public static <T> T require(Class<T> type) {
        T service = get(type);
        if (service == null) {
            throw new IllegalStateException("No service registered for "
                    + (type != null ? type.getName() : "null"));
        }
        return service;
    }

    public static <T> T requireService(Class<T> type) {
        return require(type);
    }

    public static <T> T getOrThrow(Class<T> type) {
        return require(type);
    }

    public static <T> T getRequiredService(Class<T> type) {
        return require(type);
    }

    private static int countRegistered(Class<?> type) {
        int count = 0;
        for (Object o : sRegistered) {
            if (type.isInstance(o)) {
                count++;
            }
        }
        return count;
    }

    /**
     * A type whose every call goes to each object registered whole that implements it (those of
     * the moment of the call), in the order they were registered; a call that returns a value
     * answers the last one's result, or the type's default when none is registered.
     */
    @SuppressWarnings("unchecked")
    private static <T> T dispatcher(final Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        switch (method.getName()) {
                            case "equals":
                                return proxy == args[0];
                            case "hashCode":
                                return System.identityHashCode(proxy);
                            default:
                                return "ServiceLocator.Dispatcher(" + type.getName() + ")";
                        }
                    }
                    Object result = null;
                    List<Object> targets = new ArrayList<>();
                    for (Object o : sRegistered) {
                        if (type.isInstance(o)) {
                            targets.add(o);
                        }
                    }
                    for (Object target : targets) {
                        try {
                            result = method.invoke(target, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                    return result != null ? result : defaultValue(method.getReturnType());
                });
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
