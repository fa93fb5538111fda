/*
 * Forwards each non-null tips dialog model to the tab's onTipsDialogSampleClick on the background
 * executor, so the handler runs off the observing thread. Null values are dropped.
 */
package study.paper;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.ucweb.common.util.thread.ThreadManager;

public final class TipsDialogObserver implements Observer {
    public final PaperScanTab tab;

    public TipsDialogObserver(PaperScanTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onChanged(Object obj) {
        CameraTipsDialogModel model = (CameraTipsDialogModel) obj;
        PaperScanTab tab = this.tab;
        if (model != null) {
            ThreadManager.getBackgroundExecutor().execute(() -> tab.onTipsDialogSampleClick(model));
        }
    }
}
