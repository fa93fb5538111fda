// Stand-in for the app-monitor analytics SDK (com.alibaba.mtl.appmonitor), which no public registry
// serves. Events are checked against their registration and then dropped: nothing is sent.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

/** The dimension names an event has. */
public class DimensionSet {

    private final List<String> dimensions = new ArrayList<>();

    public static DimensionSet create() {
        return new DimensionSet();
    }

    public DimensionSet addDimension(String name) {
        if (name != null && !dimensions.contains(name)) {
            dimensions.add(name);
        }
        return this;
    }

    public List<String> getDimensions() {
        return dimensions;
    }

    /** True when the values name no dimension this set lacks. */
    public boolean valid(DimensionValueSet values) {
        if (values == null) {
            return true;
        }
        for (String key : values.getMap().keySet()) {
            if (!dimensions.contains(key)) {
                return false;
            }
        }
        return true;
    }
}
