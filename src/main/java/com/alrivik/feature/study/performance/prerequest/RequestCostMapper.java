package com.alrivik.feature.study.performance.prerequest;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Notes when the request stream is subscribed, in startTimes[0], so the cost is measured from
 * the moment the request starts.
 */
public final class RequestCostMapper implements Consumer<Disposable> {

    private final long[] startTimes;

    public RequestCostMapper(long[] startTimes) {
        this.startTimes = startTimes;
    }

    @Override
    public void accept(Disposable disposable) {
        startTimes[0] = System.currentTimeMillis();
    }
}
