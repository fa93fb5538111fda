/*
 * Stand-in for the mobile platform SDK's stat map builder (com.uc.platform.base.service.stat),
 * which no public registry serves: collects the key-value pairs of one stat event.
 */
package com.uc.platform.base.service.stat;

import java.util.HashMap;
import java.util.Map;

public class StatMapBuilder {
    private final Map<String, String> mMap = new HashMap<>();

    public static StatMapBuilder newInstance() {
        return new StatMapBuilder();
    }

    public StatMapBuilder put(Map<String, String> values) {
        if (values != null) {
            mMap.putAll(values);
        }
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<>(mMap);
    }
}
