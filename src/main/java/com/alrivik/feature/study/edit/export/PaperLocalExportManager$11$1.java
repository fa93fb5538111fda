/*
 * Runnable that repeats an export status query with one fewer retry left, taking the task id,
 * delegate and delay from the captured ExportQueryCallback and passing them to
 * PaperLocalExportManager.retryQuery.
 */
package com.alrivik.feature.study.edit.export;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class PaperLocalExportManager$11$1 implements Runnable {
    private static transient ISurgeon $surgeonFlag;
    final ExportQueryCallback val$params;

    PaperLocalExportManager$11$1(ExportQueryCallback exportQueryCallback) {
        this.val$params = exportQueryCallback;
    }

    @Override
    public void run() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        ExportQueryCallback exportQueryCallback = this.val$params;
        // Each run passes retryCount minus one, so a callback holding 3 queries again with 2.
        PaperLocalExportManager.retryQuery(exportQueryCallback.taskId, exportQueryCallback.delegate, exportQueryCallback.delayMillis, exportQueryCallback.retryCount - 1);
    }
}
