/*
 * Handles the local path produced by a download for an HTML-to-PDF export. An empty result marks
 * the task holder as neither downloaded nor finished and reports error 115 with the file URL. A
 * non-empty result marks both steps successful and passes the path to the owner's ExportCallback
 * with the source URL, source name and result type, to be opened in place, without progress and
 * with auto-finish.
 */
package com.alrivik.feature.study.edit.export;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.export.ExportCallback;

public class PaperLocalExportManager$5$1 implements ValueCallback<String> {
    private static transient ISurgeon $surgeonFlag;
    final Html2PdfExportCallback val$owner;
    final String val$fileUrl;

    PaperLocalExportManager$5$1(Html2PdfExportCallback html2PdfExportCallback, String str) {
        this.val$owner = html2PdfExportCallback;
        this.val$fileUrl = str;
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(String result) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, result});
        } else if (TextUtils.isEmpty(result)) {
            // The task holder is optional; without one, only the callback is notified.
            if (this.val$owner.taskHolder != null) {
                this.val$owner.taskHolder.markDownloaded(false, "download fail");
                this.val$owner.taskHolder.markFinished(false, "download fail");
            }
            this.val$owner.onError(115, "download fail : " + this.val$fileUrl);
        } else {
            if (this.val$owner.taskHolder != null) {
                this.val$owner.taskHolder.markDownloaded(true, "");
                this.val$owner.taskHolder.markFinished(true, "");
            }
            this.val$owner.callback.onSuccess(new String[]{result}, new ExportCallback.Builder().setSourcePaths(new String[]{this.val$fileUrl}).setSourceName(this.val$owner.sourceName).setResultType(this.val$owner.resultType).setOpenInPlace(true).setShowProgress(false).setAutoFinish(true));
        }
    }
}
