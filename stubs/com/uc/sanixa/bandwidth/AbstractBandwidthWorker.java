/*
 * Stand-in for the bandwidth SDK (com.uc.sanixa.bandwidth), which no public registry serves.
 * A strategy worker: its state, whether it can answer, and its strategy client.
 */
package com.uc.sanixa.bandwidth;

import android.webkit.ValueCallback;

import com.uc.sanixa.bandwidth.appworker.WorkerState;
import com.uc.sanixa.bandwidth.model.BundleItem;

public abstract class AbstractBandwidthWorker implements IBandwidthWorker {
    /** Asks the strategy about one bundle. */
    public interface StrategyClient {
        void queryStrategy(BundleItem item, ValueCallback<InterceptorResult> callback);
    }

    private volatile WorkerState state = WorkerState.INIT;

    public WorkerState getState() {
        return state;
    }

    protected void setState(WorkerState state) {
        this.state = state;
    }

    /** The worker has started and can answer queries. */
    public boolean isReady() {
        return state == WorkerState.SUCCESS;
    }

    public abstract StrategyClient getStrategyClient();
}
