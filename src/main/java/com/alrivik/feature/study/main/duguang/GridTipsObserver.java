/*
 * Forwards each non-null sample-tip model from the observed LiveData to
 * GridTipsTab.shootFromSample. The call runs as a task on the ThreadManager executor rather than
 * inside onChanged, and null values are dropped.
 */
package com.alrivik.feature.study.main.duguang;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.ucweb.common.util.thread.ThreadManager;

public final class GridTipsObserver implements Observer {
    public final GridTipsTab tab;

    public GridTipsObserver(GridTipsTab gridTipsTab) {
        tab = gridTipsTab;
    }

    @Override
    public final void onChanged(Object obj) {
        CameraTipsDialogModel model = (CameraTipsDialogModel) obj;
        final GridTipsTab tabManager = this.tab;
        if (model != null) {
            ThreadManager.getExecutor().execute(() ->
                    tabManager.shootFromSample(model)
            );
        }
    }
}
