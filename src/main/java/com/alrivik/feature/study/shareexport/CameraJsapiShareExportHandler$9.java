/*
 * Walks the captured list of futures and cancels, with interruption, every one not yet done.
 * Finished futures are skipped.
 */
package com.alrivik.feature.study.shareexport;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.ulog.ULog;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

public class CameraJsapiShareExportHandler$9 implements Runnable {
    private static transient ISurgeon $surgeonFlag;
    final List val$futures;

    CameraJsapiShareExportHandler$9(CameraJsapiShareExportHandler this$0, List list) {
        this.val$futures = list;
    }

    @Override
    public void run() {
        com.alibaba.surgeon.bridge.ISurgeon iSurgeon = $surgeonFlag;
        // With hook support for "1", nothing is cancelled here.
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        Iterator iterator = this.val$futures.iterator();
        while (iterator.hasNext()) {
            Future future = (Future) iterator.next();
            if (!future.isDone()) {
                try {
                    ULog.i("WholeOcrMgr", "now is cancel future");
                    // Any throwable from cancel is logged and the loop goes on to the next future,
                    // so one failure does not stop the rest.
                    future.cancel(true);
                } catch (Throwable th) {
                    ULog.i("WholeOcrMgr", "cancel failed " + th);
                }
            }
        }
    }
}
