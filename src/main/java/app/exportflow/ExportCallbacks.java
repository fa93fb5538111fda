/*
 * Groups the listener the export flow reports to: progress counts with a status text and an
 * optional page result, then a final success flag with a message.
 */
package app.exportflow;

import com.alrivik.feature.study.edit.result.test.presenter.EditStepPresenter;

public interface ExportCallbacks {

    interface ProgressListener {

        void onProgress(int current, int total, String text, EditStepPresenter.PageResult pageResult);

        void onFinish(boolean success, String message);
    }

}
