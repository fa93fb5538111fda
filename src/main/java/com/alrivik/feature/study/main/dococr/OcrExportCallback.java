package com.alrivik.feature.study.main.dococr;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.google.common.util.concurrent.SettableFuture;

/**
 * Takes the rendered result picture of one OCR page: it is saved for the page (when it still
 * belongs to the stored version) and the page's data future is set true; a failure sets it false.
 */
public class OcrExportCallback implements ValueCallback2<WholeOcrManager2.OcrResult> {
    final OcrDataManager manager;
    final SettableFuture<Boolean> future;
    final String ocrId;

    OcrExportCallback(OcrDataManager manager, SettableFuture<Boolean> future, String ocrId) {
        this.manager = manager;
        this.future = future;
        this.ocrId = ocrId;
    }

    /**
     * Saves before setting true, so waiters see the saved result. On failure nothing is saved.
     */
    @Override
    public void onReceiveValue(WholeOcrManager2.OcrResult resultPicData) {
        if (resultPicData.success) {
            OcrDataManager.savePicData(manager, resultPicData, ocrId);
            future.set(true);
        } else {
            future.set(false);
        }
    }
}
