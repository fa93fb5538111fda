package com.alrivik.feature.study.edit.task.process;

import androidx.annotation.Nullable;

import java.util.HashMap;

/**
 * Keeps the state of the first task run for each cache key, so later tasks on the same image can
 * take over its data and timing.
 */
public final class NodeStateManager {
    private static final NodeStateManager INSTANCE = new NodeStateManager();

    private final HashMap<String, NodeState> states = new HashMap<>();

    private NodeStateManager() {
    }

    public static NodeStateManager getInstance() {
        return INSTANCE;
    }

    /** The state registered for {@code cacheKey}, or null; a null key has none. */
    @Nullable
    public synchronized NodeState get(@Nullable String cacheKey) {
        return cacheKey == null ? null : states.get(cacheKey);
    }

    /** Registers {@code state} for {@code cacheKey}; a null key registers nothing. */
    public synchronized void put(@Nullable String cacheKey, @Nullable NodeState state) {
        if (cacheKey == null) {
            return;
        }
        if (state == null) {
            states.remove(cacheKey);
        } else {
            states.put(cacheKey, state);
        }
    }

    public synchronized void remove(@Nullable String cacheKey) {
        if (cacheKey != null) {
            states.remove(cacheKey);
        }
    }
}
