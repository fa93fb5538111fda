/*
 * Records in statMap whether the native library was already loaded ("so_ready" as "1" or "0"),
 * then calls SoLoader.load in either case. The emitter, the start time and callbackArg go to a
 * SoLoadCallback.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.os.SystemClock;

import java.util.HashMap;

import reactive.Emitter2;
import rxcore.ObservableOnSubscribe;
import soloader.SoLoader;

public final class SoReadyPrefetchTask implements ObservableOnSubscribe {

    public final HashMap statMap;
    public final Object callbackArg;

    public SoReadyPrefetchTask(HashMap statMap, Object callbackArg) {
        this.statMap = statMap;
        this.callbackArg = callbackArg;
    }

    @Override
    public final void subscribe(Emitter2 emitter) {
        // The start time is taken before the readiness check, so the check is counted in any
        // duration measured from it.
        long time = SystemClock.uptimeMillis();
        boolean isSoReady = SoLoader.isReady();
        if (!isSoReady) {
            statMap.put("so_ready", "0");
        } else {
            statMap.put("so_ready", "1");
        }

        SoLoader.load(new SoLoadCallback(statMap, time, emitter, callbackArg));
    }
}
