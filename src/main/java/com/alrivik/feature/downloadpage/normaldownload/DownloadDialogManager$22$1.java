/*
 * Runnable that DownloadDialogManager$22 posts 200 ms after creating a download task. It always
 * executes a BackupSubCardListener through ThreadManager. It then shows LordeRaNoticeDialog with
 * the task's file type, referer and url when the condition below holds.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.content.Context;
import android.text.TextUtils;

import com.alrivik.feature.download.BackupSubCardListener;
import com.alrivik.feature.downloadpage.normaldownload.model.CloudFileInfo;
import com.ucweb.common.util.thread.ThreadManager;

import dialogcallback.DialogCallback;
import lordera.dialog.LordeRaNoticeDialog;

class DownloadDialogManager$22$1 implements Runnable {
    final DownloadDialogManager$22 this$1;

    DownloadDialogManager$22$1(DownloadDialogManager$22 downloadDialogManager$22) {
        this.this$1 = downloadDialogManager$22;
    }

    @Override // java.lang.Runnable
    public void run() {
        ThreadManager.execute(new BackupSubCardListener());
        DownloadDialogManager$22 downloadDialogManager$22 = this.this$1;
        // The notice shows only when val$fastDlFail is false and val$cloudDownloadUrl is
        // non-empty. This is the same condition that tags the task "fast_dl" in its statistics.
        if (!downloadDialogManager$22.val$fastDlFail && !TextUtils.isEmpty(downloadDialogManager$22.val$cloudDownloadUrl)) {
            // The context is read from the manager's context reference when run() executes and is
            // passed to show() without a check.
            Context context = (Context) DownloadDialogManager.getContextRef(downloadDialogManager$22.this$0).get();
            CloudFileInfo cloudFileInfo = downloadDialogManager$22.this$0.task;
            LordeRaNoticeDialog.show(context, cloudFileInfo.fileType, cloudFileInfo.referer, cloudFileInfo.url, true, new DialogCallback());
        }
    }
}
