package com.alrivik.feature.study.main.dococr;

import com.bririlin.kmp.base.utils.ValueCallback;

public class OcrExportCallback implements ValueCallback<MarkdownConfig.ResultPicData> {
    final OcrDataManager.SaveCallback owner;

    OcrExportCallback(OcrDataManager.SaveCallback owner) {
        this.owner = owner;
    }

    /**
     * Saves before setting true, so waiters see the saved result. On failure nothing is saved.
     */
    @Override
    public void onReceiveValue(MarkdownConfig.ResultPicData resultPicData) {
        if (resultPicData.success) {
            OcrDataManager.saveResult(owner.manager, resultPicData, owner.bizType);
            owner.future.set(true);
        } else {
            owner.future.set(false);
        }
    }
}
