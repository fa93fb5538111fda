/*
 * Deferred step that shows a notice dialog for a file, given its URL, save path and file name,
 * using the activity of the presenter's view as the context.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.content.Context;

import dialogcallback.DialogCallback;
import lordera.dialog.LordeRaNoticeDialog;

public final class PresenterShareRunnable implements Runnable {
    public final LordeRaSaveToCallback presenterHolder;
    public final String url;
    public final String savePath;
    public final String fileName;

    public PresenterShareRunnable(LordeRaSaveToCallback presenterHolder, String url, String savePath, String fileName) {
        this.presenterHolder = presenterHolder;
        this.url = url;
        this.savePath = savePath;
        this.fileName = fileName;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The activity is fetched when the runnable runs, not when it is created, so it reflects
        // the view at that moment.
        Context context = DownloadPagePresenter.getView(this.presenterHolder.presenter).getActivity();
        DialogCallback callback = new DialogCallback();
        LordeRaNoticeDialog.show(context, this.url, this.savePath, this.fileName, false, callback);
    }
}
