/*
 * Counts its own runs in a one-element array shared with whoever built it. On every run it
 * withdraws any pending post of the wrapped task, then reposts the task after the delay, but only
 * while the count is below the maximum.
 */
package com.alrivik.feature.study.shareexport;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.thread.ThreadManager;

public class CameraJsapiShareExportHandler$10 implements Runnable {
    private static transient ISurgeon $surgeonFlag;
    final int[] counter;
    final Runnable val$task;
    final long val$delayMs;
    final int val$maxRuns;

    CameraJsapiShareExportHandler$10(CameraJsapiShareExportHandler this$0, int[] iArr, Runnable runnable, int i, long j) {
        this.counter = iArr;
        this.val$task = runnable;
        this.val$maxRuns = i;
        this.val$delayMs = j;
    }

    @Override
    public void run() {
        com.alibaba.surgeon.bridge.ISurgeon iSurgeon = $surgeonFlag;
        // When the instrumentation hook reports support for "1", the whole run is handed to it and
        // none of the counting happens.
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        int[] iArr = this.counter;
        // The array is shared with the creator, so the count builds up across runs; with maxRuns
        // 3, runs one and two repost the task and run three only logs.
        iArr[0] = iArr[0] + 1;
        // Drop the pending run and post it again until the maximum count is reached
        ThreadManager.removeRunnable(this.val$task);
        if (this.counter[0] < this.val$maxRuns) {
            ThreadManager.postDelayed(2, this.val$task, this.val$delayMs);
        } else {
            ULog.i("WholeOcrMgr", "all future back, no need post delay cancel msg");
        }
    }
}
