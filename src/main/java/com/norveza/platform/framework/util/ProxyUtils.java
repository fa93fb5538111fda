package com.norveza.platform.framework.util;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Weak proxies for callbacks handed to long-lived loaders: the loader holds the proxy, the proxy
 * holds the callback only weakly, so a finished page can be collected while a load is still
 * running. Once the callback is gone, calls on the proxy do nothing and return the zero value of
 * their return type.
 */
public final class ProxyUtils {

    private ProxyUtils() {
    }

    /**
     * A proxy over every interface the target's class implements. A null target, or one whose
     * class implements no interface, is returned as it is.
     */
    @SuppressWarnings("unchecked")
    public static <T> T weakProxy(T target) {
        if (target == null) {
            return null;
        }
        Class<?>[] interfaces = collectInterfaces(target.getClass());
        if (interfaces.length == 0) {
            return target;
        }
        return (T) Proxy.newProxyInstance(target.getClass().getClassLoader(), interfaces,
                new WeakHandler(target));
    }

    private static Class<?>[] collectInterfaces(Class<?> type) {
        Set<Class<?>> result = new LinkedHashSet<>();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                result.add(i);
            }
        }
        return result.toArray(new Class<?>[0]);
    }

    private static final class WeakHandler implements InvocationHandler {
        private final WeakReference<Object> targetRef;

        WeakHandler(Object target) {
            this.targetRef = new WeakReference<>(target);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object target = targetRef.get();
            String name = method.getName();
            if (method.getDeclaringClass() == Object.class) {
                if ("equals".equals(name)) {
                    return proxy == args[0];
                }
                if ("hashCode".equals(name)) {
                    return System.identityHashCode(proxy);
                }
                if ("toString".equals(name)) {
                    return "WeakProxy(" + target + ")";
                }
            }
            if (target == null) {
                return zeroValue(method.getReturnType());
            }
            try {
                method.setAccessible(true);
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause() != null ? e.getCause() : e;
            }
        }

        private static Object zeroValue(Class<?> type) {
            if (!type.isPrimitive() || type == void.class) {
                return null;
            }
            if (type == boolean.class) {
                return false;
            }
            if (type == char.class) {
                return (char) 0;
            }
            if (type == byte.class) {
                return (byte) 0;
            }
            if (type == short.class) {
                return (short) 0;
            }
            if (type == int.class) {
                return 0;
            }
            if (type == long.class) {
                return 0L;
            }
            if (type == float.class) {
                return 0f;
            }
            return 0d;
        }
    }
}
