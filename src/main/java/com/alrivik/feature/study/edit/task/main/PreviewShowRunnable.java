/*
 * When the holder's CancelDialogListener has a preview, shows it through
 * TakePicPreviewView.showPreview with true as the last argument. With no preview it does nothing.
 */
package com.alrivik.feature.study.edit.task.main;

public final class PreviewShowRunnable implements Runnable {
    public final CancelDialogListener.PreviewHolder displayHolder;

    public PreviewShowRunnable(CancelDialogListener.PreviewHolder previewHolder) {
        this.displayHolder = previewHolder;
    }

    @Override
    public final void run() {
        CancelDialogListener listener = this.displayHolder.outer;
        if (CancelDialogListener.getPreView(listener) != null) {
            // The preview is cast to TakePicPreviewCallback, which supplies both the view and the
            // callback for showPreview.
            TakePicPreviewCallback callback = (TakePicPreviewCallback) CancelDialogListener.getPreView(listener);
            TakePicPreviewView.showPreview(callback.previewView, callback.callback, true);
        }
    }
}
