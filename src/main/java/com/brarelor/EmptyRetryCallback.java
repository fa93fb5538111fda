/*
 * Retry listener whose only action is to offer the call to the $surgeonFlag hook; when the hook
 * does not accept key "1", onRetry does nothing.
 */
package com.brarelor;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public final class EmptyRetryCallback implements BrareLorMainViewController.OnRetryListener {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public void onRetry() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        }
    }
}
