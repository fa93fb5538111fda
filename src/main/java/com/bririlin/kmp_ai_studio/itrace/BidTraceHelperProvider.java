/*
 * Builds the BidTraceHelper instance. When the ISurgeon hook reports support for method id "1",
 * the hook's dispatch result is returned instead of the normal object.
 */
package com.bririlin.kmp_ai_studio.itrace;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;

public final class BidTraceHelperProvider {
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public static final BidTraceHelper createBidTraceHelper() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (BidTraceHelper) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        // Without the hook, every call makes a new ErrorHandler; no instance is cached.
        return new ErrorHandler();
    }
}
