/*
 * Orders TaskEvent objects by ascending order value for the replay sort in
 * ScanTabOcrJsEventHelper.onScanTabPageReady. A surgeon hook under key "1" can supply the result
 * instead.
 */
package com.alrivik.feature.study.edit;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Comparator;

public class TaskOrderComparator implements Comparator {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public int compare(Object o1, Object o2) {
        ScanTabOcrJsEventHelper.TaskEvent p1 = (ScanTabOcrJsEventHelper.TaskEvent) o1;
        ScanTabOcrJsEventHelper.TaskEvent p2 = (ScanTabOcrJsEventHelper.TaskEvent) o2;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return ((Integer) surgeon.surgeon$dispatch("1", new Object[]{this, p1, p2})).intValue();
        }
        // Subtraction is exact for the small order values used here, 0 to 2.
        return p1.order - p2.order;
    }
}
