/*
 * Stand-in for the analytics SDK's online config (com.alibaba.analytics.core.config; d_2 and a_2
 * are the SDK's shrunk names), which no public registry serves. The SDK's config server is not
 * part of this build: no key has a value (g gives null) and no change ever comes, so the listeners
 * that j registers are kept but never called.
 */
package com.alibaba.analytics.core.config;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class d_2 {

    /** Told the new value of a config key it was registered for. */
    public interface a_2 {
        void b(String key, String value);
    }

    private static final d_2 INSTANCE = new d_2();

    private final Map<String, List<a_2>> listeners = new ConcurrentHashMap<>();

    protected d_2() {
    }

    public static d_2 h() {
        return INSTANCE;
    }

    /** The config value of the key: none without the config server. */
    public String g(String key) {
        return null;
    }

    /** Registers a listener for changes of the key. */
    public void j(String key, a_2 listener) {
        if (key == null || listener == null) {
            return;
        }
        List<a_2> list = listeners.get(key);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            List<a_2> old = ((ConcurrentHashMap<String, List<a_2>>) listeners).putIfAbsent(key, list);
            if (old != null) {
                list = old;
            }
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }
}
