/*
 * Restore callback for a word-form export that acts only on success: onRestoreSuccess reports a
 * null path array to the export callback with auto-finish enabled.
 */
package com.alrivik.feature.study.edit.export;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.dococr.RestoreWordOcrManager;
import com.alrivik.feature.study.main.export.ExportCallback;

public class PaperLocalExportManager$WordFormGuideStrategy$RestoreExportCallback implements RestoreWordOcrManager.RestoreCallback {
    private static transient ISurgeon $surgeonFlag;
    final ExportCallback callback;

    /**
     * Start and result notifications take no action; only success reaches the export callback.
     */
    @Override // com.alrivik.feature.study.main.dococr.RestoreWordOcrManager.RestoreCallback
    public void onRestoreStart() {
    }

    @Override // com.alrivik.feature.study.main.dococr.RestoreWordOcrManager.RestoreCallback
    public void onRestoreResult(boolean success) {
    }

    PaperLocalExportManager$WordFormGuideStrategy$RestoreExportCallback(PaperLocalExportManager.WordFormGuideStrategy wordFormGuideStrategy, ExportCallback exportCallback) {
        this.callback = exportCallback;
    }

    /**
     * When the surgeon handles id "1" the call goes there; otherwise the export callback receives
     * success with no paths, so its receiver has to accept a null array.
     */
    @Override // com.alrivik.feature.study.main.dococr.RestoreWordOcrManager.RestoreCallback
    public void onRestoreSuccess() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        ExportCallback.Builder builder = new ExportCallback.Builder().setAutoFinish(true);
        this.callback.onSuccess(null, builder);
    }
}
