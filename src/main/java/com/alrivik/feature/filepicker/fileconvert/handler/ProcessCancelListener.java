package com.alrivik.feature.filepicker.fileconvert.handler;

import android.view.View;

/**
 * The cancel button of the progress loading view: cancels the helper's task and takes the view
 * away.
 */
class ProcessCancelListener implements View.OnClickListener {

    final ProcessLoadingHelper helper;

    ProcessCancelListener(ProcessLoadingHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        ProcessLoadingHelper.cancelLoading(helper);
    }
}
