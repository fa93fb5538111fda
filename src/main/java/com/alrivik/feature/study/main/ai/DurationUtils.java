/*
 * Converts a whole number of days into milliseconds. If the surgeon dispatcher claims method id
 * "1", the dispatcher's answer is returned instead.
 */
package com.alrivik.feature.study.main.ai;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public final class DurationUtils {
    private static transient ISurgeon $surgeonFlag;

    public static final long daysToMillis(int day) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Long) surgeon.surgeon$dispatch("1", new Object[]{day});
        }
        // Because 1000L is a long, the whole product is computed in long arithmetic and cannot
        // overflow int. One day gives 86,400,000 and three days give 259,200,000.
        return day * 1000L * 60 * 60 * 24;
    }
}
