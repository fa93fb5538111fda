/*
 * Runnable that posts true to the preview's AI edit LiveData and false to its visible state. Both
 * use postValue, so it may run off the main thread.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;

public final class ResetLoadingStateTask implements Runnable {

    public final PaperImagePreviewViewModel state;

    public ResetLoadingStateTask(PaperImagePreviewViewModel state) {
        this.state = state;
    }

    @Override
    public final void run() {
        PaperImagePreviewViewModel model = state;
        model.getAiEditLive().postValue(true);
        model.getVisibleState().postValue(false);
    }
}
