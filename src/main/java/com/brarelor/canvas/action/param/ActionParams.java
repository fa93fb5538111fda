package com.brarelor.canvas.action.param;

import java.util.EnumMap;

/**
 * The arguments of a canvas tool action, keyed by {@link ActionKey}. Instances come from a small
 * pool: take one with {@link #obtain()} and hand it back with {@link #recycle()} once the action
 * has been handled; a recycled instance is cleared.
 */
public final class ActionParams {

    private static final int MAX_POOL_SIZE = 10;
    private static final Object POOL_LOCK = new Object();
    private static ActionParams pool;
    private static int poolSize;

    private final EnumMap<ActionKey, Object> values = new EnumMap<>(ActionKey.class);
    private ActionParams next;

    private ActionParams() {
    }

    public static ActionParams obtain() {
        synchronized (POOL_LOCK) {
            if (pool != null) {
                ActionParams params = pool;
                pool = params.next;
                params.next = null;
                poolSize--;
                return params;
            }
        }
        return new ActionParams();
    }

    public ActionParams put(ActionKey key, Object value) {
        values.put(key, value);
        return this;
    }

    public Object get(ActionKey key) {
        return values.get(key);
    }

    public boolean has(ActionKey key) {
        return values.containsKey(key);
    }

    public void recycle() {
        values.clear();
        synchronized (POOL_LOCK) {
            if (poolSize < MAX_POOL_SIZE) {
                next = pool;
                pool = this;
                poolSize++;
            }
        }
    }
}
