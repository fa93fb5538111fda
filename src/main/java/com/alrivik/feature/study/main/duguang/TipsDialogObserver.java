package com.alrivik.feature.study.main.duguang;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Skips null dialog models and hands the picked sample to the tab through ThreadManager's executor instead of in the
 * observer callback itself.
 */
public final class TipsDialogObserver implements Observer {
    public final BasePaperScanTabManager tab;

    public TipsDialogObserver(BasePaperScanTabManager tab) {
        this.tab = tab;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        BasePaperScanTabManager tab = this.tab;
        CameraTipsDialogModel dialogModel = (CameraTipsDialogModel) obj;
        if (dialogModel != null) {
            ThreadManager.getExecutor().execute(() -> tab.onTipsDialogSampleClick(dialogModel));
        }
    }
}
