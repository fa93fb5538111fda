/*
 * Keeps the model's showLoading flag in step with the loading view, setting it true when the view
 * reports it is shown and false when it is dismissed.
 */
package com.alrivik.feature.filepicker.fileconvert.handler;

import com.alrivik.feature.study.edit.view.CameraLoadingView;

class LoadingVisibilityListener implements CameraLoadingView.VisibilityCallback {

    final ProcessLoadingHelper helper;

    LoadingVisibilityListener(ProcessLoadingHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onShow() {
        helper.getModel().showLoading = true;
    }

    @Override
    public void onDismiss() {
        helper.getModel().showLoading = false;
    }

}
