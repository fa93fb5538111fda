// Stand-in for the app-monitor analytics SDK (com.alibaba.mtl.appmonitor), which no public registry
// serves. Events are checked against their registration and then dropped: nothing is sent.
package com.alibaba.mtl.appmonitor.model;

import java.util.LinkedHashMap;
import java.util.Map;

/** The measure values of one event. */
public class MeasureValueSet {

    private final Map<String, Double> map = new LinkedHashMap<>();

    public static MeasureValueSet create() {
        return new MeasureValueSet();
    }

    public static MeasureValueSet create(Map<String, Double> values) {
        MeasureValueSet set = new MeasureValueSet();
        if (values != null) {
            set.map.putAll(values);
        }
        return set;
    }

    public MeasureValueSet setValue(String name, double value) {
        map.put(name, value);
        return this;
    }

    public Map<String, Double> getMap() {
        return map;
    }
}
