/*
 * Links a media-scanner result back to the local image save: it keeps the download service, the
 * saved file path, the record and the JS callback, and when the scan finishes it posts
 * LocalImageSaver.finishLocalImage with those and the scan's content Uri.
 */
package com.alrivik.feature.clouddrive.download;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.ucweb.common.util.thread.ThreadManager;

import jsapi.JsApiCallback;

public final class MediaScanCompletionListener implements MediaScannerConnection.OnScanCompletedListener {
    public final IFileDownloadManager session;
    public final String filePath;
    public final FileDownloadRecord record;
    public final JsApiCallback callback;

    public MediaScanCompletionListener(final IFileDownloadManager folder, final String path, final FileDownloadRecord target, final JsApiCallback cb) {
        session = folder;
        filePath = path;
        record = target;
        callback = cb;
    }

    /**
     * The path argument is ignored in favour of the stored filePath. The work is posted through
     * ThreadManager rather than run inside the scanner callback.
     */
    @Override
    public final void onScanCompleted(final String path, final Uri uri) {
        final FileDownloadRecord record = this.record;
        final JsApiCallback cb = this.callback;
        final IFileDownloadManager session = this.session;
        final String path2 = this.filePath;
        ThreadManager.post(new Runnable() {
            @Override
            public void run() {
                LocalImageSaver.finishLocalImage(session, path2, record, uri, cb);
            }
        });
    }
}
