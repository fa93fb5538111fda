package com.uc.compass.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/** A map whose entries expire a set time after they were put. */
public class ExpiringCache<K, V> {
    /** A value and the time it expires at (uptime clock, ms). */
    public static class ExpiringValue<V> {
        public final V value;
        public final long expiresAt;

        public ExpiringValue(V value, long expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }

        public boolean isExpired(long now) {
            return now >= expiresAt;
        }
    }

    protected final Map<K, ExpiringValue<V>> map = new ConcurrentHashMap<>();

    private static long now() {
        return System.nanoTime() / 1_000_000L;
    }

    public void put(K key, V value, long duration, TimeUnit unit) {
        if (key == null || value == null) {
            return;
        }
        map.put(key, new ExpiringValue<>(value, now() + unit.toMillis(Math.max(0, duration))));
    }

    /** The live value of key, or null; an expired value is dropped. */
    public V get(K key) {
        if (key == null) {
            return null;
        }
        ExpiringValue<V> v = map.get(key);
        if (v == null) {
            return null;
        }
        if (v.isExpired(now())) {
            map.remove(key, v);
            return null;
        }
        return v.value;
    }

    public void remove(K key) {
        if (key != null) {
            map.remove(key);
        }
    }

    public void clear() {
        map.clear();
    }
}
