/*
 * Dismisses the batch export handler's loading view, if there is one.
 */
package com.alrivik.feature.cameraasset.api;

import com.alrivik.feature.study.edit.view.CameraLoadingView;

import logging.Logger2;

public final class BatchExportDismissRunnable implements Runnable {
    public final BatchExportAssetHandler handler;

    public BatchExportDismissRunnable(final BatchExportAssetHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        final CameraLoadingView loadingView = this.handler.loadingView;
        // A missing view is reported through the assertion, and the null check below still keeps
        // dismiss from being called on it.
        Logger2.assertNotNull(loadingView);
        if (loadingView != null) {
            loadingView.dismiss();
        }
    }
}
