package com.alrivik.feature.study.main.detector.image;

import com.alrivik.feature.study.main.export.ExportCallback;

/**
 * Reports the end of a PdfExportTask on the UI thread: the saved path on success, otherwise an
 * error.
 */
public final class BackClickListener implements Runnable {

    public final ExportCallback callback;

    public final boolean success;

    public final String[] paths;

    public BackClickListener(ExportCallback callback, boolean success, String[] paths) {
        this.callback = callback;
        this.success = success;
        this.paths = paths;
    }

    @Override
    public void run() {
        if (success) {
            callback.onSuccess(paths, null);
        } else {
            callback.onError(2, "export_pdf_error");
        }
    }
}
