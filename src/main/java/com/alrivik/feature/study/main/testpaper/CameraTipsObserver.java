/*
 * Forwards each non-null CameraTipsDialogModel emitted by LiveData to
 * PaperFlowController.onTipSampleSelected. That call runs on the ThreadManager executor, not on
 * the thread that delivered the change.
 */
package com.alrivik.feature.study.main.testpaper;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.ucweb.common.util.thread.ThreadManager;

public final class CameraTipsObserver implements Observer {
    public final PaperFlowController controller;

    public CameraTipsObserver(PaperFlowController paperFlowController) {
        this.controller = paperFlowController;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Both values are held in finals so the anonymous Runnable can capture them.
        final PaperFlowController paperFlowController = this.controller;
        final CameraTipsDialogModel cameraTipsDialogModel = (CameraTipsDialogModel) obj;
        // Null emissions are dropped, so the controller is never called with a null model.
        if (cameraTipsDialogModel != null) {
            ThreadManager.getExecutor().execute(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    PaperFlowController.onTipSampleSelected(paperFlowController, cameraTipsDialogModel);
                }
            });
        }
    }
}
