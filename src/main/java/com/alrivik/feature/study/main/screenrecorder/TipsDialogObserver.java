/*
 * LiveData observer that passes each non-null CameraTipsDialogModel to its
 * ScreenRecorderTabManager's onTipsDialogSampleClick. It runs that call on ThreadManager's
 * executor, not on the thread that delivered the change.
 */
package com.alrivik.feature.study.main.screenrecorder;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.ucweb.common.util.thread.ThreadManager;

public final class TipsDialogObserver implements Observer {
    public final ScreenRecorderTabManager tabManager;

    public TipsDialogObserver(ScreenRecorderTabManager screenRecorderTabManager) {
        this.tabManager = screenRecorderTabManager;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        final CameraTipsDialogModel cameraTipsDialogModel = (CameraTipsDialogModel) obj;
        final ScreenRecorderTabManager screenRecorderTabManager = this.tabManager;
        // Null values are dropped, so posting null to the LiveData never reaches the click
        // handler.
        if (cameraTipsDialogModel != null) {
            ThreadManager.getExecutor().execute(() -> screenRecorderTabManager.onTipsDialogSampleClick(cameraTipsDialogModel));
        }
    }
}
