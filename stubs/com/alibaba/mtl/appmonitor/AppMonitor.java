// Stand-in for the app-monitor analytics SDK (com.alibaba.mtl.appmonitor), which no public registry
// serves. Events are checked against their registration and then dropped: nothing is sent.
package com.alibaba.mtl.appmonitor;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.concurrent.ConcurrentHashMap;

public final class AppMonitor {

    private static final ConcurrentHashMap<String, Object[]> REGISTERED = new ConcurrentHashMap<>();

    private AppMonitor() {
    }

    /** Registers an event of a module with its measures and dimensions. */
    public static void register(String module, String monitorPoint, MeasureSet measures, DimensionSet dimensions, boolean isCommitDetail) {
        REGISTERED.put(module + "/" + monitorPoint, new Object[]{measures, dimensions});
    }

    /** Statistics events. */
    public static final class Stat {

        private Stat() {
        }

        /** Commits an event; one that does not fit its registration is dropped. Nothing is sent. */
        public static void commit(String module, String monitorPoint, DimensionValueSet dimensions, MeasureValueSet measures) {
            Object[] reg = REGISTERED.get(module + "/" + monitorPoint);
            if (reg == null) {
                return;
            }
            MeasureSet measureSet = (MeasureSet) reg[0];
            DimensionSet dimensionSet = (DimensionSet) reg[1];
            if (measureSet != null && !measureSet.valid(measures)) {
                return;
            }
            if (dimensionSet != null && !dimensionSet.valid(dimensions)) {
                return;
            }
            // accepted; the stand-in has no server to send it to
        }
    }
}
