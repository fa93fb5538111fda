package com.alrivik.feature.study.performance.prerequest;

import android.os.SystemClock;

import com.alrivik.feature.torravel.TorraVelLoader;

import java.util.HashMap;

import reactive.Emitter2;

/**
 * Hears how loading the detection library went: records the load time ("so_cost") and hands the
 * model name on to the next step, or ends the chain with the failure.
 */
public final class SoLoadCallback implements TorraVelLoader.LoadCallback {
    public final HashMap statMap;
    public final long startTime;
    public final Emitter2 emitter;
    public final Object callbackArg;

    public SoLoadCallback(HashMap statMap, long startTime, Emitter2 emitter, Object callbackArg) {
        this.statMap = statMap;
        this.startTime = startTime;
        this.emitter = emitter;
        this.callbackArg = callbackArg;
    }

    @Override
    public void onLoadSuccess() {
        statMap.put("so_cost", String.valueOf(SystemClock.uptimeMillis() - startTime));
        emitter.onNext(callbackArg);
        emitter.onComplete();
    }

    @Override
    public void onLoadFail(String errorCode) {
        statMap.put("so_cost", String.valueOf(SystemClock.uptimeMillis() - startTime));
        statMap.put("so_error", String.valueOf(errorCode));
        emitter.onError(new IllegalStateException("so load fail: " + errorCode));
    }
}
