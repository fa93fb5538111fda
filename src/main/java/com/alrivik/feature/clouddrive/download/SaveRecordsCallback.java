/*
 * Once the download service is bound, creates a download task for each record under the given
 * scope. It then posts DownloadStartedRunnable to the UI thread. Any exception posts a
 * download-failed toast instead.
 */
package com.alrivik.feature.clouddrive.download;

import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Collections;
import java.util.List;

public final class SaveRecordsCallback implements CloudDownloadServiceManager.ServiceReadyListener {
    public final ApkDownloader apkDownloader;
    public final List records;
    public final String scope;

    public SaveRecordsCallback(ApkDownloader apkDownloader, List records, String scope) {
        this.apkDownloader = apkDownloader;
        this.records = records;
        this.scope = scope;
    }

    @Override
    public void onServiceReady(IFileDownloadManager binder) {
        try {
            // The list is unchecked, so an element that is not a FileDownloadRecord throws
            // ClassCastException, which the catch below turns into the failure toast.
            for (FileDownloadRecord record : (List<FileDownloadRecord>) records) {
                // Each record goes in its own createTasks call. If one call throws, the earlier
                // records stay created, the later ones are skipped, and no started toast is
                // posted.
                binder.createTasks(scope, Collections.singletonList(record));
            }
            // The whole list is passed on, so the reported count is the number of records, not the
            // number of calls that succeeded.
            ThreadManager.post(ThreadManager.THREAD_UI, new DownloadStartedRunnable(records));
        } catch (Exception e) {
            ThreadManager.post(ThreadManager.THREAD_UI, new ShowToastRunnable("文件下载失败"));
        }
    }
}
