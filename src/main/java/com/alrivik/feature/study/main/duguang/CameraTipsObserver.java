package com.alrivik.feature.study.main.duguang;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Runs onTipsDialogSampleClick on the ThreadManager executor for each non-null sample-tip model, outside
 * the onChanged call. Null models are ignored.
 */
public final class CameraTipsObserver implements Observer {
    public final PaperScanTabManager tab;

    public CameraTipsObserver(PaperScanTabManager paperScanTabManager) {
        tab = paperScanTabManager;
    }

    @Override
    public final void onChanged(Object obj) {
        CameraTipsDialogModel model = (CameraTipsDialogModel) obj;
        final PaperScanTabManager tabManager = this.tab;
        if (model != null) {
            ThreadManager.getExecutor().execute(() ->
                    tabManager.onTipsDialogSampleClick(model)
            );
        }
    }
}
