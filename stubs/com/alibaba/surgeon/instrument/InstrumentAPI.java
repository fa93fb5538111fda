// Stand-in for the hot-patch runtime's instrumentation entry point (com.alibaba.surgeon instrument),
// which no public registry serves. An instrumented method asks support(...) whether a patch is
// installed for it; with no patch loaded (the "$surgeonFlag" field is null) the original body runs.
package com.alibaba.surgeon.instrument;

import com.alibaba.surgeon.bridge.ISurgeon;

public final class InstrumentAPI {

    private InstrumentAPI() {
    }

    /** True when a patch object is installed, so the call must be dispatched to it. */
    public static boolean support(ISurgeon surgeon, String dispatchId) {
        return surgeon != null && dispatchId != null;
    }
}
