/*
 * Relays CameraTipsDialogModel values from LiveData to the owning BaseWordImportTab. Each non-null
 * emission schedules its own shootFromSample call, so repeated values lead to repeated calls.
 */
package com.alrivik.feature.study.main.tab;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Hands the picked sample to shootFromSample on ThreadManager's executor. A null model does nothing.
 */
public final class TipsDialogObserver implements Observer {
    public final BaseWordImportTab owner;

    public TipsDialogObserver(BaseWordImportTab baseWordImportTab) {
        this.owner = baseWordImportTab;
    }

    @Override
    public final void onChanged(Object obj) {
        CameraTipsDialogModel dialogInfo = (CameraTipsDialogModel) obj;
        BaseWordImportTab baseWordImportTab = this.owner;
        if (dialogInfo != null) {
            // The lambda captures this model and owner, so later emissions do not change a call
            // already queued.
            ThreadManager.getExecutor().execute(() -> baseWordImportTab.shootFromSample(dialogInfo));
        }
    }
}
