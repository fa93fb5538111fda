/*
 * HTTP callback that fills the manager's task from a response and then shows the download dialog.
 * On a response it copies Content-Type, the request URL and Content-Length into task and closes
 * the response. It then posts callShowDownloadDialogWithPredict to the UI thread. On failure it
 * only posts an error toast.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpHeader;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.ucweb.common.util.thread.ThreadManager;

class DownloadDialogManager$5 extends HttpSimpleCallback {
    final DownloadDialogManager this$0;

    DownloadDialogManager$5(DownloadDialogManager this$02) {
        this.this$0 = this$02;
    }

    @Override // com.uc.base.net.unet.HttpSimpleCallback
    public void onFailure(HttpRequest httpRequest, HttpException httpException) {
        ThreadManager.post(ThreadManager.THREAD_UI, new DownloadDialogManager$5$1());
    }

    @Override // com.uc.base.net.unet.HttpSimpleCallback
    public void onResponse(HttpRequest httpRequest, HttpResponse httpResponse) {
        HttpHeader find = httpResponse.headers().find("Content-Type");
        DownloadDialogManager downloadDialogManager = this.this$0;
        // When the response has no Content-Type, the previous mimeType is kept.
        if (find != null) {
            downloadDialogManager.task.mimeType = find.getValue();
        }
        // url is overwritten with the URL recorded in the request's info.
        downloadDialogManager.task.url = httpRequest.requestInfo().url();
        try {
            // A missing or non-numeric Content-Length leaves fileSize unchanged, because the broad
            // catch covers both the null header and NumberFormatException.
            downloadDialogManager.task.fileSize = Long.parseLong(httpResponse.headers().find("Content-Length").getValue());
        } catch (Exception unused) {
        }
        try {
            // A close failure is ignored, so the dialog is still shown.
            httpResponse.close();
        } catch (Exception unused) {
        }
        // task is written on the callback's thread and is read again by the dialog code posted to
        // the UI thread.
        ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
            @Override
            public void run() {
                DownloadDialogManager$5 downloadDialogManager$5 = DownloadDialogManager$5.this;
                DownloadDialogManager.callShowDownloadDialogWithPredict(downloadDialogManager$5.this$0, downloadDialogManager$5.this$0.task);
            }
        });
    }
}
