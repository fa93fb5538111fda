package com.bririlin.skcamera.render.detector;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The camera preview's extension manager: holds the objects (such as the detectors' shared
 * config) that the preview's frame consumers look up by type.
 */
public class EntityManager {

    private final Map<Class<?>, Object> contexts = new ConcurrentHashMap<>();

    /** Puts the object of a type; a null object removes it. */
    public <T> void putContext(Class<T> type, T value) {
        if (value == null) {
            contexts.remove(type);
        } else {
            contexts.put(type, value);
        }
    }

    /** The object put for a type, or null. */
    public <T> T getContext(Class<T> type) {
        return type.cast(contexts.get(type));
    }
}
