// Stand-in for the analytics SDK (com.alibaba.analytics / com.alibaba.appmonitor; the short names
// are the SDK's shrunk names), which no public registry serves. Nothing is sent: events are
// handed to the listeners registered here and then dropped.
package com.alibaba.appmonitor.delegate.a_2;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

/** Stat events: c(module, monitorPoint, dimensions, measures) commits one. */
public final class d_2 {

    private d_2() {
    }

    public static void c(String module, String monitorPoint, DimensionValueSet dimensions, MeasureValueSet measures) {
        AppMonitor.Stat.commit(module, monitorPoint, dimensions, measures);
    }
}
