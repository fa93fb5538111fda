/*
 * Receives the value produced by a download that Html2PdfCallback starts, and forwards it. An
 * empty value is reported to the owner's onFailed with code 115. Otherwise the single URL is
 * passed to the export callback, with options that carry this instance's tag and mark the result
 * as coming from HTML-to-PDF.
 */
package com.alrivik.feature.study.edit.export;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.export.ExportCallback;

public final class DownloadUrlCallback implements ValueCallback {
    public final String tag;
    public final ExportCallback callback;
    public final String fileName;
    public final Html2PdfCallback owner;

    public DownloadUrlCallback(Html2PdfCallback owner, String fileName, ExportCallback callback, String tag) {
        this.owner = owner;
        this.fileName = fileName;
        this.callback = callback;
        this.tag = tag;
    }

    @Override
    public final void onReceiveValue(Object var) {
        // The value is cast to String, so a null or empty string goes to the failure branch.
        String url = (String) var;
        Html2PdfCallback owner = this.owner;
        boolean empty = TextUtils.isEmpty(url);
        if (empty) {
            owner.onFailed(115, "download fail : " + fileName);
            return;
        }
        String[] urls = new String[]{url};
        // The source path recorded here is this instance's fileName, and Html2PdfCallback fills
        // that field with the remote URL it downloads.
        ExportCallback.Builder options = new ExportCallback.Builder().setSourcePaths(new String[]{fileName}).setTag(tag).setFromHtml2Pdf(true);
        callback.onSuccess(urls, options);
    }
}
