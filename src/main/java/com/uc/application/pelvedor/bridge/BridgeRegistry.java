package com.uc.application.pelvedor.bridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The bridge classes of each worker instance by name. An instance's bridges are usable while it
 * is bound (between its engine start and its destruction).
 */
public final class BridgeRegistry {
    private static final Map<String, Map<String, Class<? extends BridgeHandler>>> sClasses = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> sBound = new ConcurrentHashMap<>();

    private BridgeRegistry() {
    }

    public static void register(String instanceId, String name, Class<? extends BridgeHandler> handlerClass) {
        if (instanceId == null || name == null || handlerClass == null) {
            return;
        }
        sClasses.computeIfAbsent(instanceId, k -> new ConcurrentHashMap<>()).put(name, handlerClass);
    }

    public static void bind(String instanceId) {
        if (instanceId != null) {
            sBound.put(instanceId, Boolean.TRUE);
        }
    }

    /** Drops the instance's bridges. */
    public static void unbind(String instanceId) {
        if (instanceId != null) {
            sBound.remove(instanceId);
            sClasses.remove(instanceId);
        }
    }

    /** The bridge class of the bound instance under name, or null. */
    public static Class<? extends BridgeHandler> getHandlerClass(String instanceId, String name) {
        if (instanceId == null || name == null || !sBound.containsKey(instanceId)) {
            return null;
        }
        Map<String, Class<? extends BridgeHandler>> classes = sClasses.get(instanceId);
        return classes != null ? classes.get(name) : null;
    }
}
