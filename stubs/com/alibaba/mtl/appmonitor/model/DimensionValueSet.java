// Stand-in for the app-monitor analytics SDK (com.alibaba.mtl.appmonitor), which no public registry
// serves. Events are checked against their registration and then dropped: nothing is sent.
package com.alibaba.mtl.appmonitor.model;

import java.util.LinkedHashMap;
import java.util.Map;

/** The dimension values of one event. */
public class DimensionValueSet {

    private final Map<String, String> map = new LinkedHashMap<>();

    public static DimensionValueSet create() {
        return new DimensionValueSet();
    }

    public DimensionValueSet setMap(Map<String, String> values) {
        if (values != null) {
            map.putAll(values);
        }
        return this;
    }

    public DimensionValueSet setValue(String name, String value) {
        map.put(name, value);
        return this;
    }

    public Map<String, String> getMap() {
        return map;
    }
}
