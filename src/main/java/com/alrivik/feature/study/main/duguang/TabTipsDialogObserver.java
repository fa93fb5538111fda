package com.alrivik.feature.study.main.duguang;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Same as TipsDialogObserver but for PaperScanningTab. It skips null models and hands the sample
 * to the tab through ThreadManager's executor.
 */
public final class TabTipsDialogObserver implements Observer {
    public final PaperScanningTab tab;

    public TabTipsDialogObserver(PaperScanningTab tab) {
        this.tab = tab;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        PaperScanningTab tab = this.tab;
        CameraTipsDialogModel dialogModel = (CameraTipsDialogModel) obj;
        if (dialogModel != null) {
            ThreadManager.getExecutor().execute(() -> tab.onTipsDialogSampleClick(dialogModel));
        }
    }
}
