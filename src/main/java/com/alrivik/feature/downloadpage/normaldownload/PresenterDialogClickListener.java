/*
 * Dialog button handler that resumes one download task through the presenter when the yes button
 * is pressed; any other button does nothing.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

class PresenterDialogClickListener implements ProDialogClickListener {
    final DownloadPagePresenter presenter;
    final DownloadTask2 task;

    PresenterDialogClickListener(DownloadPagePresenter presenter, DownloadTask2 task) {
        this.presenter = presenter;
        this.task = task;
    }

    @Override
    public boolean onDialogClick(ProDialog3 proDialog, int buttonId, Object extra) {
        if(buttonId == ProDialog3.ID_BUTTON_YES) {
            // The long task ID is narrowed to int for resumeTask; a value above Integer.MAX_VALUE
            // wraps to a different number.
            int taskId = ((int)this.task.getTaskId());
            this.presenter.resumeTask(taskId);
        }

        return false;
    }
}
