/*
 * Receives per-file events from one download and turns them into request-level notifications on
 * the task's observable, each posted to the UI thread. Every file of a request gets its own
 * instance sharing the task, key and entry set. Progress is summed across all entries, and success
 * fires only once every entry is done. A failure of any single file reports failure for the whole
 * request and cancels the task's tagged calls.
 */
package com.veltatix.editor.common.asset.utils.downloader;

import com.veltatix.base.utils.ThreadUtils;
import com.veltatix.net.model.Progress;

import java.io.File;
import java.util.Map;
import java.util.Set;

import callback.ProgressCallback;

/**
 * 资源下载回调
 */
class DownloadCallback extends ProgressCallback {
    final DownloadManager.FileEntry entry;
    final Set entries;
    final String key;
    final DownloadManager.DownloadTask2 task;
    /**
     * Share of the task's progress budget this file contributes; with a budget of 100 and four
     * undone files it is 25.
     */
    final float weight;

    /**
     * 下载回调
     *
     * @param downloadTask 下载任务
     * @param tag          标签
     * @param fileEntry    当前下载的文件
     * @param entrySet     请求中的全部文件
     * @param key          请求标识
     * @param weight       该文件占总进度的比重
     */
    DownloadCallback(DownloadManager.DownloadTask2 downloadTask, Object tag, DownloadManager.FileEntry fileEntry, Set entrySet, String key, float weight) {
        super(tag);
        this.task = downloadTask;
        this.entry = fileEntry;
        this.entries = entrySet;
        this.key = key;
        this.weight = weight;
    }

    @Override
    public void onFailure(Progress progress) {
        DownloadObservable downloadObservable = this.task.observable;
        String key = this.key;
        DownloadManager.DownloadRequest2 request = this.task.request;
        // Failure is posted before cancelling, and cancelCalls then stops every queued or running
        // call tagged for this task, not only this file's.
        ThreadUtils.runOnUiThread(new DownloadObservable$4(downloadObservable, key, request));
        this.task.cancelCalls();
    }

    @Override
    public void onProgress(Progress progress) {
        long totalSize = progress.totalSize;
        // Updates are skipped when the size is unknown or zero so the ratio stays defined; e.g.
        // 512 of 1024 bytes at weight 25 gives 12.
        if (totalSize > 0) {
            int fileProgress = (int) ((((float) progress.currentSize) * this.weight) / ((float) totalSize));
            this.entry.progress = fileProgress;
            DownloadManager.DownloadTask2 downloadTask = this.task;
            Set<Map.Entry<String, DownloadManager.FileEntry>> entrySet = downloadTask.request.files.entrySet();
            int totalProgress = 0;
            // The sum includes entries that start already marked done, which keep their preset
            // share.
            if (entrySet != null && !entrySet.isEmpty()) {
                for (Map.Entry<String, DownloadManager.FileEntry> next : entrySet) {
                    totalProgress += next.getValue().progress;
                }
            }
            DownloadObservable downloadObservable = downloadTask.observable;
            String key = this.key;
            DownloadManager.DownloadRequest2 request = downloadTask.request;
            ThreadUtils.runOnUiThread(new DownloadObservable$2(downloadObservable, key, totalProgress, request));
        }
    }

    @Override
    public void onStart(Progress progress) {
        DownloadObservable downloadObservable = this.task.observable;
        String key = this.key;
        DownloadManager.DownloadRequest2 request = this.task.request;
        // Each file's callback posts its own start event, so listeners can receive onStart once
        // per downloaded file.
        ThreadUtils.runOnUiThread(new DownloadObservable$5(downloadObservable, key, request));
    }

    @Override
    public void onSuccess(Object result, Progress progress) {
        File file = (File) result;
        // Replaces the directory stored by addFile with the downloaded file's absolute path.
        this.entry.done = true;
        this.entry.path = file.getAbsolutePath();
        // 所有文件都下载完成后才通知成功
        for (Map.Entry next : (Set<Map.Entry>) this.entries) {
            if (!((DownloadManager.FileEntry) next.getValue()).done) {
                return;
            }
        }
        DownloadObservable downloadObservable = this.task.observable;
        String key = this.key;
        DownloadManager.DownloadRequest2 request = this.task.request;
        ThreadUtils.runOnUiThread(new DownloadObservable$3(downloadObservable, key, request));
    }
}
