package com.uc.base.module.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registry of module services: a module registers its implementation under the interface
 * it provides, and other modules look it up by that interface. A service nobody registered is
 * null.
 */
public final class ServiceLocator {
    private static final Map<Class<?>, Object> sServices = new ConcurrentHashMap<>();

    private ServiceLocator() {
    }

    public static <T> void register(Class<T> type, T service) {
        if (type == null) {
            return;
        }
        if (service == null) {
            sServices.remove(type);
        } else {
            sServices.put(type, service);
        }
    }

    public static <T> void unregister(Class<T> type) {
        if (type != null) {
            sServices.remove(type);
        }
    }

    public static <T> T get(Class<T> type) {
        return type != null ? type.cast(sServices.get(type)) : null;
    }

    public static <T> T getService(Class<T> type) {
        return get(type);
    }
}
