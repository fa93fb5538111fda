/*
 * Receives the string result of a download and sends it to either the failure listener or the
 * export success callback. The object holds the file name and folder path along with both targets
 * it reports to.
 */
package com.alrivik.feature.study.edit.export;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.export.ExportCallback;

public final class DownloadExportCallback implements ValueCallback<String> {
    public final PaperLocalExportManager.PaperLocalExportListener listener;
    public final String fileName;
    public final ExportCallback callback;
    public final String folderPath;

    public DownloadExportCallback(PaperLocalExportManager.PaperLocalExportListener listener, String fileName,
                                  ExportCallback callback, String folderPath) {
        this.listener = listener;
        this.fileName = fileName;
        this.callback = callback;
        this.folderPath = folderPath;
    }

    @Override
    public final void onReceiveValue(String o) {
        // A null or empty value counts as a failed download, and the listener gets code 115 with
        // the file name in the message.
        if (TextUtils.isEmpty(o)) {
            listener.onFail(115, "download fail : " + fileName);
        } else {
            // A non-empty value becomes the single entry of the result array, reported with the
            // source name set and auto-open on.
            String[] files = {o};
            ExportCallback.Builder info = new ExportCallback.Builder().setSourceName(fileName).setAutoOpen(true);
            callback.onSuccess(files, info);
        }
    }
}
