/*
 * Hands out sequence numbers starting at 0, one per next() call, from a per-instance volatile
 * counter. A method-id "1" hook can return its own value instead.
 */
package com.bririlin.kmp_ai_studio.stackrunner;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public final class SequenceCounter {
    private static transient ISurgeon $surgeonFlag;
    private volatile int counter;

    public final int next() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Integer) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        // Returns the value before the increment: the first call gives 0 and the second gives 1.
        int i = this.counter;
        this.counter = i + 1;
        return i;
    }
}
