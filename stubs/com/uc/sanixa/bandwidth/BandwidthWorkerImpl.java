/*
 * Stand-in for the bandwidth SDK (com.uc.sanixa.bandwidth), which no public registry serves.
 * The strategy worker. The SDK runs its strategy as a script in a web worker; that engine is not
 * part of this build, so once started the worker reports its creation as failed and its strategy
 * passes every bundle (probability 0, error WORKER_CREATE_FAILED), which lets downloads go.
 */
package com.uc.sanixa.bandwidth;

import android.webkit.ValueCallback;

import com.uc.sanixa.bandwidth.appworker.WorkerState;
import com.uc.sanixa.bandwidth.model.BundleItem;

public class BandwidthWorkerImpl extends AbstractBandwidthWorker {
    /** The error codes the worker reports. */
    public enum ErrorType {
        NO_ERROR(0),
        WORKER_CREATE_FAILED(1),
        QUERY_TIMEOUT(2),
        QUERY_FAILED(3);

        private final int errorCode;

        ErrorType(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    private final String workerName;
    private final StrategyClient strategyClient = new StrategyClient() {
        @Override
        public void queryStrategy(BundleItem item, ValueCallback<InterceptorResult> callback) {
            if (callback != null) {
                callback.onReceiveValue(new InterceptorResult(0f, InterceptType.PASS.getValue(), null,
                        ErrorType.WORKER_CREATE_FAILED.getErrorCode()));
            }
        }
    };

    public BandwidthWorkerImpl(String workerName) {
        this.workerName = workerName;
    }

    @Override
    public String getWorkerName() {
        return workerName;
    }

    /** Starts the worker; without a script engine its creation fails. */
    public void start(String script) {
        setState(WorkerState.FAIL);
    }

    @Override
    public StrategyClient getStrategyClient() {
        return strategyClient;
    }
}
