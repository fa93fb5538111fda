/*
 * Adapts the presenter's share-link upload to a future through CallbackToFutureAdapter, passing
 * the completer on so the upload can complete the future.
 */
package com.alrivik.feature.study.edit.pdfexport;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.feature.study.shareexport.AbsShareExportHandler;

public final class ShareLinkResolver implements CallbackToFutureAdapter.Resolver {
    public final PDFExportPreviewPresenter presenter;
    public final AbsShareExportHandler.ShareListener shareHandler;
    public final String[] urls;
    public ShareLinkResolver(PDFExportPreviewPresenter presenter, AbsShareExportHandler.ShareListener shareListener, String[] urls) {
        this.presenter = presenter;
        this.shareHandler = shareListener;
        this.urls = urls;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        String[] urls = this.urls;
        // The listener must be a ShareTask, otherwise this cast throws ClassCastException.
        PDFExportPreviewPresenter.uploadForShareLink(this.presenter, (AbsShareExportHandler.ShareTask) this.shareHandler, urls, completer);
        // The returned string is only the debug tag CallbackToFutureAdapter attaches to the
        // future.
        return "shareLink";
    }
}
