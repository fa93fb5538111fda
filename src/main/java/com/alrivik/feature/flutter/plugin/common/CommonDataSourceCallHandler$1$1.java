/*
 * The background step of the cloud download query. Once the download service is bound, it reads
 * two figures for the current cloud drive user: the session task size and the record length for
 * the Downloaded state. It then posts both to the UI thread in CommonDataSourceCallHandler$1$1$1.
 */
package com.alrivik.feature.flutter.plugin.common;

import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.ucweb.common.util.thread.ThreadManager;

class CommonDataSourceCallHandler$1$1 implements Runnable {
    final CommonDataSourceCallHandler$1 this$0;
    final IFileDownloadManager val$downloadManager;

    CommonDataSourceCallHandler$1$1(CommonDataSourceCallHandler$1 outer, IFileDownloadManager downloadManager) {
        this.this$0 = outer;
        this.val$downloadManager = downloadManager;
    }

    @Override // java.lang.Runnable
    public void run() {
        IFileDownloadManager downloadManager = this.val$downloadManager;
        // The user id is read once and used for both queries, so the two figures refer to the same
        // account.
        String userId = CloudDriveHelper.getUserId();
        try {
            long taskSize = downloadManager.getSessionTaskSize(userId);
            long downloadedLength = downloadManager.getRecordLength(userId, FileDownloadRecord.State.Downloaded.code());
            ThreadManager.post(ThreadManager.THREAD_UI, new CommonDataSourceCallHandler$1$1$1(this, taskSize, downloadedLength));
        } catch (Exception e) {
            // Nothing is reported back when the query fails.
        }
    }
}
