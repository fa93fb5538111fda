/*
 * Turns a paid-download response into a silent, urgent download task and relays the task's state
 * changes to a status callback. onPayResult builds the task parameters from the response detail,
 * creates the task, attaches a listener, resets the task and then reports a start status. The
 * listener maps downloader states to progress, completed or error reports. Every report passes
 * through notifyStatus, so the callback is invoked on the UI thread, and each report helper drops
 * the call when the callback is null.
 */
package com.alrivik.feature.novel;

import androidx.annotation.NonNull;

import com.uc.application.novel.offlinedownload.download.CommonDownloadStatus;
import com.uc.quark.DownloadTaskParams;
import com.uc.quark.QuarkDownloader;
import com.uc.quark.filedownloader.model.Priority;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import app.downloader.DownloadListener2;
import app.downloader.DownloadTask2;

import auth.sms.PayCallback;

import download.DownloadResponse;
import download.DownloadStatusCallback;

public class CommonDownloadServiceImpl implements PayCallback {
    @Override
    public void onPayResult(@NonNull DownloadResponse response, final DownloadStatusCallback callback) {
        // A null response is reported as an error with size 0 and total -1, the same -1 unknown
        // total that the start status uses, and no task is created.
        if (response == null) {
            if (callback != null) {
                reportError(callback, 0, -1);
            }
            return;
        }
        Map<String, String> attrs = new HashMap<>();
        attrs.put("biz_type", "novel");
        // The string concatenation turns a null primaryText into the text "null" rather than a
        // null map value.
        attrs.put("biz_stype", "" + response.detail.primaryText);
        DownloadTaskParams.DownloadTaskParamsBuilder builder = new DownloadTaskParams.DownloadTaskParamsBuilder();
        // secondaryText serves as both the URL and the title, and tertiaryText as the save
        // directory, while the file name is left null.
        builder.setUrl(response.detail.secondaryText);
        builder.setFileName(null);
        builder.setTitle(response.detail.secondaryText);
        builder.setSavePath(response.detail.tertiaryText);
        builder.setPriority(Priority.URGENT);
        builder.setSilent(true);
        builder.setWifiOnly(false);
        builder.setCreateTime(System.currentTimeMillis());
        builder.setExtras(attrs);
        DownloadTaskParams commonDownloadParam = builder.build();

        DownloadTask2 downloadTask = QuarkDownloader.getInstance().createTask(commonDownloadParam);
        downloadTask.setStateListener(new DownloadListener2() {
            @Override
            public void onStateChange(DownloadTask2 task, int state, long downloadSize, long totalSize) {
                task.getState();
                // -3: finished, 3: in progress, -1: failed
                switch (state) {
                    case -3:
                        reportCompleted(callback, downloadSize, totalSize);
                        break;
                    case 3:
                        reportProgress(callback, downloadSize, totalSize);
                        break;
                    case -1:
                        notifyError(callback, downloadSize, totalSize);
                        break;
                }
            }
        });
        downloadTask.reset();
        // The start status is sent from a worker thread, which then posts to the UI thread through
        // notifyStatus, so this code does not fix its order relative to reports from the listener.
        if (callback != null) {
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    notifyStatus(callback, CommonDownloadStatus.STATUS_STARTED, 0, -1);
                }
            });
        }
    }

    private void reportProgress(DownloadStatusCallback callback, long downloadSize, long totalSize) {
        if (callback != null) {
            notifyStatus(callback, CommonDownloadStatus.STATUS_PROGRESS, downloadSize, totalSize);
        }
    }

    private void reportCompleted(DownloadStatusCallback callback, long downloadSize, long totalSize) {
        if (callback != null) {
            notifyStatus(callback, CommonDownloadStatus.STATUS_COMPLETED, downloadSize, totalSize);
        }
    }

    private void reportError(DownloadStatusCallback callback, long downloadSize, long totalSize) {
        if (callback != null) {
            notifyStatus(callback, CommonDownloadStatus.STATUS_ERROR, downloadSize, totalSize);
        }
    }

    /**
     * notifyError only forwards to reportError, so downloader failures and the null-response case
     * reach the callback in the same form.
     */
    private void notifyError(final DownloadStatusCallback callback, final long downloadedSize, final long totalSize) {
        reportError(callback, downloadedSize, totalSize);
    }

    /**
     * The arguments are final so the posted Runnable reports the values from call time, and
     * callback must be non-null here because run dereferences it.
     */
    private void notifyStatus(final DownloadStatusCallback callback, final CommonDownloadStatus status,
                              final long downloadedSize, final long totalSize) {
        ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
            @Override
            public void run() {
                callback.onStatusChange(status, downloadedSize, totalSize);
            }
        });
    }
}
