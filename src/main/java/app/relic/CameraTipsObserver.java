/*
 * LiveData observer that forwards each tips dialog model to the owning relic tab's sample-click
 * handler, running the call on a ThreadManager executor instead of the observer's thread.
 */
package app.relic;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.ucweb.common.util.thread.ThreadManager;

public final class CameraTipsObserver implements Observer {
    public final RelicRecognitionTab tab;

    public CameraTipsObserver(RelicRecognitionTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onChanged(Object obj) {
        CameraTipsDialogModel model = (CameraTipsDialogModel) obj;
        RelicRecognitionTab owner = this.tab;
        // Null emissions are dropped.
        if (model != null) {
            ThreadManager.getExecutor().execute(() -> {
                owner.onTipsDialogSampleClick(model);
            });
        }
    }
}
