// Stand-in for the app-monitor analytics SDK (com.alibaba.mtl.appmonitor), which no public registry
// serves. Events are checked against their registration and then dropped: nothing is sent.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

/** The measure names an event has. */
public class MeasureSet {

    private final List<String> measures = new ArrayList<>();

    public static MeasureSet create() {
        return new MeasureSet();
    }

    public MeasureSet addMeasure(String name) {
        if (name != null && !measures.contains(name)) {
            measures.add(name);
        }
        return this;
    }

    public List<String> getMeasures() {
        return measures;
    }

    /** True when the values name no measure this set lacks. */
    public boolean valid(MeasureValueSet values) {
        if (values == null) {
            return true;
        }
        for (String key : values.getMap().keySet()) {
            if (!measures.contains(key)) {
                return false;
            }
        }
        return true;
    }
}
